/*
 * On collapse, removes the group from the activity's ids record and selects that group in the
 * list. It then recomputes count_expand from the record's size, mirroring GroupExpandListener.
 */
package com.brinozo.remotestudy;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener
{		
	final StudyActivity activity;
	
	GroupCollapseListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onGroupCollapse(int groupPosition)
	{
		activity.ids.remove( Integer.valueOf( groupPosition ) );
		activity.expandableList.setSelectedGroup( groupPosition );
		activity.count_expand = activity.ids.size();
	}
}
