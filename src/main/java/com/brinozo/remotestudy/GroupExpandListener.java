/*
 * Records each expanded group in the activity's ids, keyed by its own position, and remembers it
 * as the_group_expand_position.
 */
package com.brinozo.remotestudy;

import android.util.Log;
import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
	final StudyActivity activity;
	
	GroupExpandListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onGroupExpand(int groupPosition)
	{
		activity.the_group_expand_position = groupPosition;
		
		activity.ids.put( groupPosition, groupPosition );
		// The count is taken from the size rather than incremented, so expanding an already
		// recorded group does not inflate count_expand.
		activity.count_expand = activity.ids.size();
			
		Log.d( "vz", String.valueOf( activity.count_expand ) + "c" );
	}
}
