/*
 * Lets the user delete their own added frequencies from the frequency list. Rows at or past the
 * activity's FREQ_DEFAULT_NUM get a click handler on their image, which removes the entry both
 * from the list stored in shared preferences and from the list on screen, then selects row 0
 * again. Default rows get no handler.
 */
package com.brinozo.remotestudy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MySimpleAdapter extends SimpleAdapter {
    final StudyActivity activity;

	public MySimpleAdapter(StudyActivity studyActivity, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		activity = studyActivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Row views are recycled through convertView, so the else branch must strip any listener
		// left on a view that last showed a user row.
		if (position >= activity.FREQ_DEFAULT_NUM){
			ImageView ii = (ImageView) view.findViewById(RC.get(activity.ct, "R.id.imageview1"));
			ii.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// user-added frequencies are stored after the default entries
	            	ArrayList<String> freqArray = GlobalFunction.getSharedPreference(activity, activity.FREQ_FILENAME);
	            	// This maps a row to its stored index. For example, with FREQ_DEFAULT_NUM 3,
	            	// row 4 maps to stored index 2. Stored index 0 is never reached from a row.
	            	if(position -  activity.FREQ_DEFAULT_NUM + 1 < freqArray.size()){
	            		freqArray.remove(position - activity.FREQ_DEFAULT_NUM + 1);
	                	GlobalFunction.setSharedPreference(activity, activity.FREQ_FILENAME, freqArray);
	                	activity.freqdataList.remove(position);
	                	activity.adapter1.notifyDataSetChanged();
	                	// The deletion shifts later rows, so the saved selection and selectNum go
	                	// back to 0, and the button shows row 0's text.
	                	GlobalFunction.SavePreferences(activity, activity.FREQ_DEFAULT, 0);
	                	activity.selectNum = 0;						
	                	activity.SetAdjustFreqEnable(false);
	                	String freq = (String) activity.freqdataList.get(activity.selectNum).get("textview1");
	                	activity.btstudy433.setText(freq);
	            	}	            		
	                            
	            }
	        });
		} else {
			ImageView ii = (ImageView) view.findViewById(RC.get(activity.ct, "R.id.imageview1"));
			ii.setOnClickListener(null);
			ii.setClickable(false);
		}

		return view;
	}

}
