// Replacement for AndBase's file helper: the app's external-storage folder for downloaded databases.
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

    public static String getDbDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("db");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
