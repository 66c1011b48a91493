// Stand-in for the Tencent QQ Open SDK: there is no QQ client, so a chat request is logged and refused.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Returns 0 when a chat opens; the stand-in has no QQ client and returns -1. */
    public int startWPAConversation(Activity activity, String uin, String sigt) {
        Log.i("Tencent", "app " + appId + ": no QQ client for a chat with " + uin);
        return -1;
    }
}
