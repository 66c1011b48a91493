/*
 * Toggles the activity between normal and edit mode when the edit label is tapped. Each tap flips
 * the shared isEditmode flag, relabels the tapped TextView and sets every DalronexSwitch in
 * kswitchList to the matching mode.
 */
package com.dalronex.smarthomekiwik;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

//编辑模式
class EditClickListener implements View.OnClickListener {
	final RemoteSwitchActivity activity;
	private final TextView textViewEdit;

	EditClickListener(RemoteSwitchActivity activity, TextView textViewEdit) {
		this.activity = activity;
		this.textViewEdit = textViewEdit;
	}
	@Override
	public void onClick(View v) {
		activity.isEditmode=!activity.isEditmode;
		// Entering edit mode: the label shows the complete string and each switch gets mode 1.
		if(activity.isEditmode){
			textViewEdit.setText(activity.getString(RC.get(activity.context, "R.string.complete")));
			for(int i = 0; i < activity.kswitchList.size(); i++)
	        {
	            activity.kswitchList.get(i).SetMode(1);
	        }
			TextView textView_tips = (TextView) activity.findViewById(RC.get(activity.context, "R.id.textView_tips"));
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) textView_tips.getLayoutParams();
			// The tips view, which onCreate collapses to zero height, opens to 30 dp with 2 dp top
			// and bottom margins.
			lp.height=GlobalFunction.dip2px(activity, 30, true);
			lp.bottomMargin=GlobalFunction.dip2px(activity, 2, true);
			lp.topMargin=GlobalFunction.dip2px(activity, 2, true);
			textView_tips.setLayoutParams(lp);
			
		}else{
			textViewEdit.setText(activity.getString(RC.get(activity.context, "R.string.edit")));
			for(int i = 0; i < activity.kswitchList.size(); i++)
	        {
	            activity.kswitchList.get(i).SetMode(0);
	        }
			TextView textView_tips = (TextView) activity.findViewById(RC.get(activity.context, "R.id.textView_tips"));
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) textView_tips.getLayoutParams();
			// Leaving edit mode collapses the tips view back to zero height and margins, the same
			// state onCreate leaves it in.
			lp.height=0;
			lp.bottomMargin=0;
			lp.topMargin=0;
			textView_tips.setLayoutParams(lp);
			
		}
		
	}
}
