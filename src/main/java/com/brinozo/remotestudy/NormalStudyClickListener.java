/*
 * Starts a normal study, choosing the frequency from the current button data type.
 */
package com.brinozo.remotestudy;

import android.view.View;

class NormalStudyClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	NormalStudyClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// Types of 100 or above study at the selected list entry's freq; lower types use the fixed
		// value 38000.
		if( activity.gC.getButtons().getmBd().getmType() >= 100 )
		{
			int freq = (Integer)activity.freqdataList.get( activity.selectNum ).get( "freq" );
			activity.NormalStudy( freq );
		}
		else
		{
			activity.NormalStudy( 38000 );
		}
	}
}
