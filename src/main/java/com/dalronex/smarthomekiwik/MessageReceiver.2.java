package com.dalronex.smarthomekiwik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinozo.wifidevice.WIFIDeviceService;

public class MessageReceiver extends BroadcastReceiver {
    final RemoteSwitchActivity activity;

    public MessageReceiver(RemoteSwitchActivity activity) {
	this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

        if(action.equals(WIFIDeviceService.WIFIBroadCastOutStr))
       {
           //收到指令
           int cmd = intent.getIntExtra("cmd", -1);
           // Switches refresh only for local or remote received data whose "Cmd" byte is 9. The
           // defaults of -1 and 0 match neither test, so intents without these extras are ignored.
           if((cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal()
                   || cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA.ordinal())
                   && intent.getByteExtra("Cmd", (byte) 0) == 9)
           {
               for(int i = 0; i < activity.kswitchList.size(); i++) {
                   activity.kswitchList.get(i).Refresh();
               }
               return;
           }

       }
	}
}
