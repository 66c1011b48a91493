package com.elnevik.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class Config {

	/** The installed versionCode, or -1 if the package cannot be read. */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
