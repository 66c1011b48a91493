/*
 * Builds a fresh SelectPicPopupWindow on each click, wired to the activity's itemsOnClick handler.
 * The window is stored in menuWindow and shown at the bottom centre of the LinearLayout0 view.
 */
package com.brinozo.remotestudy;

import android.view.Gravity;
import android.view.View;

import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.SelectPicPopupWindow;

class MenuPopupClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	
	MenuPopupClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	/**
	 * menuWindow has to be assigned here because PopupItemClickListener closes the popup through
	 * that field.
	 */
	public void onClick(View v)
	{
		//实例化SelectPicPopupWindow
        activity.menuWindow = new SelectPicPopupWindow( activity, activity.itemsOnClick );
        //显示窗口
        activity.menuWindow.showAtLocation(
        		(View) activity.findViewById( RC.get( activity.ct, "R.id.LinearLayout0") ), 
        		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置        
	}
}
