// Stand-in for the EZVIZ camera SDK's alarm push client: there is no push server, so starting it only logs.
package com.videogo.androidpn;

import android.content.Context;
import android.util.Log;

public class AndroidpnUtils {

    public static void startPushServer(Context context) {
        Log.i("EzvizAPI", "push server: none in the stand-in");
    }
}
