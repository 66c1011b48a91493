/*
 * Handles a choice in the create-code popup. It closes menuWindow and records the clicked view id
 * in last_create_code_id. For the two recognised buttons it builds a code with Create433EV1527 or
 * Create315PT2262, parses it into the record data and opens TestSignalActivity with Mode 0 under
 * request code 1. Any other id only closes the popup and records the id.
 */
package com.brinozo.remotestudy;

import android.content.Intent;
import android.view.View;

import com.dalronex.tools.RC;

class PopupItemClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	PopupItemClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
        activity.menuWindow.dismiss();
        
        activity.last_create_code_id = v.getId();
        
        if( v.getId() == RC.get( activity.ct, "R.id.btn_433_ev1527") )
        {
        	// -1 is passed here, where DialogChoiceListener passes the chosen item index instead.
        	activity.gC.getDevices().GetRecordData().parseRecord( activity.Create433EV1527( -1 ) );
        	
        	// open the signal test screen
        	Intent intent = new Intent( activity.getApplication(), TestSignalActivity.class );
        	intent.putExtra( "Mode", 0 );
        	activity.startActivityForResult(intent, 1); 
        }
        else if( v.getId() ==  RC.get( activity.ct, "R.id.btn_315_pt2262") )
        {			    	
        	activity.gC.getDevices().GetRecordData().parseRecord( activity.Create315PT2262( -1 ) );
        	
        	// open the signal test screen
        	Intent intent = new Intent( activity.getApplication(), TestSignalActivity.class );
        	intent.putExtra( "Mode", 0 );
        	activity.startActivityForResult(intent, 1);                  	
        }
	}
}
