package com.elnevik.activity;

import android.app.Dialog;

public class Util {
	private static Dialog mProgressDialog;

	/** Closes the progress dialog, if one is showing. */
	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
