/*
 * Shows every room in a two-column draggable grid, with a trailing "add room" tile outside edit
 * mode; a tap opens AddRoomActivity for that room or for a new one. The delete/complete toggle
 * switches edit mode: entering it saves the current tile order, and leaving it deletes the ticked
 * rooms. saveRoom rewrites all room rows in displayed order inside one transaction and moves the
 * current room to its new id. GridViewRefresh rebuilds the grid from the database on every
 * onStart, and onDestroy saves again, then calls databaseUpdate when the room id string differs
 * from the one taken in onCreate.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.draggridview.DragGridAdapter;
import com.brinozo.draggridview.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

public class RoomManagementActivity extends FragmentActivity {
	Context ct;
	private String TAG="RoomManagementActivity";
	GlobalClass gC;
	private String parentname="      ";
	boolean isEditmode=false;
	Room[] roomArray;
	DragGridAdapter mDragAdapter;
	
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		this.setContentView(RC.get(ct, "R.layout.roommanagement"));

		gC = (GlobalClass) this.getApplicationContext();
		if (gC.CheckForRestart(this)) {
			return;
		}
		final Intent intent = getIntent();

		
		TextView btPre2 = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
		if(parentname==null)parentname="      ";
		btPre2.setText(parentname);
		btPre2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
				return;
			}
		});	
		
		Button btPre = (Button) findViewById(RC.get(ct, "R.id.button_back"));
		btPre.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
				return;
			}
		});
		final TextView tv_edit=(TextView)findViewById(RC.get(ct, "R.id.textView_delete"));
		tv_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Entering edit mode saves first, so the ids and order reloaded by the refresh
				// match the tiles. On leaving, isItemSelect[i] pairs with roomArray[i] because the
				// edit-mode grid has no add tile.
				isEditmode=!isEditmode;
				if(isEditmode){
					saveRoom();
					tv_edit.setText(getString((RC.get(ct, "R.string.complete"))));
					GridViewRefresh();
				}
					
				else{
					tv_edit.setText(getString((RC.get(ct, "R.string.delete"))));
					if(isItemSelect!=null)
						for(int i=0;i<isItemSelect.length;i++){
							if(isItemSelect[i]){
								if(roomArray!=null)	roomArray[i].delete();
							}	
						}
					GridViewRefresh();
				}
				
				return;
			}
		});
		
		
		
		lastInfo=getDbInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}
	

	@Override
	protected void onStart() {
		super.onStart();
		GridViewRefresh();
		
	}

	boolean[] isItemSelect;
	private String lastInfo;

	final void GridViewRefresh() {
		DragGridView gridView1 = (DragGridView)findViewById(RC.get(ct, "R.id.gridview1"));
		// In edit mode the 100000 ms delay keeps long presses from starting a drag while rooms are
		// being ticked.
		if(isEditmode) gridView1.setDragDelay(100000);
		else gridView1.setDragDelay(1000);
		items=getMapData("SceneName");
		gridView1.setGlobalClass(gC);
		
		int div=120;
		int newheight=GlobalFunction.dip2px(this, div, true);
		RelativeLayout.LayoutParams Gridparam = (RelativeLayout.LayoutParams) gridView1.getLayoutParams();
		// Height is the number of rows times 120 dp, where an odd count adds a row: 5 items give 2
		// + 1 = 3 rows, or 360 dp.
		Gridparam.height = (items.size() / 2) * newheight;
		if (items.size() % 2 != 0) {
			Gridparam.height += newheight;
		}
		gridView1.setLayoutParams(Gridparam);
		gridView1.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
		gridView1.setNumColumns(2);
		mDragAdapter = new DragGridAdapter(gC, items);
		gridView1.setAdapter(mDragAdapter);
		gridView1.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Concatenates the room ids without separators, so ids 3 and 12 give "312"; it returns an
	 * empty string while roomArray is null.
	 */
	private String getDbInfo() {
		String mRet="";
		if(roomArray!=null){
			for(int i=0;i<roomArray.length;i++){
				mRet+=roomArray[i].getId();
			}
			return mRet;
		}
		return mRet;
	}

	/**
	 * Reloads roomArray from the database, creating a default room and reloading once if none come
	 * back. Each room becomes a map of id, name, thumbnail bitmap and check drawable, and every
	 * entry starts unticked in a fresh isItemSelect.
	 */
	private ArrayList<Map<String, Object>> getMapData(String key) {

		Map<String, Object> map;
		byte[] tn;
		Bitmap bitmap0, bitmap;

		ArrayList<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		roomArray = Room.getAll(gC, false);
		
		if (roomArray == null ){
			GlobalFunction.createRoomIfNull(gC);
			roomArray = Room.getAll(gC, false);
		}
			
		if (roomArray != null) {
			isItemSelect=new boolean[roomArray.length];
			for (int i = 0; i < roomArray.length; i++) {
				map=new HashMap<String,Object>();
				map.put("id", roomArray[i].getId());
				map.put("textItem", roomArray[i].getRoom_name());
				map.put("imageItem", FormatTools.getInstance().Bytes2Bitmap(roomArray[i].getRoom_tn()));
				if(!isEditmode)
					map.put("checkItem", RC.get(ct, "R.drawable.btn_transparent") );
				else map.put("checkItem", RC.get(ct, "R.drawable.uncheck") );
				data_list.add(map);
				isItemSelect[i]=false;
			}
		}
		System.gc();
		// The add tile is built from a drawable resized to 200x150 and passed through bytes; both
		// intermediate bitmaps are recycled once copied.
		if (!isEditmode) {
			
			map = new HashMap<String, Object>();
			map.put("textItem", getString(RC.get(ct,"R.string.addroom")));
			bitmap0 = FormatTools.getInstance().drawable2Bitmap(
					gC.getResources().getDrawable(
							RC.get(ct, "R.drawable.room_add")));
			bitmap = FormatTools.ResizeBitmap(bitmap0, 200, 150);
			bitmap0.recycle();
			tn = FormatTools.getInstance().Bitmap2Bytes(bitmap);
			bitmap.recycle();
			// The plain -1 is stored as an Integer, whereas room ids are Long; saveRoom tells the
			// tile apart by that type.
			map.put("id", -1);
			map.put("imageItem", FormatTools.getInstance().Bytes2Bitmap(tn));
			map.put("checkItem", RC.get(ct, "R.drawable.btn_transparent") );
			data_list.add(map);
			

		}

		return data_list;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveRoom();
		
		// Compares the id snapshot from onCreate with the ids after saving.
		if(lastInfo!=null && !lastInfo.equals(getDbInfo())){
			gC.databaseUpdate(ct);
		}
		
		
	}
	
	/**
	 * Rebuilds roomArray in the order the grid now shows, which follows any drags, and loads each
	 * Room by its id. Inside one transaction it deletes every room row and re-inserts the rooms in
	 * that order, so each gets a new id.
	 */
	final void saveRoom(){
		
		try {
			
			int roomCount=items.size();
			// the trailing "add room" entry (id -1) is only present outside edit mode
			if(roomCount>0 && !(items.get(roomCount-1).get("id") instanceof Long)){
				roomCount--;
			}
			roomArray=new Room[roomCount];
			long tid;
			for(int i=0;i<roomCount;i++){
				tid=(Long) items.get(i).get("id");
				roomArray[i]=Room.get(gC, tid);
				
			}
			
			
			// Any exception before setTransactionSuccessful makes endTransaction roll back, so the
			// delete and the re-inserts commit together or not at all.
			gC.getDatabase().getDbw().beginTransaction();
			roomArray[0].deleteAll();
			for(int i=0;i<roomCount;i++){
				
				long newid=roomArray[i].insert();
				// every room gets a new id here, so the current room follows its row
				if(gC.getState().getRoomNow()!=null && gC.getState().getRoomNow().getId()==(Long) items.get(i).get("id"))
					gC.getState().setRoomNow(Room.get(gC, newid));
			}	
			
			gC.getDatabase().getDbw().setTransactionSuccessful();
			gC.getDatabase().getDbw().endTransaction();
		} catch (Exception e) {
			Log.d(TAG,"ondestroy:" + e.toString());
			try{
			// Ends the failed transaction so it rolls back. A second failure, such as no open
			// transaction when the error came before beginTransaction, is ignored.
			gC.getDatabase().getDbw().endTransaction();
			}catch(Exception e2){
				
			}
			return;
		}
		
		
		
	}

	static class ItemClickListener implements OnItemClickListener{
		
	
		final RoomManagementActivity activity;
	
		ItemClickListener(RoomManagementActivity activity) {
			this.activity = activity;
		}
	
		/**
		 * In edit mode a tap toggles the tick on that position. Otherwise the last position is the
		 * "add room" tile, and every other tile opens the room whose id it holds (a drag moves the
		 * tiles, not roomArray).
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
			
			HashMap item = (HashMap) arg0.getItemAtPosition(arg2);
			
			
			if(activity.isEditmode==true){
				// arg2 indexes both isItemSelect and items, which line up because edit mode has no
				// add tile.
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
				// A new room gets the index just past the existing rooms and roomid -1L.
				i.putExtra("room_index", activity.roomArray.length);
				i.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.roommanagement")));
				activity.startActivity(i);
				
			}else{
				Intent i=new Intent(activity.gC, AddRoomActivity.class);
				i.putExtra("roomid", (Long) item.get("id"));
				i.putExtra("room_index", arg2);
				i.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.roommanagement")));
				activity.startActivity(i);
			}
			
		}
		
	}
}
