package com.dalronex.smarthomekiwik;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalronex.tools.RC;

import java.util.HashMap;

class ItemClickListener implements OnItemClickListener{
	

	final RoomManagementActivity activity;

	ItemClickListener(RoomManagementActivity activity) {
		this.activity = activity;
	}

	/**
	 * In edit mode a tap toggles the tick on that position. Otherwise the last position is the
	 * "add room" tile, and every other position matches the same index in roomArray.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
		
		HashMap item = (HashMap) arg0.getItemAtPosition(arg2);
		
		
		if(activity.isEditmode==true){
			activity.isItemSelect[arg2]=!activity.isItemSelect[arg2];
			if(activity.isItemSelect[arg2]){
				activity.items.get(arg2).put("checkItem", RC.get(activity.ct, "R.drawable.check"));
			}else{
				activity.items.get(arg2).put("checkItem", RC.get(activity.ct, "R.drawable.btn_transparent"));
			}
			activity.mDragAdapter.notifyDataSetChanged();
			return;
		}else if(arg2==activity.items.size()-1){
			
			Intent i=new Intent(activity.gC, AddRoomActivity.class);
			i.putExtra("roomid",-1L);
			// A new room gets the index just after the existing rooms.
			i.putExtra("room_index", activity.roomArray.length);
			i.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.roommanagement")));
			activity.startActivity(i);
			
		}else{
			Intent i=new Intent(activity.gC, AddRoomActivity.class);
			i.putExtra("roomid", activity.roomArray[arg2].getId());
			i.putExtra("room_index", arg2);
			i.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.roommanagement")));
			activity.startActivity(i);
		}
		
	}
	
}
