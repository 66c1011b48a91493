/*
 * Click handler that passes each press on to StudyActivity.ShowListView, the same call the
 * frequency handlers make.
 */
package com.brinozo.remotestudy;

import android.view.View;

class ShowListClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	ShowListClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.ShowListView();
	}
}
