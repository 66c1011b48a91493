/*
 * A dialog-style activity that assigns one device, whose id and type come from the launching
 * intent, to a room the user picks. It lists every room along with that room's current devices of
 * the same type. The user checks a single row, and the set button writes the assignment and then
 * detaches the device from the other rooms. Master and IR types are stored as a room's single IR
 * device, while other types go into the room's slave list.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToRoomDialogActivity extends Activity {
	
	GlobalClass gC;
	Context ct;
	/**
	 * Defaults to 0 until onCreate reads the intent extra; it chooses both the row summary in
	 * getData and how the set button stores the device.
	 */
	int type = 0;
	long slaveid;
	SimpleAdapter adapter;
	/**
	 * getData clears and refills this same instance, so the adapter and the click listener both
	 * work on the maps it holds.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * A value of -1 means no row is checked, and the set button then returns without doing
	 * anything.
	 */
	int select_pos = -1;
	/**
	 * Builds one row per room. For IR-like types the second line shows the room's IR device name,
	 * or "--" if it has none. For other types it joins the names of matching slaves, each followed
	 * by "; ", so two switches named A and B give "A; B; ". For a type outside curtain, switch and
	 * camera, textView2 is never set.
	 */
	private List<Map<String, Object>> getData() {
		list.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		
		Room[] rooms = Room.getAll(gC, true);
		if(rooms != null){
			for (int i = 0; i < rooms.length; i++) {
				map = new HashMap<String, Object>();
				map.put("id", rooms[i].getId());
				map.put("textView1", rooms[i].getRoom_name());
				if(type == GlobalFunction.DEVICE_TYPE_MASTER || 
						type == GlobalFunction.DEVICE_TYPE_IR ||
								type == GlobalFunction.DEVICE_TYPE_IRNEW){
					Slave irdevice = rooms[i].getIrdevice();
					String list_txt = "";
					String txt = "";
					if(irdevice == null){
						txt = list_txt + "--"; 
					}
					else{
						txt = list_txt + irdevice.getSlave_name();
					}
					map.put("textView2", getString(RC.get(ct, "R.string.diyirdevice")) + ": " + txt);
				}
				else{
					String list_txt = "";
					ArrayList<Slave> slaves = rooms[i].getSlaves();
					if(slaves.size() != 0){
						for (int j = 0; j < slaves.size(); j++) {
							if(slaves.get(j).getSlave_type() == type){
								list_txt += (type == GlobalFunction.DEVICE_TYPE_CAMERA ? CameraSlaveHelper.getName(slaves.get(j)) : slaves.get(j).getSlave_name()) + "; ";
							}
						}
						if("".equals(list_txt)){
							list_txt += "--";
						}
					}
					else{
						list_txt += "--";
					}
					if(type == GlobalFunction.DEVICE_TYPE_CURTAIN){
						map.put("textView2", getString(RC.get(ct, "R.string.kcurtain1")) + ": " + list_txt);
					}
					else if(type == GlobalFunction.DEVICE_TYPE_SWITCH){
						map.put("textView2", getString(RC.get(ct, "R.string.kswitch")) + ": " + list_txt);
					}
					else if(type == GlobalFunction.DEVICE_TYPE_CAMERA){
						map.put("textView2", getString(RC.get(ct, "R.string.camera")) + ": " + list_txt);
					}
				}
				
				// Every row starts unchecked, and the click listener swaps the icon for the chosen
				// row.
				map.put("imageView1", RC.get(ct, "R.drawable.uncheck"));
				list.add(map);
			}
		}
		
		return list;
	}
	private void viewInit() {
		ListView listview = (ListView) findViewById(RC.get(ct, "R.id.listView1"));
		adapter = new SimpleAdapter(gC, getData(),
				RC.get(ct, "R.layout.item_dialog_addtoroom_listitem"),
				new String[]{"textView1","textView2", "imageView1"}, 
				new int[]{RC.get(ct, "R.id.textView1"), 
							RC.get(ct, "R.id.textView2"), 
							RC.get(ct, "R.id.imageView1")});
		listview.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClickListener());
	}
	
	// Marks the clicked room as the only checked one
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int pos = 0; pos < list.size(); pos++) {
				list.get(pos).put("imageView1", RC.get(ct, "R.drawable.uncheck"));
			}
			
			// For example, clicking row 2 of 4 first resets rows 0 through 3 to unchecked and then
			// marks row 2 as checked.
			list.get(position).put("imageView1", RC.get(ct, "R.drawable.check"));
			adapter.notifyDataSetChanged();
			select_pos = position;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Relays RESULT_OK or result code 10 back to this activity's caller and closes it; any
		// other result code is ignored.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		else if(resultCode == 10){
			setResult(10);
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_dialog_listview"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Keeps the dialog open when the user touches outside it; this call only exists from
			// API 11 onward.
			setFinishOnTouchOutside(false);
		}
		Intent intent = this.getIntent();
		slaveid = intent.getLongExtra("id", -1);
		type = intent.getIntExtra("type", 0);
		
		gC = (GlobalClass)this.getApplication();
		// When a restart is needed, onCreate returns before the buttons and the list are wired up.
		boolean isRestart = gC.CheckForRestart(this);
		if(isRestart){
			return;
		}
		
		Button btn = (Button)findViewById(RC.get(ct, "R.id.button_set"));
			btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(select_pos == -1){
					return;
				}
				// The id was stored as a Long in getData, so this cast unboxes it.
				long room_id = (Long) list.get(select_pos).get("id");
				Room room = Room.get(gC, room_id);
				
				//如果，要加入的是主机或者红外
				if(type == GlobalFunction.DEVICE_TYPE_MASTER ||
						type == GlobalFunction.DEVICE_TYPE_IR ||
								type == GlobalFunction.DEVICE_TYPE_IRNEW){
					room.setIrdevice_id(slaveid);
					room.update();
				}
				else{
					// The room is persisted only when addSlave reports a change.
					if(room.addSlave(slaveid)){
						room.update();
					}
				}
				
				Room[] rooms = Room.getAll(gC, true);
				for (int i = 0; i < rooms.length; i++) {
					if(room != null && room.getId() != rooms[i].getId()){
						if(type == GlobalFunction.DEVICE_TYPE_MASTER ||
								type == GlobalFunction.DEVICE_TYPE_IR ||
										type == GlobalFunction.DEVICE_TYPE_IRNEW){
							// The chosen room now holds slaveid, so any other room with the same
							// IR id is reset to -1.
							if(rooms[i].getIrdevice_id() == room.getIrdevice_id()){
								rooms[i].setIrdevice_id(-1);
								rooms[i].update();
								Log.d("vz", "room:save"+i);
							}
						}
						else{
							// This inner loop runs once for each outer pass, and a room is updated
							// only when removeSlave reports true.
							for (int j = 0; j < rooms.length; j++) {
								if(room != null && room.getId() != rooms[j].getId()){
									if(rooms[j].removeSlave(slaveid)){
										rooms[j].update();
									}
								}
							}
						}
					}
				}
				// Closes without setting a result.
				finish();
			}
			
		});
		btn = (Button)findViewById(RC.get(ct, "R.id.button_cancel"));
			btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		viewInit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the stats service can time the visit.
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
