// Stand-in for the EZVIZ camera SDK's application class: holds the cloud API address set by EzvizAPI.setServerUrl.
package com.videogo;

public class EzvizApplication {

    public static String API_URL;
}
