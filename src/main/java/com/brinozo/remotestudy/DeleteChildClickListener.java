/*
 * Delete button handler for one learned signal row. It removes the child at the stored group and
 * child positions from the button data. It drops the group once it has no children left, then asks
 * the activity to refresh the names.
 */
package com.brinozo.remotestudy;

import android.view.View;

import com.brinozo.remotelayout.ButtonDataBase;

import java.util.ArrayList;

/** 删除按鈕 */
class DeleteChildClickListener implements View.OnClickListener
{	
	final StudyExpandableAdapter adapter;
	
	private final int groupPosition;
    private final int childPosition;
    
    DeleteChildClickListener( StudyExpandableAdapter adapter, int groupPosition, int childPosition )
    {
    	this.adapter = adapter;
    	this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
    
    public void onClick( View v )
	{
		ArrayList<ButtonDataBase> mBdbList = adapter.activity.gC.getButtons().getmBd().getmBdbList();
		
		// Both positions were fixed when the row was bound, so they are checked against the
		// current sizes first. An out-of-range position makes the click do nothing.
		if( ( mBdbList.size() > groupPosition ) && ( mBdbList.get( groupPosition ).getSubBvList().size() > childPosition ) )		
		{
			mBdbList.get( groupPosition ).getSubBvList().remove( childPosition );
			
			// Example: a group holding one child loses it, its list size drops to 0, and the whole
			// group is removed, so later groups move down by one.
			if( mBdbList.get( groupPosition ).getSubBvList().size() <= 0 )
				mBdbList.remove( groupPosition );
			
			adapter.activity.RefreshButtonName();
		}
	}			
}
