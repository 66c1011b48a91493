/*
 * Runs UI work for the study screen on the handler's thread, chosen by msg.what. Codes 1 and 2
 * pass the text in msg.obj to pToast and sToast, 10 shows a failure dialog, and 20 re-enables the
 * buttons. Other codes reach only the base handleMessage.
 */
package com.brinozo.remotestudy;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.dalronex.tools.RC;

class StudyHandler extends Handler
{
		final StudyActivity activity;
		
		StudyHandler( StudyActivity activity )
		{
			super();
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					activity.pToast( (String) msg.obj);
					break;
				case 2:
					activity.sToast( (String) msg.obj);
					break;
				case 10:
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// A null obj becomes a space, so the title concatenation does not append the
					// text null.
					if( msg.obj == null )
						msg.obj = " ";
					// The dialog cannot be cancelled, so the user must pick retry or give up,
					// which set StudyContinueFlag to 2 or 1.
					builder.setTitle( activity.getString( RC.get( activity.ct, "R.string.studyfailtips2") ) + msg.obj)
						.setIcon( RC.get( activity.ct, "android.R.drawable.ic_dialog_info") )
						.setPositiveButton( activity.getString( RC.get( activity.ct, "R.string.retry") ),
							new RetryClickListener( this )
							)
						.setNegativeButton( activity.getString( RC.get( activity.ct, "R.string.giveup") ),
							new GiveUpClickListener( this )
							)
						.setCancelable(false)
						.show();
					break;
				case 20:
					activity.SetButtonState( true );
					break;
			}
			super.handleMessage(msg);
		}
}
