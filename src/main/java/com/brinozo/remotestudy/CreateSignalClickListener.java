/*
 * Click handler that passes each press on to StudyActivity.CreateSignalStudy. It keeps no state
 * beyond the activity reference.
 */
package com.brinozo.remotestudy;

import android.view.View;

class CreateSignalClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	CreateSignalClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.CreateSignalStudy();
	}
}
