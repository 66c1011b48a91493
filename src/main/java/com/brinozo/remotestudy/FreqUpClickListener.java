/*
 * Raises the selected custom frequency by 30000 on each press, the mirror of
 * FreqDownClickListener. It rewrites the list entry, its label, the stored preference list and the
 * study button text in the same order.
 */
package com.brinozo.remotestudy;

import android.view.View;

import com.dalronex.global.GlobalFunction;

import java.text.DecimalFormat;
import java.util.ArrayList;

class FreqUpClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	FreqUpClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// Presets below FREQ_DEFAULT_NUM cannot be raised; the press is ignored for them.
		if( activity.selectNum >= activity.FREQ_DEFAULT_NUM )
		{
			int freq = (Integer)activity.freqdataList.get( activity.selectNum ).get( "freq" );
			freq += 30000;
			activity.freqdataList.get( activity.selectNum ).put( "freq", freq );
			
			DecimalFormat myformat = new DecimalFormat("######0.000");					
			// Example: 315000000 + 30000 = 315030000, which is formatted as 315.030M.
			activity.freqdataList.get( activity.selectNum).put("textview1", String.valueOf(myformat.format((double)freq/1000000.0))+"M");
			activity.adapter1.notifyDataSetChanged();		      
			
			ArrayList<String> list = GlobalFunction.getSharedPreference( activity, activity.FREQ_FILENAME );
			// The same offset as the down button: the entry at selectNum == FREQ_DEFAULT_NUM maps
			// to stored index 1.
			list.set( activity.selectNum - activity.FREQ_DEFAULT_NUM + 1, String.valueOf( freq ) );
			
			GlobalFunction.setSharedPreference( activity, activity.FREQ_FILENAME, list );
			String tmp = (String)activity.freqdataList.get( activity.selectNum ).get("textview1");
			activity.btstudy433.setText(tmp);		
		}
	}
}
