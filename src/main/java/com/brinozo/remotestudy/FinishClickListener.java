/*
 * Click handler that ends the owning StudyActivity through finish, the same action as
 * BackOkClickListener.
 */
package com.brinozo.remotestudy;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	FinishClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.finish();
	}
}
