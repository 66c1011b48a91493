/*
 * Shows which readings of a room's IR device are checked for display and lets the user toggle
 * them, with the room's switch controls listed underneath. onCreate reads the room id from the
 * intent and loads the room. If the room has no IR device, it first asks the user to pick one and
 * then restarts itself. Otherwise it fills a grid from getMapData, where each item click flips one
 * bit of the device's status mask in memory. The list of items is shared between getMapData, the
 * adapter and the click listener. onDestroy writes the IR device and every listed switch slave
 * back, then updates the database.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.dialog.AddDeviceDialogActivity;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinecontrol.DalronexSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddMainWidgetActivity extends FragmentActivity {

	
	private Context context;
	
	/**
	 * Text for the back label; blanks are used when the intent carries no "parentname".
	 */
	private String parentname = "      ";
	/**
	 * -1 means the intent carried no room id, and onCreate then closes the screen at once.
	 */
	private long roomid = -1;
	private GlobalClass globalClass;
	/**
	 * Used only by addDeviceTips, for a 20 ms buzz when the vibrate setting is on.
	 */
	private Vibrator vibrator = null;
	
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		
		// Any exception is caught and dropped. For example, room is still null when onCreate
		// finished early because roomid was -1.
		try{
			// Saves the IR device together with the status mask changes made by item clicks; the
			// database update follows only after all slaves are written.
			room.getIrdevice().Copy().update();
			for(int i = 0; i < kswitchList.size(); i++){
				// Each switch slave is written back here, which is why InitView keeps every
				// DalronexSwitch in kswitchList.
				kswitchList.get(i).getSlave().Copy().update();
			}
			globalClass.databaseUpdate(context);
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		// On each resume this activity becomes the current context in the shared state.
		globalClass.getState().setContextNow(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		setContentView(RC.get(context, "R.layout.roomaddwidget"));
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		Intent intent = this.getIntent();
		parentname = intent.getStringExtra("parentname");
		roomid = intent.getLongExtra("roomid", -1);
		
		if(roomid == -1){
			finish();
			return;
		}
				
		globalClass = (GlobalClass)getApplicationContext();
		
		// When CheckForRestart reports true, onCreate stops before any view is bound or any room
		// is loaded.
		if(globalClass.CheckForRestart(this)){
			return;
		}
		
		room = Room.get(globalClass, roomid);
		
		Slave irdevice = room.getIrdevice();
		// Without an IR device there is nothing to list, so the device picker opens and the rest
		// of the screen is not built.
		if(irdevice == null){
			addDeviceTips();
			return;
		}

		TextView tv = (TextView) findViewById(RC.get(context, "R.id.textView1"));
		tv.setText(irdevice.getSlave_name()+" "+getString(RC.get(context, "R.string.addtomaintips")));
		
		//回退至前一Activity， 文本type
		tv = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
		if(parentname == null){
			parentname = "      ";
		}
		tv.setText(parentname);
		tv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn = (Button)findViewById(RC.get(context, "R.id.button_back"));
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//确定
		TextView okbtn = (TextView)findViewById(RC.get(context, "R.id.textView_ok"));
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//初始化
		GridViewRefresh();
		InitView();
	}
	
	/**
	 * items is the very list the adapter shows; getMapData clears and refills it in place, so the
	 * click listener only needs notifyDataSetChanged.
	 */
	SimpleAdapter adapter;
	Room room;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private ArrayList<DalronexSwitch> kswitchList = new ArrayList<DalronexSwitch>();

	private void GridViewRefresh() {
		// Height of one grid row in pixels, converted from 100 dp.
		int dp120 = GlobalFunction.dip2px(this, 100, true);
		
		GridView MainGrid = (GridView) findViewById(RC.get(context, "R.id.gridview1")); // 获得GridView的实例对象  
		items = getMapData();
		
		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams)MainGrid.getLayoutParams();
		// Two items per row are assumed. For example, 5 items gives 5/2 = 2 full rows plus one row
		// for the odd item, so the grid is 3 row heights tall and shows every item.
		linearParams.height = dp120*(items.size()/2);
		if(items.size()%2 != 0){
			linearParams.height += dp120;
		}
		MainGrid.setLayoutParams(linearParams);
		
		MainGrid.setSelector(RC.get(context, "R.drawable.grid_view_selector"));

	    // Only the display keys are bound to views; "status_bit" stays in each map for the click
	    // listener.
	    adapter = new SimpleAdapter(this, items, RC.get(context, "R.layout.item_state"), new String[] {"textView_name","imageView_check","imageView_icon", "textView_msg"},  
                new int[] {RC.get(context, "R.id.textView_name"),RC.get(context, "R.id.imageView_check"),RC.get(context, "R.id.imageView_icon"), RC.get(context, "R.id.textView_msg")});  
	    MainGrid.setAdapter(adapter);
	    MainGrid.setOnItemClickListener(new ItemClickListener(this));
	}
	
	
	
	/**
	 * Builds a DalronexSwitch for each switch slave of the state's current room. Switches without a
	 * master are removed from that room instead of shown.
	 */
	private void InitView(){
		LinearLayout layout = (LinearLayout)findViewById(RC.get(this, "R.id.LayOut0"));
		
		// Switches are taken from the shared state's current room, not from the room field loaded
		// by id.
		ArrayList<Slave> KswitchList  = globalClass.getState().getRoomNow().getSlaves();
		
		kswitchList.clear();
		for(int i = 0; i < KswitchList.size(); i++)
		{
			if(KswitchList.get(i).getSlave_type() == GlobalFunction.DEVICE_TYPE_SWITCH)
			{
				if(KswitchList.get(i).getMaster()==null)
				{
					globalClass.getState().getRoomNow().removeSlave(KswitchList.get(i));
					continue;
				}
				//自定义控件
				DalronexSwitch ks = new DalronexSwitch(this);
				kswitchList.add(ks);
				ks.Init(globalClass, KswitchList.get(i));
				ks.SetMode(2);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.leftMargin = GlobalFunction.dip2px(this, 3, true);
				linearParams.rightMargin = GlobalFunction.dip2px(this, 3, true);
				linearParams.topMargin = GlobalFunction.dip2px(this, 3, true);
				linearParams.bottomMargin = GlobalFunction.dip2px(this, 3, true);
				layout.addView(ks, linearParams);
			}
		}
	}
	
	
	/**
	 * Opens the device picker with request code 1, limited to the two IR device types, for this
	 * room id.
	 */
	private void addDeviceTips(){
		if(globalClass.getSettings().isVibrateFlag())
			vibrator.vibrate(20);
		
		Intent intent = new Intent(AddMainWidgetActivity.this,AddDeviceDialogActivity.class);
		intent.putExtra("roomid", roomid);
		intent.putExtra("type", GlobalFunction.DEVICE_TYPE_IR);
		intent.putExtra("type2", GlobalFunction.DEVICE_TYPE_IRNEW);
		intent.putExtra("title", getString(RC.get(context, "R.string.selectdevice"))); 
		startActivityForResult(intent, 1);
	}
	
	/**
	 * The device chosen in AddDeviceDialogActivity becomes the room's IR device, and this screen
	 * starts again to show its readings. Without a choice the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && data != null){
			room.setIrdevice_id(data.getLongExtra("slaveid", -1));
			room.update();
			// Takes the device out of every other room, so one IR device stays tied to one room.
			Room[] rooms = Room.getAll(globalClass, true);
			for (int i = 0; i < rooms.length; i++) {
				if(room.getId() != rooms[i].getId() && rooms[i].getIrdevice_id() == room.getIrdevice_id()){
					rooms[i].setIrdevice_id(-1);
					rooms[i].update();
				}
			}
			// The same intent still carries roomid, so the new instance reloads the room, now with
			// its IR device set.
			startActivity(getIntent());
		}
		// The current instance closes in every case, whether or not a restart was started.
		finish();
	}
	
	
	/**
	 * Static nested class that reaches the activity's items, room and adapter only through the
	 * reference it is given.
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {

		final AddMainWidgetActivity activity;
		
		ItemClickListener(AddMainWidgetActivity activity){
			this.activity = activity;
		}
		
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			
		
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
			
			// The bit comes from the map at the clicked position: 0 to 3 for readings, 16 for
			// network and 17 for battery.
			int bit = (Integer) activity.items.get(arg2).get("status_bit");
		
			Slave irdevice = activity.room.getIrdevice();
			int status_mask = irdevice.getSlave_status_mask();
			
			// Flips one bit. For example, with mask 0b0101 and bit 2, the bit is set, so it is
			// cleared and the mask becomes 0b0001.
			if(((status_mask>>bit) & 0x01) > 0){
				status_mask &= ~(0x01<<bit);
			}else{
				status_mask |= 0x01<<bit;
			}
			
			// The change only lives in memory until onDestroy writes the IR device back.
			irdevice.setSlave_status_mask(status_mask);
			
			activity.getMapData();
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the shared items list from the IR device. A network row always comes first,
	 * followed by a row for each set status bit from 0 to 3, except bit 2, plus a battery row
	 * after the signal row.
	 */
	final ArrayList<Map<String, Object>>  getMapData(){
		// read position in the status value bytes
		int offset = 0;
		ArrayList<Map<String, Object>> items = this.items;
		items.clear();
		
		Slave irdevice = room.getIrdevice();
		// status says which readings are present in value; status_mask says which rows show as
		// checked.
		int status = irdevice.getSlave_status();
		int status_mask = irdevice.getSlave_status_mask();
		// bits 16 and up: network and battery
		int high_mask = status_mask >> 16;
		byte[] value = irdevice.getSlave_status_value();
		
		//**************插入网络连接状态***************//
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("textView_name", getString(RC.get(context, "R.string.net")));
		map.put("imageView_icon", RC.get(context, "R.drawable.lan"));
		map.put("textView_msg", getString(GlobalFunction.connectionString[irdevice.getSlave_state()]));
		map.put("status_bit", 16);
		
		// Bit 0 of high_mask is bit 16 of the mask, the same bit the network row toggles.
		if((byte) ((high_mask >> 0) & 0x01) != 0)
			map.put("imageView_check", RC.get(context, "R.drawable.check"));
		else
			map.put("imageView_check", RC.get(context, "R.drawable.uncheck"));
		items.add(map);
		//**************插入网络连接状态***************//
		
		for(int i = 0; i < GlobalFunction.stateString.length; i++)
		{
			// Each handled bit that is set uses two bytes of value, so the bit order fixes the
			// layout. With status 0b1011, temperature is in bytes 0–1, humidity in 2–3 and
			// signal/battery in 4–5.
			if((byte) ((status >> i) & 0x01) > 0)
			{
				switch(i)
				{
				case 0://温度
					map = new HashMap<String, Object>();
					map.put("textView_name", getString(GlobalFunction.stateString[i]));
					map.put("imageView_icon", RC.get(context, "R.drawable.temp"));
					// Low byte first: bytes 0x1A, 0x00 give 26 + 0 × 256 = 26°C.
					map.put("textView_msg", String.valueOf((value[offset]&0x00ff)+((value[offset+1]&0x00ff)<<8))+"°C");
					if((byte) ((status_mask >> i) & 0x01) != 0)
						map.put("imageView_check", RC.get(context, "R.drawable.check"));
					else
						map.put("imageView_check", RC.get(context, "R.drawable.uncheck"));
					map.put("status_bit", i);
					items.add(map);
					offset += 2;
					break;
					
				case 1://湿度
					map = new HashMap<String, Object>();
					map.put("textView_name", getString(GlobalFunction.stateString[i]));
					map.put("imageView_icon", RC.get(context, "R.drawable.humi"));
					map.put("textView_msg", String.valueOf((value[offset]&0x00ff)+((value[offset+1]&0x00ff)<<8))+"%");
					if((byte) ((status_mask >> i) & 0x01)  != 0)
						map.put("imageView_check", RC.get(context, "R.drawable.check"));
					else
						map.put("imageView_check", RC.get(context, "R.drawable.uncheck"));
					map.put("status_bit", i);
					items.add(map);
					offset += 2;
					break;
				// Bit 2 adds no row, but its two bytes are still skipped so later readings stay
				// aligned.
				case 2:
					offset += 2;
					break;
				case 3://信号与电量
					map = new HashMap<String, Object>();
					map.put("textView_name", getString(RC.get(this, "R.string.signal")));
					map.put("imageView_icon", RC.get(context, "R.drawable.icon_signal_60x60"));
					// The second byte of the pair is the signal percent; the first byte holds the
					// battery.
					map.put("textView_msg", String.valueOf((value[offset+1]&0x00ff))+"%");
					if((byte) ((status_mask >> i) & 0x01)  != 0)
						map.put("imageView_check", RC.get(context, "R.drawable.check"));
					else
						map.put("imageView_check", RC.get(context, "R.drawable.uncheck"));
					map.put("status_bit", i);
					items.add(map);
					int battery = value[offset]&0x00ff;
					// A battery byte of 255 adds no battery row.
					if(battery!=255)
					{
						map = new HashMap<String, Object>();
						// Bit 0x80 picks the charging icon and is then cleared for the number:
						// 0x85 shows 5%.
						if((battery & 0x80) == 0)
							map.put("imageView_icon", RC.get(context, "R.drawable.battery"));
						else
							map.put("imageView_icon", RC.get(context, "R.drawable.battery_charging"));
						battery &= ~0x80;
						map.put("textView_msg", String.valueOf(battery)+"%");
						map.put("textView_name", getString(RC.get(this, "R.string.battery")));
						// The battery row is checked from bit 1 of high_mask, which is mask bit
						// 17, matching its status_bit.
						if((byte) ((high_mask >> 1) & 0x01)  != 0)
							map.put("imageView_check", RC.get(context, "R.drawable.check"));
						else
							map.put("imageView_check", RC.get(context, "R.drawable.uncheck"));
						map.put("status_bit", 17);
						items.add(map);
					}
					offset += 2;
					break;
				}
			}
		}
		return items;
	}

}
