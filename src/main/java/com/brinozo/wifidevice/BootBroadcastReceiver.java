/*
 * Starts WIFIDeviceService when the phone finishes booting or the user unlocks the screen; package
 * install and removal broadcasts are only logged to standard output.
 */
package com.brinozo.wifidevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//消息广播
public class BootBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Same string as the platform's boot-completed action, compared against each incoming intent's
	 * action.
	 */
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (action_boot.equals(intent.getAction())) {
        	System.out.println("手机开机了...bootComplete!");
        	// Explicit intent naming the service class; if the service is already running,
        	// startService delivers another start to it rather than creating a second instance.
        	Intent ootStartIntent = new Intent();  
        	ootStartIntent.setClass(context, WIFIDeviceService.class);            
        	ootStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                  
        	context.startService(ootStartIntent);
        }
        else if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) 
        {
        	System.out.println("新安装了应用程序....pakageAdded!");
        } 
        else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) 
        {
        	System.out.println("应用程序被卸载了....pakageRemoved!");
        } 
        else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) 
        {
        	System.out.println("手机被唤醒了.....userPresent");
        	Intent ServiceStartIntent = new Intent();  
        	ServiceStartIntent.setClass(context, WIFIDeviceService.class);            
        	ServiceStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                  
        	context.startService(ServiceStartIntent);
        } 
        
    }
}
