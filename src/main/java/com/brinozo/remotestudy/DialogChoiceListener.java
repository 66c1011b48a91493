/*
 * Dialog choice handler that dismisses the dialog and builds an EV1527 code for the chosen item
 * index. It hands the code to the record data's parseRecord, then opens TestSignalActivity with
 * Mode 0 under request code 1.
 */
package com.brinozo.remotestudy;

import android.content.DialogInterface;
import android.content.Intent;

class DialogChoiceListener implements DialogInterface.OnClickListener
{
	final StudyActivity activity;
	
	DialogChoiceListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
		
		// whichButton is the index of the picked item; PopupItemClickListener passes -1 in its
		// place.
		activity.gC.getDevices().GetRecordData().parseRecord( activity.Create433EV1527( whichButton ) );
		
		// open the signal test screen
		Intent intent = new Intent( activity.getApplication(), TestSignalActivity.class );
		intent.putExtra( "Mode", 0 );
		activity.startActivityForResult(intent, 1);
	}
}
