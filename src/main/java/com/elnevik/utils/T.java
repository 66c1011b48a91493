package com.elnevik.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

	private T() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
