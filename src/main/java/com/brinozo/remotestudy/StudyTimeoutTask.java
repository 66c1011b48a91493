/*
 * Polls the record data every 200 ms until a signal is captured or a frequency-dependent number of
 * polls runs out. On capture it sends a kind 1 message with no text, re-enables the buttons,
 * clears the record flag and opens TestSignalActivity. While waiting it sends the waiting tip and
 * reposts itself on the given handler. On timeout it sends the failure tip and re-enables the
 * buttons.
 */
package com.brinozo.remotestudy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalronex.tools.RC;

class StudyTimeoutTask implements Runnable
{
	final StudyActivity activity;
	private final int freq;
	private final Handler handler;
	
	StudyTimeoutTask( StudyActivity activity, int freq, Handler handler )
	{
		this.activity = activity;
		this.freq = freq;
		this.handler = handler;
	}
	
	public void run()
	{
		boolean flag = false;
		
		if( activity.gC.getDevices().GetRecordData().complete )
			flag = true;
		    			
		if( flag == true )
		{
			Message msg;
			msg = new Message();
			msg.what = 1;
			msg.obj = null;
			activity.myHandler.sendMessage( msg );
			activity.SetButtonState(true);
			    			
			activity.gC.getDevices().SetRecordDataFlag(false);
			    				
			// open the signal test screen
			Intent intent = new Intent( activity.getApplication(), TestSignalActivity.class );
			intent.putExtra( "Mode", 0 );
			activity.startActivityForResult(intent, 1); 				    			
		}
		else
		{
			int timeout;
			    			
			// TimeCount is never reset here, so polling counts on from whatever value it holds
			// when the task is first posted.
			activity.TimeCount++;
			    			
			// Above 380000 the limit is 35 polls, about 7 seconds at 200 ms each; otherwise it is
			// 25 polls, about 5 seconds.
			if( freq > 380000 )
		    	timeout = 35;
		    else
		    	timeout = 25;
			    			
			if( activity.TimeCount < timeout )
			{
				Message msg;
		        msg = new Message();
		        msg.what = 1;
		        msg.obj = activity.getString( RC.get( activity.ct, "R.string.wifistudytips" ) );
		        activity.myHandler.sendMessage( msg );
		        handler.postDelayed( this, 200);
		    }
		    else
		    {
		    	Message msg;
		        msg = new Message();
		        msg.what = 1;
		        msg.obj = activity.getString( RC.get( activity.ct, "R.string.studyfailtips" ) );
		        activity.myHandler.sendMessage( msg );
		        activity.SetButtonState(true);
		    }
		}
	}
}
