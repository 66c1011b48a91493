/*
 * Lists the trigger choices for a smart task: a timer entry first, then one entry for each slave
 * in any room whose status has bit 2 set. Picking the timer opens NewSmartTaskSetTimeActivity and
 * passes its result straight back. Picking a switch returns its sensor data to the caller at once.
 * list1 holds the row maps for both the adapter and the click handler, so a list position indexes
 * list1 directly.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSmartTaskSetIfActivity extends Activity {

	Context context;
	private GlobalClass appState;
	private String parentname = "      ";
	List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	/**
	 * Request code for the time screen; onActivityResult does not check it.
	 */
	int REQUEST_IF = 1;
	
	
    private List<Map<String, Object>> getData1() {
    	// Cleared so a repeat call does not add the rows twice.
    	list1.clear();
    	Map<String, Object> map = new HashMap<String, Object>();
    	
        map = new HashMap<String, Object>();
        map.put("imageview1", RC.get(context, "R.drawable.task_timer_80x80"));
        map.put("textview1", this.getString(RC.get(context, "R.string.tasktime")));
        map.put("textview_msg", " ");
        list1.add(map);
        
        // Rows follow room order, then slave order within each room.
        Room[] room_list = Room.getAll(appState, true);
		for (int i = 0; i < room_list.length; i++) 
		{
			ArrayList<Slave> slave_list = room_list[i].getSlaves();
			for (int j = 0; j < slave_list.size(); j++) 
			{
				Slave slave_base = slave_list.get(j);
				
				// bit 2 of the status marks a switch that supports double click
				if( (( slave_base.getSlave_status() >> 2) & 0x01) != 0)
				{
					map = new HashMap<String, Object>();
					map.put("imageview1", RC.get(context, "R.drawable.kt1_120x120"));
					String switchstr = this.getString(RC.get(context, "R.string.ifswitchdoubleclick"));
					map.put("textview1", switchstr);
					map.put("textview_msg", slave_base.getSlave_name());
					map.put("sensorType", 0);
					map.put("sensorEdge", 0xf2);
					map.put("sensorSlaveid", slave_base.getSlave_id());
					// The returned trigger name joins the slave name with the switch label.
					map.put("name", slave_base.getSlave_name()+switchstr);
					list1.add(map);
				}
			}
		}
        
        return list1;
    }
    
	
	private void viewInit() 
	{
		ListView listView1 = (ListView) findViewById(RC.get(context, "R.id.listView1"));
		SimpleAdapter adapter = new SimpleAdapter(appState, getData1(),
				RC.get(context, "R.layout.item_iflistitem"),
							new String[] {"imageview1", "textview1","textview_msg"},  
							new int[] {RC.get(context, "R.id.imageview1"),
										RC.get(context, "R.id.textview1"), 
										RC.get(context, "R.id.textview_msg")  });
		
		listView1.setSelector(RC.get(context, "R.drawable.grid_view_selector"));
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,	long arg3) 
			{
				// Row 0 is the timer and has no sensor keys, so only later rows reach the sensor
				// branch below.
				if(position == 0)
				{
					Intent intent = new Intent(NewSmartTaskSetIfActivity.this, NewSmartTaskSetTimeActivity.class);
					intent.putExtra("parentname", NewSmartTaskSetIfActivity.this.getString(RC.get(context, "R.string.task")));
					startActivityForResult(intent, REQUEST_IF);
				}
				else
				{
					Intent returnIntent=new Intent();
					returnIntent.putExtra("triggerMode", 1);
					// The casts need each switch row to hold Integer sensor fields and a byte
					// array from getSlave_id.
					returnIntent.putExtra("sensorType", ((Integer) list1.get(position).get("sensorType")).intValue());
					returnIntent.putExtra("sensorEdge", ((Integer) list1.get(position).get("sensorEdge")).intValue());
					returnIntent.putExtra("sensorSlaveid", (byte[]) list1.get(position).get("sensorSlaveid"));
					returnIntent.putExtra("triggerName", (String) list1.get(position).get("name"));
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		});
		GlobalFunction.setListViewHeightBasedOnChildren(listView1,0);
	}
	
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		        
       // Any result from the time screen, including a cancel with null data, is passed on
       // unchanged, and this screen then closes too.
       setResult(resultCode, data);
       finish();
		
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);         
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        context = this;
        setContentView(RC.get(context, "R.layout.layout_set_startcondition"));
        parentname = getIntent().getStringExtra("parentname");  
        appState = (GlobalClass) getApplicationContext();
        if(!appState.CheckForRestart(this))
        {
        	TextView textview_back = (TextView) findViewById(RC.get(context, "R.id.textView_back"));  
			// Falls back to six spaces so the back label is never null.
			if (parentname == null)
				parentname= "      ";
			textview_back.setText(parentname);
			textview_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
			Button button_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
			button_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
        	viewInit();	
       }
    }	
	

	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		StatService.onResume(this);
		appState.getState().setContextNow(this);
	}
}
