/*
 * Shows, in a dialog-style screen, the slave devices of every master in the global device list,
 * filtered by the itemIndex extra, and lets the user pick which ones belong to the current room.
 * getData rebuilds three parallel lists in place: row maps for the adapter, check flags and the
 * matching Slave objects, so row i means the same device in all three. Taps in ItemClickListener
 * change the flags and check icons. The confirm button writes the choice onto the current room and
 * other rooms. A 3-second timer rebuilds the list until the first tap, and onDestroy saves to the
 * database only if a row was tapped.
 */
package com.dalronex.smarthomekiwik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceActivity extends FragmentActivity {

	Context context;
	
	SimpleAdapter adapter;

	private String titlename;

	private String parentname = "      ";
		
	/**
	 * Set in onDestroy; stops the refresh timer from posting itself again.
	 */
	boolean exitflag = false;
	/**
	 * Read from the intent with default 0. Value 0 lists devices with bit 1 of getSlave_func() set
	 * and picks one. Values 1 and 2 list switches and plugs, and several may be picked. Any other
	 * value lists devices with bit 3 set: -1 picks one, other values toggle several.
	 */
	int itemIndex = 0;
	/**
	 * Check flag per row, at the same index as items and ltSelectedSlave.
	 */
	ArrayList<Boolean> isItemSelect = new ArrayList<Boolean>();
	/**
	 * Becomes true at the first tap and stays true. It stops the periodic rebuild, lets confirm
	 * move the tapped device out of other rooms, and makes onDestroy save to the database.
	 */
	boolean isClick = false;
	
	/**
	 * Slave behind each row, used by confirm to assign the picked device.
	 */
	ArrayList<Slave> ltSelectedSlave = new ArrayList<Slave>();
	
	GlobalClass appState;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Position of the last tapped row; it stays 0 if nothing was tapped, so a single-pick confirm
	 * then takes the first row.
	 */
	int itemSelectPos = 0;
	/**
	 * Runs on the main thread; message 1 from the timer rebuilds the rows and redraws the list.
	 * getData refills the same items instance the adapter holds, so notifyDataSetChanged is
	 * enough.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
                  case 1:   
                	  getData();
                	  adapter.notifyDataSetChanged();
                      break;   
             }   
        }   
   };
	
	
	/**
	 * Binds the rows to the list and sizes the outer layout to the list height plus 95 dp. When no
	 * device qualifies, it shows a non-cancelable tip whose button closes the screen.
	 */
	private void InitView() {
		
		ListView listView_select = (ListView) findViewById(RC.get(context, "R.id.listView1"));
		
		// The adapter keeps the items list itself, which later refreshes refill in place rather
		// than replace.
		adapter = new SimpleAdapter(appState, getData(), RC.get(context, "R.layout.item_dialog_addtoroom_listitem"),
				new String[]{"textView_name", "textView_room", "ItemCheck"}, 
		new int[]{RC.get(context, "R.id.textView1"), RC.get(context, "R.id.textView2"), RC.get(context, "R.id.imageView1")}); 
		listView_select.setAdapter(adapter);
		listView_select.setOnItemClickListener(new ItemClickListener(this));	
		
		int height = GlobalFunction.setListViewHeightBasedOnChildren(listView_select, 0);// 设置控件的高度
		
		final RelativeLayout mLinearLayout = (RelativeLayout) findViewById(RC.get(context, "R.id.LinearLayout0"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
		// An empty list measures 0, so 95 dp is used for it instead; if 95 dp is 190 px, a 300 px
		// list gives a 490 px container and an empty one 380 px.
		if(height == 0)
			height = GlobalFunction.dip2px(this, 95, true);
		params.height = GlobalFunction.dip2px(this, 95, true) + height;
		mLinearLayout.setLayoutParams(params);
		
		
		if(items.size() == 0)
		{
			new AlertDialog.Builder(this)
			.setTitle(getString(RC.get(context, "R.string.tips")))
			
			.setMessage(getString(RC.get(context, "R.string.nodevice")))
			.setPositiveButton(getString(RC.get(context, "R.string.yes")),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			}).setCancelable(false).show();
		}
	}
	
	/**
	 * Clears and refills items, isItemSelect and ltSelectedSlave by walking every slave of every
	 * master. A skipped slave adds to none of them and a kept one adds to all three, so indexes
	 * stay aligned. It returns the same items instance each time.
	 */
	final List<Map<String, Object>> getData()
	{
		HashMap<String,Object> hashMap = new HashMap<String, Object>();
		items.clear();
		isItemSelect.clear();
		ltSelectedSlave.clear();
		
		for(int j = 0;j<appState.getDevicelist().getMasterList().size();j++)
		{
			ArrayList<Slave>slaves = ((Master) appState.getDevicelist().getMasterList().get(j)).getSlavesFromGlobal();
			
			for(int i = 0;i<slaves.size();i++)
			{
				Slave slave = slaves.get(i);
				// Default icon for other types; types 6, 7 and 0 get their own, and branches 1 and
				// 2 override it.
				int icon = RC.get(context, "R.drawable.ks1_120x120");
				if(slave.getSlave_type() == 6){
					icon = RC.get(context, "R.drawable.kt1_120x120");
				}else if(slave.getSlave_type() == 7){
					icon = RC.get(context, "R.drawable.remote_plugin_80x80");
				}else if(slave.getSlave_type() == 0){
					icon = RC.get(context, "R.drawable.kc1_120x120");
				}
				if(itemIndex == 0)
				{
					// Keeps only slaves with bit 1 of getSlave_func() set: func 6 (binary 110)
					// passes, while func 8 (1000) is skipped here but passes the bit-3 test in the
					// last branch.
					if (((slave.getSlave_func()>>1)&0x01) == 0)
						continue;
					
					// An exception while reading the room's IR device id is caught and the row is
					// left unchecked rather than dropped, which keeps the three lists aligned.
					try{
						if(appState.getState().getRoomNow().getIrdevice().getId() 
								== slave.getId())
							isItemSelect.add(true);
						else
							isItemSelect.add(false);
					}catch(Exception e){
						isItemSelect.add(false);
					}
				}
				else if(itemIndex == 1){
					if (slave.getSlave_type() != GlobalFunction.DEVICE_TYPE_SWITCH)
						continue;
					icon = RC.get(context, "R.drawable.kt1_120x120");
					// Checked when the current room's slave id list holds this id; the long id is
					// cast to int for the lookup.
					if(appState.getState().getRoomNow().getSlaves_id().contains((int) slave.getId()))
						isItemSelect.add(true);
					else
						isItemSelect.add(false);
				}
				else if(itemIndex == 2){
					if (slave.getSlave_type() != GlobalFunction.DEVICE_TYPE_PLUG)
						continue;
					icon = RC.get(context, "R.drawable.remote_plugin_80x80");
					if(appState.getState().getRoomNow().getSlaves_id().contains((int) slave.getId()))
						isItemSelect.add(true);
					else
						isItemSelect.add(false);
				}
				else{
					if (((slave.getSlave_func()>>3)&0x01) == 0)
						continue;
					
					try{
						if(appState.getState().getRoomNow().getRfdevice().getId() == slave.getId())
							isItemSelect.add(true);
						else
							isItemSelect.add(false);
					}catch(Exception e){
						isItemSelect.add(false);
					}
				}
				
				hashMap = new HashMap<String, Object>();
				hashMap.put("id", slave.getId());
				hashMap.put("imageView_icon", icon); 
				hashMap.put("textView_name", GlobalFunction.getString(this, slave.getSlave_name()));
				hashMap.put("textView_name", GlobalFunction.getString(this, slave.getSlave_name()));
				
				
				ArrayList<Room> rooms = slave.getRoom();
				// Builds e.g. "label:Kitchen; Bedroom" from the slave's rooms, or "label:--" when
				// it has none.
				String roomstring = getString(RC.get(context, "R.string.atroom")) + ":";
				if(rooms.size() == 0)
				{
					roomstring += "--";
				}
				else
				{
					for(int k = 0;k<rooms.size();k++)
					{
						roomstring += rooms.get(k).getRoom_name();
						if(k != rooms.size() - 1)
							roomstring += "; ";
					}
					
				}
				hashMap.put("textView_room", roomstring);
				
				// State 0 shows the offline icon, 1 the LAN icon, and any other value the network
				// icon.
				if(slave.getSlave_state() == 0)
					hashMap.put("imageView_myconnectstate",
						RC.get(context, "R.drawable.offline"));
				else if(slave.getSlave_state() == 1){
					hashMap.put("imageView_myconnectstate",
							RC.get(context, "R.drawable.lan"));
				}
				else{
					hashMap.put("imageView_myconnectstate",
							RC.get(context, "R.drawable.network"));
				}
				
				// The last flag is the one just added for this slave, since each kept branch
				// appends exactly one.
				if(isItemSelect.get(isItemSelect.size() - 1) == false)
					hashMap.put("ItemCheck", RC.get(context, "R.drawable.uncheck"));
				else
					hashMap.put("ItemCheck", RC.get(context, "R.drawable.check"));
				
				items.add(hashMap);
				
				ltSelectedSlave.add(slave);
				
			}
		}
		
		
		return items;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		context = this;
		setContentView(RC.get(context, "R.layout.layout_dialog_listview"));
		if (Build.VERSION.SDK_INT >= 11) {   
			//API 11及以上，点击窗口之外的地方不关闭dialog  
			this.setFinishOnTouchOutside(false);   
		}   
		appState = ((GlobalClass) getApplicationContext());
		
		// When CheckForRestart returns true, setup stops here with no listeners, list or timer.
		if(appState.CheckForRestart(this))
			return;

		// Everything below reads or writes the current room, so without one the screen closes at
		// once.
		if(appState.getState().getRoomNow() == null)
		{
			finish();
			return;
		}
		
        Intent intent = getIntent();
        parentname = intent.getStringExtra("parentname");
        titlename = intent.getStringExtra("titlename");
        
        TextView textView = (TextView) findViewById(RC.get(context, "R.id.textView_title"));
		textView.setText(titlename);

		// Must be read before InitView, which calls getData and filters by it.
		itemIndex = intent.getIntExtra("itemIndex", 0);
		

		
		//点击取消
		final Button button_cancel = (Button) findViewById(RC.get(context, "R.id.button_cancel"));
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击确定,写到数据库
		final Button button_set = (Button) findViewById(RC.get(context, "R.id.button_set"));
		button_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Single pick: the tapped slave becomes the room's IR device and the current
				// slave, with its master as the current master.
				if(itemIndex == 0)
				{
					appState.getState().getRoomNow().setIrdevice(ltSelectedSlave.get(itemSelectPos));
					
					appState.getState().setSlaveNow(ltSelectedSlave.get(itemSelectPos));
					appState.getState().setMasterNow(ltSelectedSlave.get(itemSelectPos).getMaster());
				}
				else if(itemIndex != -1 ){
					//更新附加到房间的开关和插座
					
					Room[] rooms = Room.getAll(appState, true);
					// only a tapped row is moved out of the other rooms
					for(int i = 0;isClick && i<rooms.length;i++)
					{
						// Uses the last tapped row. Each Integer in a room's list is unboxed and
						// widened to long before comparing, and the room is saved as soon as its
						// match is removed.
						long slave_id = (Long) items.get(itemSelectPos).get("id");
						List<Integer> r_slave_ids = rooms[i].getSlaves_id();
						for(int j = 0;j<r_slave_ids.size();j++)
						{
							if(r_slave_ids.get(j) == slave_id)
							{
								r_slave_ids.remove(j);
								Log.d("vz", "remove:" + j);
								rooms[i].update();
								break;
							}
						}
					}
					// only the listed kind is replaced; the room's other devices stay
					for(int i = 0;i<items.size();i++)
					{
						long slave_id = (Long) items.get(i).get("id");
						// Passing an Integer calls remove(Object), deleting the id by value, not
						// by index. Each listed id is dropped and put back only when checked; e.g.
						// listed ids 5 and 9 with only 9 checked leave 9 in the room.
						appState.getState().getRoomNow().getSlaves_id().remove(Integer.valueOf((int) slave_id));
						if(isItemSelect.get(i) == true)
						{
							appState.getState().getRoomNow().getSlaves_id().add(Integer.valueOf((int) slave_id));
						}
					}
				}
				else
				{
					// itemIndex -1: the picked slave's id is stored as both the IR and the RF
					// device id of the room.
					appState.getState().getRoomNow().setIrdevice_id(ltSelectedSlave.get(itemSelectPos).getId());
					appState.getState().getRoomNow().setRfdevice_id(ltSelectedSlave.get(itemSelectPos).getId());
					
					appState.getState().setSlaveNow(ltSelectedSlave.get(itemSelectPos));
					appState.getState().setMasterNow(ltSelectedSlave.get(itemSelectPos).getMaster());
				}
				
				// Runs for every itemIndex and keeps a room's IR device unique: any other room
				// with the same IR device id gets -1 and is saved.
				Room thisRoom = appState.getState().getRoomNow();
				Room[] rooms = Room.getAll(appState, true);
				for(int i = 0;i<rooms.length;i++)
				{
					if(thisRoom == null)
						continue;
					if(thisRoom.getId() == rooms[i].getId())
						continue;
					if(rooms[i].getIrdevice_id() == thisRoom.getIrdevice_id())
					{
						rooms[i].setIrdevice_id(-1);
						rooms[i].update();
						Log.d("vz", "room:save" + i);
					}
				}
				if(appState.getState().getRoomNow() != null)
					appState.getState().getRoomNow().update();
				finish();

				
			}
		});
	
		// Called after itemIndex and the listeners are set and before the timer starts, so the
		// first refresh finds the adapter already built.
		InitView();
		
		//每3秒刷新列表
		final Handler handler = new Handler();  
        // Reposts itself every 3 s until onDestroy sets exitflag; at most one more refresh can run
        // after that. Once a row is tapped the list is no longer rebuilt, so the choice stays.
        Runnable runnable = new Runnable(){  
            @Override  
            public void run() {  
            	if(!isClick) myHandler.sendEmptyMessage(1);
                if(!exitflag)
                	handler.postDelayed(this, 3000);  
            }  
        };  
        handler.postDelayed(runnable, 3000); 
		
		
		
		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitflag = true;
		
		// The database is written only when a row was tapped during this screen's life.
		if(isClick)
		{
			appState.databaseUpdate(context);//将修改后的数据存到数据库，再次启动可以见到
		}
	}
	
	class ItemClickListener implements OnItemClickListener
	{
		final AddDeviceActivity activity;
		
		ItemClickListener(AddDeviceActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			itemSelectPos = (int) arg2;
			

			// itemIndex 0 and -1 are single pick: every flag and icon is cleared, then only the
			// tapped row is set.
			if(activity.itemIndex == 0)
			{
				for(int j = 0;j<activity.isItemSelect.size();j++)
				{
					activity.isItemSelect.set(j, false);
					activity.items.get(j).put("ItemCheck", RC.get(activity.context, "R.drawable.uncheck"));
		    	}
				activity.isItemSelect.set(arg2, true);
				activity.items.get((int) arg2).put("ItemCheck", RC.get(activity.context, "R.drawable.check"));
			} 
			else if(activity.itemIndex == -1)
			{
				for(int j = 0;j<activity.isItemSelect.size();j++)
				{
					activity.isItemSelect.set(j, false);
					activity.items.get(j).put("ItemCheck", RC.get(activity.context, "R.drawable.uncheck"));
				}
				activity.isItemSelect.set(arg2, true);
				activity.items.get((int) arg2).put("ItemCheck", RC.get(activity.context, "R.drawable.check"));
			}
			else
			{
				// Other values toggle the tapped row and redraw every check icon from the flags,
				// so several rows can stay checked.
				boolean status = !activity.isItemSelect.get((int) arg2);
				
				activity.isItemSelect.set((int) arg2, status);
				
				for(int j = 0;j<activity.items.size();j++)
				{
					if(activity.isItemSelect.get(j) == true)
						activity.items.get(j).put("ItemCheck", RC.get(activity.context, "R.drawable.check"));
					else
						activity.items.get(j).put("ItemCheck", RC.get(activity.context, "R.drawable.uncheck"));
				}
			}
			
			
			activity.adapter.notifyDataSetChanged();
			// From now on the timer skips rebuilding, so getData cannot overwrite the tapped
			// choices with the room's stored ones.
			isClick = true;
			
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the analytics library can time this page.
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
