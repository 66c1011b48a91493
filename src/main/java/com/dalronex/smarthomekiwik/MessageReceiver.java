/*
 * Listens for the WiFi service's output broadcasts and handles received local or remote data whose
 * device command byte is 28. It updates the activity's mAccount and sets isRefresh, which the
 * activity's poll tick checks before redrawing.
 */
package com.dalronex.smarthomekiwik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinozo.wifidevice.WIFIDeviceService;

public class MessageReceiver extends BroadcastReceiver {
    final MasterAccountActivity activity;
    
    public MessageReceiver(MasterAccountActivity _activity) {
        activity = _activity;
    }  
   
    @Override  
    public void onReceive(Context context, Intent intent) {  

    	if(intent.getAction().equals(WIFIDeviceService.WIFIBroadCastOutStr)){
    		int cmd=intent.getIntExtra("cmd", -1);
    		
    		// The int "cmd" extra selects the service event; for received data, cmd is then reused
    		// to hold the device command read from the byte "Cmd" extra.
    		if(cmd==WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal()||cmd==WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA.ordinal()){
    			cmd=intent.getByteExtra("Cmd", (byte)0x0);
    			
    			// authority command
    			if(cmd==28){
    				byte[] Data=intent.getByteArrayExtra("DATA");
    				
    				Log.d("vz", "DEVICECMD_AUTHORITY:"+cmd+","+Data.length);
    				
	 				// Payloads longer than 4 bytes are parsed into mAccount, and isRefresh takes
	 				// parse's result. A single zero byte forces a redraw, and any other length
	 				// changes nothing.
	 				if(Data.length>4){
	 					activity.isRefresh=activity.mAccount.parse(Data);
	 				}else if(Data.length==1&&Data[0]==0x00){//数据为空
	 					activity.isRefresh=true;
	 				}
    			}
    			
    		}
    	}
    }
}
