/*
 * Holds one static, initially null slot per listener interface, letting any code install or read a
 * callback globally.
 */
package com.smarthome.callback;

public class SmarthomeCallback {

    public static BackupListener backupListener = null;
	
    public static RestoreListener restoreListener = null;
    
    public static DatabaseUpdateListener dbListener = null;
    
    public static EditAccountListener editAccountListener = null;
    
    public static AvatarUpdateListener avatarUpdateListener = null;
}
