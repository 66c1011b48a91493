/*
 * Lowers the selected custom frequency by 30000 on each press. The list row, its stored copy in
 * shared preferences and the study button's label are updated together, so all three stay in step.
 */
package com.brinozo.remotestudy;

import android.view.View;

import com.dalronex.global.GlobalFunction;

import java.text.DecimalFormat;
import java.util.ArrayList;

class FreqDownClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	FreqDownClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// Entries below FREQ_DEFAULT_NUM are fixed presets and are left unchanged; only entries
		// the user added can be adjusted.
		if( activity.selectNum >= activity.FREQ_DEFAULT_NUM )
		{
			int freq = (Integer)activity.freqdataList.get( activity.selectNum ).get( "freq" );
			freq -= 30000;
			activity.freqdataList.get( activity.selectNum ).put( "freq", freq );
			        
			DecimalFormat myformat = new DecimalFormat( "######0.000" );					
			// The label is freq divided by one million, shown with three decimals and an M suffix.
			// For example, 433920000 - 30000 = 433890000 is shown as 433.890M.
			activity.freqdataList.get(activity.selectNum).put("textview1", String.valueOf(myformat.format((double)freq/1000000.0))+"M");
			activity.adapter1.notifyDataSetChanged();
			        
			ArrayList<String> list = GlobalFunction.getSharedPreference( activity, activity.FREQ_FILENAME );
			// Stored slots are offset from list positions: the first custom entry, at selectNum ==
			// FREQ_DEFAULT_NUM, lives at list index 1.
			list.set( activity.selectNum - activity.FREQ_DEFAULT_NUM + 1, String.valueOf( freq ) );
			
			GlobalFunction.setSharedPreference( activity, activity.FREQ_FILENAME, list );
			
			String tmp = (String) activity.freqdataList.get( activity.selectNum).get( "textview1" );
			activity.btstudy433.setText(tmp);			 				        		     				
		}
	}
}
