/*
 * Click handler that closes the owning StudyActivity by calling its finish method on each press.
 */
package com.brinozo.remotestudy;

import android.view.View;

class BackOkClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	BackOkClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{			
		activity.finish();
	}
}
