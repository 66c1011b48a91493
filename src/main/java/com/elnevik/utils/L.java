package com.elnevik.utils;

import android.util.Log;

public class L {

	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
