/*
 * Feeds the activity's learned signals to an expandable list. Groups come from groupData maps
 * keyed icon, name and signalnum; children come from the per-group childData maps keyed name and
 * signallength. Rows are inflated once and reused whenever a convertView is passed in. Each child
 * row gets a delete button whose DeleteChildClickListener edits the button data through the
 * activity, so the adapter keeps no copy of the lists.
 */
package com.brinozo.remotestudy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

//定义Adapter
class StudyExpandableAdapter extends BaseExpandableListAdapter
{
		final StudyActivity activity;
		
		private int mHideGroupPos = -1;  //the group to be hided
		
		StudyActivity exlistview;
		
		// 声明构造函数
		public StudyExpandableAdapter( StudyActivity activity, StudyActivity elv )
    	{
			super();
			this.activity = activity;
			exlistview = elv;
    	}
		
		// 重写ExpandableListAdapter中的各个方法		
		public Object getChild(int groupPosition, int childPosition)
		{ 
			// Reads straight from the activity's lists, so changes made there show on the next
			// redraw. Ids below are plain positions.
			return activity.childData.get( groupPosition ).get( childPosition ); 
		}

		public long getChildId(int groupPosition, int childPosition)
		{ 
			return childPosition; 
		}

		public int getChildrenCount(int groupPosition)
		{ 
			return activity.childData.get( groupPosition ).size();
		}

		public Object getGroup(int groupPosition)
		{ 
			return activity.groupData.get( groupPosition ); 
		}

		public int getGroupCount()
		{ 
			return activity.groupData.size(); 
		}

		public long getGroupId(int groupPosition)
		{ 
			return groupPosition; 
		}

		public boolean hasStableIds()
		{ 
			return true; 
		}
		
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// Inflates only when no recycled view is given. Every field below is rewritten, so a
			// reused row shows no leftover data.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				convertView = inflater.inflate( RC.get( activity.ct, "R.layout.groupitem"), null );
			}
			
			TextView textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.icon") );
			int iconIndex = (Integer) activity.groupData.get( groupPosition ).get( "icon" );
			
			// The icon number picks a drawable through foperate. The drawable's intrinsic size
			// sets the aspect ratio used below.
			Drawable drawable = activity.foperate.GetDrawableByNum( iconIndex );
			textView.setBackgroundDrawable( drawable );
			
			int oldHeight = drawable.getIntrinsicHeight();
		    int oldWidth = drawable.getIntrinsicWidth();
		    
		    android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) textView.getLayoutParams();
		    lp.width = GlobalFunction.dip2px( activity, 48, true );
		    // Width is fixed at 48dp converted to pixels, and height is scaled to keep the
		    // drawable's shape. For example, a 96x64 drawable at width 144 gets height 64*144/96 =
		    // 96; integer division truncates any fraction.
		    lp.height = oldHeight * lp.width / oldWidth;		    
		    textView.setLayoutParams( lp );
			
			textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.name") );
			textView.setText( GlobalFunction.getString( activity, (String) activity.groupData.get( groupPosition ).get( "name" ) ) );
			
			// The icon view is fetched again so that text can be drawn over the image.
			textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.icon") );
			
			// Icons 0, 1 and 53 to 56 show the group name over the image, and all others show a
			// blank. Icon 58 then overrides either choice with °C.
			if( iconIndex == 0 || iconIndex == 1 || iconIndex == 53 || iconIndex == 54 || iconIndex == 55 || iconIndex == 56 )
				textView.setText( GlobalFunction.getString( activity, (String) activity.groupData.get( groupPosition ).get( "name") ) );
			else
				textView.setText(" ");
			if( iconIndex == 58 )
				textView.setText("°C");			        
			
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			
			textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.signalnum") );
			textView.setText( (String) activity.groupData.get( groupPosition ).get( "signalnum" ) );
			
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			if (convertView == null)
		    {
		        LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		        convertView = inflater.inflate( RC.get( activity.ct, "R.layout.childitem"), null );
		    }
			
			TextView textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.name") );
			
			// The child name passes through GlobalFunction.getString, like the group name.
			// signallength is shown through toString.
			textView.setText( GlobalFunction.getString( activity, activity.childData.get( groupPosition ).get( childPosition ).get( "name" ).toString() ) );
			
			textView = (TextView) convertView.findViewById( RC.get( activity.ct, "R.id.signallength") );
			textView.setText( activity.childData.get( groupPosition ).get( childPosition ).get( "signallength" ).toString() );
		    
			Button button = (Button) convertView.findViewById( RC.get( activity.ct, "R.id.button_delete") );
			
			button.setBackgroundResource( RC.get( activity.ct, "R.drawable.delete") );
			// Listeners are recreated on every bind. A recycled row then deletes the child it now
			// shows, not the one it was first built for.
			button.setOnTouchListener( new TouchListener( activity ) );
			button.setOnClickListener( new DeleteChildClickListener( this, groupPosition, childPosition ) );
			
			return convertView;
		}

		public boolean isChildSelectable(int arg0, int arg1)
		{
			// Children are not selectable; the delete button is the only way to act on a child
			// row.
			return false;
		}
		 
		public void hideGroup( int groupPos )
		{
			mHideGroupPos = groupPos;
		}

}
