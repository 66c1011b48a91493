/*
 * Shows one row per slave device of every master in the app-wide GlobalClass device list, with
 * icon, name, rooms and connection icon, and opens a detail screen when a row is tapped. onCreate
 * builds the list and starts a 10-second timer that sends message 1 to myHandler, which rebuilds
 * it; onResume rebuilds it too. getDbInfo takes a snapshot string of the slave list at creation
 * and again in onDestroy, and if the two differ, globalClass.databaseUpdate is called. A RESULT_OK
 * result without isRestart is passed up to the caller and the screen closes.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NetworkHelper;

public class DeviceManageActivity extends Activity
{
	/**
	 * Back label used when the intent has no "parentname"; onCreate overwrites this field and puts
	 * the spaces back if it reads null.
	 */
	private String parentname = "      ";
	Context context;
	private Vibrator vibrator;
	/**
	 * Snapshot from getDbInfo taken at the end of onCreate. It stays null if onCreate returned
	 * early for a restart, and then onDestroy skips the comparison.
	 */
	private String lastInfo;
	String TAG = "DeviceManageActivity";
	GlobalClass globalClass;
	/**
	 * Set in onDestroy. The timer checks it before rescheduling, so at most one more tick fires
	 * after destroy.
	 */
	boolean exitflag = false;
	/**
	 * Row maps shared by getData, which fills them, and the click listener, which reads
	 * device_type and id by position. InitView clears and refills this list before it binds a new
	 * adapter, so positions match the adapter's rows.
	 */
	List<Map<String, Object>> datalist0 = new ArrayList<Map<String, Object>>();
	/**
	 * Handles message 1, which the timer in onCreate sends, by rebuilding the list on the main
	 * thread.
	 */
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					InitView();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Clears datalist0, appends rows for each master's slaves in master order, binds a fresh
	 * SimpleAdapter that maps the four keys onto the row views, then sizes the ListView.
	 */
	final void InitView()
	{
		ListView listView1 = (ListView) findViewById(com.dalronex.tools.RC.get(context, "R.id.listView1"));
		ArrayList<Master> MasterArray = globalClass.getDevicelist().getMasterList();
		datalist0.clear();
		for (int i = 0; i < MasterArray.size(); i++)
			getData(MasterArray.get(i).getSlavesFromGlobal());
		// 实例化一个适配器
		SimpleAdapter myAdapterss = new SimpleAdapter(
				this, datalist0, com.dalronex.tools.RC.get(context, "R.layout.devicelistviewitem"),
				new String[] {"imageView_icon", "textView_name", "textView_room", "imageView_myconnectstate"},
				new int[] {com.dalronex.tools.RC.get(context, "R.id.imageView_icon"), com.dalronex.tools.RC.get(context, "R.id.textView_name"), com.dalronex.tools.RC.get(context, "R.id.textView_room"), com.dalronex.tools.RC.get(context, "R.id.ItemConnect")});
		//将适配器添加到ListView中
		listView1.setAdapter(myAdapterss);

		// Type 4, which getData sets for camera rows, opens CameraManageDetailActivity. Any other
		// type opens DeviceManageDetailActivity with ismaster false. Both pass the slave id as a
		// long.
		listView1.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				if ((Integer) datalist0.get(position).get("device_type") == 4)
				{
					Intent intent = new Intent(globalClass, CameraManageDetailActivity.class);
					intent.putExtra("parentname", getString(com.dalronex.tools.RC.get(context, "R.string.Back")));
					intent.putExtra("id", ((Long) datalist0.get(position).get("id")).longValue());
					startActivity(intent);
				}
				else
				{
					try
					{
						Intent intent = new Intent(globalClass, DeviceManageDetailActivity.class);
						intent.putExtra("parentname", getString(com.dalronex.tools.RC.get(context, "R.string.Back")));
						intent.putExtra("id", ((Long) datalist0.get(position).get("id")).longValue());
						intent.putExtra("ismaster", false);
						startActivity(intent);
					}
					catch (Exception e)
					{
						Log.d(TAG, e.toString());
					}
				}
			}
		});
		GlobalFunction.setListViewHeightBasedOnChildren(listView1, 0);

	}

	/**
	 * Appends to datalist0 instead of a new list and returns datalist0, so the caller must clear
	 * it first. For a slave with a non-null slave id, types 6, 7, 0 and 8 get their own icons,
	 * while 1, 5 and other types keep the ks1 default. Types outside 0, 1, 5, 6, 7 and 8 get no
	 * textView_name, which SimpleAdapter shows as empty text.
	 */
	private List<Map<String, Object>> getData(ArrayList<Slave> lt)
	{
		for (int i = 0; i < lt.size(); i++)
		{
			Slave tempslave = lt.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			int device_Image = com.dalronex.tools.RC.get(context, "R.drawable.ks1_120x120");
			map.put("device_type", tempslave.getSlave_type());
			// A null slave id marks a possible camera. Only when CameraMasterHelper.isCamera holds
			// for its master does the row get the camera icon, the camera name and type 4.
			// Otherwise it keeps the default icon and has no name or connection icon.
			if (tempslave.getSlave_id() != null)
			{
				if (tempslave.getSlave_type() == 6)
				{
					device_Image = com.dalronex.tools.RC.get(context, "R.drawable.kt1_120x120");
					if (tempslave.getSlave_name().equals("KT1"))
						map.put("textView_name", tempslave.getSlave_name());
					else
						map.put("textView_name", tempslave.getSlave_name() + "");
				}
				else if (tempslave.getSlave_type() == 7)
				{
					device_Image = com.dalronex.tools.RC.get(context, "R.drawable.remote_plugin_80x80");
					if (tempslave.getSlave_name().equals("KP1"))
						map.put("textView_name", tempslave.getSlave_name());
					else
						map.put("textView_name", tempslave.getSlave_name() + "");
				}
				else if (tempslave.getSlave_type() == 0)
				{
					device_Image = com.dalronex.tools.RC.get(context, "R.drawable.kc1_120x120");
					if (tempslave.getSlave_name().equals("KC1"))
						map.put("textView_name", tempslave.getSlave_name());
					else
						map.put("textView_name", tempslave.getSlave_name() + "");
				}
				else if (tempslave.getSlave_type() == 1 || tempslave.getSlave_type() == 5)
				{
					if (tempslave.getSlave_name().equals("KS1"))
						map.put("textView_name", tempslave.getSlave_name());
					else
						map.put("textView_name", tempslave.getSlave_name() + "");
				}
				else if (tempslave.getSlave_type() == 8)
				{
					device_Image = com.dalronex.tools.RC.get(context, "R.drawable.curtain_120x120");
					map.put("textView_name", tempslave.getSlave_name());
				}
				// Slave state 0 shows offline, 1 shows lan, and any other value shows network.
				if (tempslave.getSlave_state() == 0)
					map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.offline"));
				else if (tempslave.getSlave_state() == 1)
					map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.lan"));
				else
					map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.network"));
			}
			else
			{
				Log.d("vz", "camera:" + CameraSlaveHelper.getStatus(tempslave));
				if (CameraMasterHelper.isCamera(tempslave.getMaster()))
				{
					Log.d("vz", "camera1:true");
					device_Image = com.dalronex.tools.RC.get(context, "R.drawable.cam_120x120");
					map.put("textView_name", CameraSlaveHelper.getName(tempslave));
					map.put("device_type", 4);
					int netType = NetworkHelper.getNetworkType2(this);
					// Network type 0 or camera status 0 shows offline, network type 4 shows lan,
					// and anything else shows network.
					if (netType == 0 || CameraSlaveHelper.getStatus(tempslave) == 0)
					{
						map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.offline"));
					}
					else if (netType == 4)//局域网摄像头
						map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.lan"));
					else
						map.put("imageView_myconnectstate", com.dalronex.tools.RC.get(context, "R.drawable.network"));
				}
			}
			map.put("imageView_icon", device_Image);

			ArrayList<Room> slaveroom;
			slaveroom = tempslave.getRoom();
			// Room label: the atroom string plus ": ", then room names joined by "; ", or "--"
			// when there are no rooms. For example, rooms A and B give "<atroom>: A; B".
			String roomname = getString(com.dalronex.tools.RC.get(context, "R.string.atroom")) + ": ";
			if (slaveroom.size() == 0)
				roomname += "--";
			else
			{
				for (int j = 0; j < slaveroom.size(); j++)
				{
					roomname += slaveroom.get(j).getRoom_name();
					if (j != slaveroom.size() - 1)
						roomname += "; ";
				}
			}
			map.put("textView_room", roomname);

			// The click listener casts this value to Long, so getId must yield a boxed Long here.
			map.put("id", tempslave.getId());
			datalist0.add(map);
		}
		return datalist0;
	}

	/**
	 * Joins, for each slave in the global slave list, its id, name, password, switch name, master
	 * id and every room id, with no separators. onCreate and onDestroy compare the result to
	 * detect edits made while this screen was open.
	 */
	private String getDbInfo()
	{
		String connectFlag = "";
		for (int i = 0; i < globalClass.getDevicelist().getSlaveList().size(); i++)
		{
			connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getId();
			connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getSlave_name();
			connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getSlave_pwd();
			connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getSlave_switch_name();
			connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getMaster().getId();
			for (int j = 0; j < globalClass.getDevicelist().getSlaveList().get(i).getRoom().size(); j++)
			{

				connectFlag += globalClass.getDevicelist().getSlaveList().get(i).getRoom().get(j).getId();
			}
		}
		return connectFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data, and with isRestart absent or false, closes this screen and
		// forwards the same code and intent. Any other result leaves the screen open for onResume
		// to refresh.
		if (null != data && resultCode == RESULT_OK)
		{
			if (!data.getBooleanExtra("isRestart", false))
			{
				this.setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(com.dalronex.tools.RC.get(context, "R.layout.layout_devicemanage"));
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		parentname = getIntent().getStringExtra("parentname");
		globalClass = ((GlobalClass) getApplicationContext());
		// When CheckForRestart returns true, setup stops here: no listeners, no timer, and
		// lastInfo stays null.
		if (globalClass.CheckForRestart(this))
		{
			return;
		}
		TextView textView_back = (TextView) findViewById(com.dalronex.tools.RC.get(context, "R.id.textView_back"));
		if (parentname == null)
			parentname = "      ";
		textView_back.setText(parentname);
		textView_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Button button_back = (Button) findViewById(com.dalronex.tools.RC.get(context, "R.id.button_back"));
		button_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		final ImageView imageView1 = (ImageView) findViewById(com.dalronex.tools.RC.get(context, "R.id.imageView1"));
		imageView1.setOnTouchListener(new BtTouchListener());
		imageView1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DeviceManageActivity.this, AddMyDeviceActivity.class);
				intent.putExtra("parentname", getString(com.dalronex.tools.RC.get(context, "R.string.Back")));
				// onActivityResult does not check this request code.
				startActivityForResult(intent, 1);
			}
		});
		// Builds the list at once. onResume rebuilds it again right after onCreate.
		InitView();
		// Runs on the main looper: every 10000 ms it sends message 1 to myHandler to refresh
		// connection states, and reposts itself while exitflag is false.
		final Handler handler = new Handler();  
	    Runnable runnable = new Runnable() 
	    {  
	        @Override  
	        public void run() 
	        {  
	            // handler自带方法实现定时器  
	            myHandler.sendEmptyMessage(1);
	    		if(!exitflag)handler.postDelayed(this, 10000);  
	        }  
	    };    
	    handler.postDelayed(runnable, 10000);
	    // Taken after the views and timer are set up, as the baseline for onDestroy.
	    lastInfo = getDbInfo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		exitflag = true;
		// Calls databaseUpdate only when the slave data changed during this screen's lifetime.
		if (lastInfo != null && !lastInfo.equals(getDbInfo()))
			globalClass.databaseUpdate(context);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with StatService.onResume for page statistics.
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		// Rebuilds on every return, so changes made in a detail or add screen show at once.
		InitView();
	}

}
