/*
 * Opens SaveRemoteActivity with ActivityMode 1, expecting a result under request code 1, the same
 * code the test-signal screens use.
 */
package com.brinozo.remotestudy;

import android.content.Intent;
import android.view.View;

class SaveRemoteClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	SaveRemoteClickListener( StudyActivity activity )
	{
	    this.activity = activity;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent( activity, SaveRemoteActivity.class );
		intent.putExtra( "ActivityMode", 1 );
		activity.startActivityForResult( intent, 1 );
	}
}
