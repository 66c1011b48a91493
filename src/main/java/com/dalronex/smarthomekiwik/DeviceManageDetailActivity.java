/*
 * Shows the details of one device, looked up from the "id" extra, as a list of rows whose first
 * rows open editors for the name, the rooms and the account settings, and which may offer a
 * firmware upgrade on the last row. onCreate fills the static string-resource tables, finds the
 * slave, wires the buttons, builds the list through InitView and getData, and starts MyThread.
 * Every 3 seconds that thread fetches the server's firmware version for a master device (until it
 * gets a value other than -1) and sends message 1 to myHandler, which rebuilds the list. onDestroy
 * sets exitflag to end the thread, and onPause writes the displayed name back to the stored slave.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

import org.json.JSONObject;

import unnamed.NetworkHelper;

public class DeviceManageDetailActivity extends Activity {
	public static int [] connectionString;
	private MySimpleAdapter adapter;
	/**
	 * -1 means the server version is not known yet, either because it was never fetched or because
	 * the fetch failed; MyThread keeps retrying while it stays -1, and the adapter offers no
	 * upgrade.
	 */
	int hardwareVersion = -1;
	/**
	 * Written by onDestroy on the UI thread and polled by MyThread's loop, which stops once it is
	 * true.
	 */
	boolean exitflag = false;
	/**
	 * Text for the back label; the blank default is also restored in onCreate when the
	 * "parentname" extra is absent.
	 */
	private String parentname = "      ";
	long id = -1;
	GlobalClass gC;
	private Master master;
	Slave slave;
	Context ct;
	
	/**
	 * Each entry is a string resource id indexed by a bit position in the func or status bitmasks.
	 * The arrays are filled in onCreate, so the static helpers below depend on onCreate having run
	 * first.
	 */
	public static int []functionString;
	public static int []stateString;
	
	/**
	 * Blocking network call, run from MyThread rather than the UI thread. It returns the integer
	 * "version" field of the JSON reply, or -1 when no network is available, the reply is null, or
	 * anything throws (such as a parse error or a missing key).
	 */
	final int GetHardWareVersion(){
		try{
			NetworkHelper helper = new NetworkHelper(this);
			if(helper.isNetworkAvailable()){
				String result = helper.fetchText("http://www.vendor.example/ota/getVersion/?type=2");
				if(result != null){
					JSONObject  jsonObj = new JSONObject(result);
					return jsonObj.getInt("version");
				}
			}
		}
		catch(Exception ex){
			Log.d("vz", "Exception:GetHardWareVersion:" + ex.toString());
		}
		return -1;
	}
	
	final void InitView(){
		ListView lv = (ListView) findViewById(RC.get(ct, "R.id.listView1"));
		adapter = new MySimpleAdapter(this, this,
				getData(), RC.get(ct, "R.layout.devicemanagedetailitem"), new String[] {
						"name", "detail" }, new int[] {
						RC.get(ct, "R.id.name"),	RC.get(ct, "R.id.detail")});
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new ItemClickListener(this));
		GlobalFunction.setListViewHeightBasedOnChildren(lv, 0);
	}
	
	/**
	 * Shared with MySimpleAdapter, which compares positions against list.size() to find the last
	 * row.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Rebuilds the shared list in place. The row order matters: the adapter attaches actions by
	 * position, with 0 for the name, 1 for the rooms and 2 for the authority row, which exists
	 * only for a master of version 12 or higher.
	 */
	private List<Map<String, Object>> getData() {
		list.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		if (slave != null) {
			// 名称
			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.name")));
			map.put("detail", slave.getSlave_name());
			list.add(map);

			//所属房间
			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.atroom")));
			ArrayList<Room> rlist = slave.getRoom();
			String name = "";
			// Room names are joined with "; ", so rooms "A" and "B" give "A; B", and no rooms give
			// "--".
			if(rlist.size() == 0)name += "--";
			else{
				for(int i = 0; i < rlist.size();i++){
					name += rlist.get(i).getRoom_name();
					if(i != rlist.size()-1)
						name += "; ";
				}
			}
			map.put("detail", name);
			list.add(map);
			
			if (slave.isMaster() && slave.getSlave_version() >= 12) {
				map = new HashMap<String, Object>();
				map.put("name", getString(RC.get(ct, "R.string.authority")));
				map.put("detail", " ");
				list.add(map);
			}
			
			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.deviceid")));
			map.put("detail", new String(slave.getSlave_id()));
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.devicetype")));
			// The slave's type is used directly as an index into the type-name table.
			map.put("detail", ""+getString(GlobalFunction.DEVICE_TYPE_NAME[slave.getSlave_type()]));
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.devicefunction")));
			map.put("detail", getFunctionString(this, slave.getSlave_func(), slave.getSlave_status()));
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.net")));
			map.put("detail", getString(GlobalFunction.connectionString[slave.getSlave_state()]));
			list.add(map);
			
			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.host")));
			// The host row is added only for a non-master slave. It tries "room - master name"
			// first, then falls back to the master slave's name, then to the Master's own name,
			// and finally to an empty string if each lookup throws.
			if(slave.isMaster() == false){
				name = "";
				try{
					Slave master = slave.getMaster().getSlavesFromGlobal().get(0);
					Room room = master.getRoom().get(0);
					name +="" + room.getRoom_name() + " - " + master.getSlave_name();
				}catch(Exception e){
					try{
						Slave master = slave.getMaster().getSlavesFromGlobal().get(0);
						name +="" + master.getSlave_name();
					}catch(Exception e1){
						try{
							name +="" + slave.getMaster().getMaster_name();
						}catch(Exception e2){
							
						}
					}
				}
				map.put("detail", name);
				list.add(map);
			}

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.signal")));
			map.put("detail", "" + slave.getSignalValue()+"%");
			list.add(map);

			int battery = slave.getBatteryValue();
			// A battery value of -1 means the device reports none, so the row is omitted.
			if (battery != -1) {
				map = new HashMap<String, Object>();
				map.put("name", getString(RC.get(ct, "R.string.battery")));
				map.put("detail", "" + battery + "%");
				list.add(map);
			}

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.version")));
			name = "";
			// The major digit is shifted up by one, so version 123 shows as 1+1 "." 23/10 "." 3,
			// which is "2.2.3".
			name += ( (slave.getSlave_version() / 100) + 1) + ".";
			name += (slave.getSlave_version() % 100) / 10 + ".";
			name += slave.getSlave_version() % 10;
			map.put("detail", name);
			list.add(map);

		} else if (master != null) {
			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.name")));
			map.put("detail", master.getMaster_name());
			list.add(map);
			

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.deviceid")));
			map.put("detail", new String(master.getMaster_id()));
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("name", getString(RC.get(ct, "R.string.address")));
			map.put("detail", "" + master.getMaster_ip());
			list.add(map);
		}

		return list;
	}

	/**
	 * Lists the names of the bits set in func, joined by "; ". Only when no function bit is set
	 * does it list the state names for the bits set in status, skipping bit 3. For example, func
	 * 0b00110 gives the IR control and IR learn names, and func 0 with status 0b1011 gives the
	 * temperature and humidity names.
	 */
	public static String getFunctionString(Context ctx, int func, int status) {
		String fstr = "";
		boolean haveFunc = false;
		for (int i = 0; i < functionString.length; i++)
			if (((func >> i) & 1) == 1) {
				if (!"".equals(fstr))
					fstr += "; ";
				fstr += ctx.getString(functionString[i]);
				haveFunc = true;
			}

		if (haveFunc == false)
			for (int i = 0; i < stateString.length; i++)
				if (((status >> i) & 1) == 1 && i != 3) {
					if (!"".equals(fstr))
						fstr += "; ";
					fstr += ctx.getString(stateString[i]);
				}

		return fstr;
	}

	/**
	 * Walks the bits set in func and consumes two little-endian bytes of status for each one. It
	 * returns the "state:[" prefix followed by the text and "]". A null status returns only the
	 * prefix, and running out of bytes returns the text without the closing bracket.
	 */
	public static String getStateString(Context context, int func, byte[] status) {
		String ret = context.getString(RC.get(context, "R.string.state")) + ":[";
		String fstr = "";
		if (status == null)
			return ret;
		int usedLength = 0;
		for (int i = 0; i < stateString.length; i++)
			if (((func >> i) & 1) == 1) {
				// Stops when the second byte of the next pair would lie past the end of status.
				if(usedLength+1 >= status.length)return ret + fstr;
				// each enabled state takes two little-endian bytes
				int data = ((0xFF & status[usedLength]))
						+ ((0xFF & status[usedLength + 1]) << 8);
				// For example, bytes 0x19 0x00 for bit 0 give data 25 and the text "temp:25° ".
				usedLength +=2;
				switch (i) {
				case 0:
					fstr += (context.getString(stateString[i]) + ":"
							+ data + "°"+" ");
					break;
				case 1:
					fstr += (context.getString(stateString[i]) + ":"
							+ data + "%"+" ");
					break;
				case 2:
					
					// The high byte is the number of switches, and low bits 0..num-1 are their
					// states. For example, 0x0205 gives " S0(on) S1(off)".
					int num = (data >> 8) & 0xFF;
					fstr += (context.getString(stateString[i]) + ":");
					
					for(int k = 0; k < num ;k++){
						fstr +=" ";
						fstr += "S"+k+"(";
						if(((data>>k) & 0x1) != 0)
							fstr += "on)";
						else fstr += "off)";
					}
				break;
				
				case 3:
					// The low byte is read as signal and the high byte as power. When the low byte
					// is above 100, only the high byte is shown, under the signal label; otherwise
					// the low byte is shown under the battery label and the high byte under the
					// signal label.
					int signal = (data)& 0xFF;
					int power = (data >> 8)& 0xFF;
					if (signal > 100)
						fstr += (context.getString(RC.get(context, "R.string.signal")) + ":"
								+power + "% ");
					else
						fstr += (context.getString(RC.get(context, "R.string.battery")) + ":"
								+signal + "% "+context.getString(RC.get(context, "R.string.signal")) + ":"
								+power + "% ");
					break;
				case 4:
					fstr +=(context.getString(RC.get(context, "R.string.curtainfunction")));
					Log.d("vz", ret + fstr);
					break;
				default:
					break;
				}
			}
		fstr += "]";
		return ret+fstr;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = DeviceManageDetailActivity.this;
		this.setContentView(RC.get(ct, "R.layout.layout_devicemanage2"));
		
		// The tables must be set before InitView, because getData calls getFunctionString.
		connectionString = new int []{ 
				RC.get(ct, "R.string.offline"),
				RC.get(ct, "R.string.innet"), 
				RC.get(ct, "R.string.remotenet"),  
		};
		
		functionString = new int []{ 
				RC.get(ct, "R.string.net"),
				RC.get(ct, "R.string.ircontrol"), 
				RC.get(ct, "R.string.irlearn"), 
				RC.get(ct, "R.string.rfcontrol"), 
				RC.get(ct, "R.string.rflearn"),  
		};
		
		stateString = new int []{ 
				RC.get(ct, "R.string.temp"),
				RC.get(ct, "R.string.humi"), 
				RC.get(ct, "R.string.switchfun"), 
				RC.get(ct, "R.string.signal"), 
				RC.get(ct, "R.string.curtainfunction"),  
		};
		
		gC = (GlobalClass) this.getApplicationContext();
		// When the application reports that a restart is under way, setup stops here before any
		// view is wired.
		if(gC.CheckForRestart(this) == true)return;
		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		id = (long) intent.getLongExtra("id", -1);

		// The slave is looked up with a probe Slave that carries only the id.
		Slave tmp = new Slave(gC);
		tmp.setId(id);
		slave = gC.getDevicelist().findSlave(tmp);

		// All the code below and the adapter dereference slave, so a missing device closes the
		// screen at once.
		if (slave == null) {
			this.finish();
			return;
		}
		
		Button button_update = (Button) findViewById(RC.get(ct, "R.id.button_update"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button_update
				.getLayoutParams();
		// A zero height hides the update button while keeping its listener.
		lp.height = 0;
		button_update.setLayoutParams(lp);
		lp.height = 0;
		button_update.setLayoutParams(lp);
		
		OnClickListener click_update = new  OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(new Intent(
						getApplication(), UpdateActivity.class));
				intent.putExtra("parentname", getString(RC.get(ct, "R.string.Back")));
				intent.putExtra("slaveid", slave.getId());
				startActivity(intent);
			}
		};
		button_update.setOnClickListener(click_update);
		
		Button btn = (Button) findViewById(RC.get(ct, "R.id.button_edit"));
		// A master that still has more than one slave under it cannot be deleted.
		// setClickable(false) alone would be undone by setOnClickListener, which is why the
		// listener is attached only when the button is still clickable.
		if(slave.isMaster() && slave.getMaster().getSlavesFromGlobal().size() > 1){
			btn.setClickable(false);
			btn.setBackgroundColor(getResources().getColor(RC.get(ct, "R.color.deletered")));
		}
		if(btn.isClickable())
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DeviceManageDetailActivity.this)
						.setTitle(getString(RC.get(ct, "R.string.confirmdelete")))
						.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
						.setPositiveButton(getString(RC.get(ct, "R.string.yes1")),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (slave != null)
										{
											// Deleting a master device removes its whole Master
											// record; otherwise only this slave is removed.
											if(slave.isMaster())
											{
												Master master = slave.getMaster();
												gC.getDevicelist().deleteMaster(master);
												Log.d("vz", "delete slave and master");
											}else
												gC.getDevicelist().deleteSlave(slave);
										}

										// The screen closes after confirmation even when slave is
										// null.
										finish();
									}
								})
						.setNegativeButton(getString(RC.get(ct, "R.string.no1")),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();

			}
		});

		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
		if (parentname == null)
			parentname = "      ";
		tv.setText(parentname);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		Button button = (Button) findViewById(RC.get(ct, "R.id.button_back"));
		OnClickListener click = new  OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		button.setOnClickListener(click);

		InitView();

		(new MyThread(this)).start();
	}

	/**
	 * Created on the thread that constructs the activity, so InitView runs on the UI thread when
	 * MyThread posts message 1. Each rebuild creates a new adapter and re-measures the list
	 * height.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				InitView();
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MyThread sees the flag after its current sleep and exits.
		exitflag = true;
	}
	
	/**
	 * Reads the detail text of the first visible row, which is the name row, and saves it into the
	 * stored slave. When the list has no child, the lookup throws and nothing is saved.
	 */
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.StatService.onPause(this);
		ListView list = (ListView)this.findViewById(RC.get(ct, "R.id.listView1"));
		TextView name = null;
		try{
			name = (TextView)list.getChildAt(0).findViewById(RC.get(ct, "R.id.detail"));
		}catch(Exception ex){
			return;
		}
		
		Slave temp = gC.getDevicelist().findSlave(slave);
		if(temp != null){
			temp.setSlave_name(name.getText().toString());
			temp.Copy().update();
		}
	}

	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.StatService.onResume(this);
	}

	/**
	 * Binds the map rows and attaches position-specific actions.
	 */
	static class MySimpleAdapter extends SimpleAdapter {
		final DeviceManageDetailActivity activity;

		public MySimpleAdapter(
				DeviceManageDetailActivity deviceManageDetailActivity,
				Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from,
				int[] to) {
			super(context, data, resource,
					from, to);
			this.activity = deviceManageDetailActivity;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView,
					parent);
			final TextView detailTextView = (TextView) view
					.findViewById(RC.get(activity.ct,
							"R.id.detail"));
			final ImageView arrowimage = (ImageView) view
					.findViewById(RC.get(activity.ct,
							"R.id.imageView1"));
			final TextView rightview = (TextView) view
					.findViewById(RC.get(activity.ct,
							"R.id.textView2"));
			// Row views are recycled, so the listeners, the arrow image and the right-hand text
			// are cleared before each position sets its own.
			view.setOnClickListener(null);
			view.setClickable(false);
			arrowimage.setOnClickListener(null);
			arrowimage.setClickable(false);
			arrowimage.setImageDrawable(null);
			rightview.setText("");
			if (position == 0) {
				arrowimage.setImageResource(RC.get(activity.ct,
						"R.drawable.arrow_gray"));
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						final EditText editText = new EditText(activity);
						editText.setText(activity.slave.getSlave_name());
						new AlertDialog.Builder(activity)
								.setTitle(
										activity.getString(RC.get(
												activity.ct,
												"R.string.inputnametips")))
								.setIcon(
										RC
												.get(activity.ct,
														"android.R.drawable.ic_dialog_info"))
								.setView(editText)
								.setPositiveButton(
										activity.getString(RC.get(
												activity.ct, "R.string.yes")),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String str = editText.getText()
														.toString();
												// Empty input is ignored. Otherwise the visible row,
												// the in-memory slave and the stored copy are all
												// updated.
												if (!"".equals(str)) {
													detailTextView.setText(str);
													activity.slave
															.setSlave_name(str);
													activity.slave.Copy().update();
												}
											}
										})
								.setNegativeButton(
										activity.getString(RC.get(
												activity.ct, "R.string.no")),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).setCancelable(true).show();
					}
				});
			} else if (position == 1) {
				arrowimage.setImageResource(RC.get(activity.ct,
						"R.drawable.arrow_gray"));
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								AddToRoomDialogActivity.class);
						intent.putExtra("id", activity.id);
						intent.putExtra("type",
								activity.slave.getSlave_type());
						// A negative request code means no result is returned to this activity.
						activity.startActivityForResult(intent, -1);
					}
				});
			} else if ((position == 2)
					&& (activity.slave.getSlave_version() >= 12)) {
				arrowimage.setImageResource(RC.get(activity.ct,
						"R.drawable.arrow_gray"));
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MasterAccountActivity.class);
						intent.putExtra("id", activity.id);
						activity.startActivityForResult(intent, -1);
					}
				});
			} else if ((position == -1 + activity.list.size())
					&& (activity.hardwareVersion != -1)
					&& (activity.slave.isMaster())
					&& (activity.hardwareVersion > activity.slave
							.getSlave_version())) {
				String str = "";
				// Adding 100 mirrors the +1 major shift in getData, so 124 becomes 224 and shows "
				// -> 2.2.4".
				int i = 100 + activity.hardwareVersion;
				str = str + "  -> " + i / 100;
				str = str + ".";
				str = str + i % 100 / 10 + ".";
				str = str + i % 10;
				rightview.setText(str);
				arrowimage.setImageResource(RC
						.get(activity.ct, "R.drawable.upgrade"));
				arrowimage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								activity.getApplication(), UpdateActivity.class));
						intent.putExtra("parentname",
								activity.getString(RC.get(activity.ct,
										"R.string.Back")));
						intent.putExtra("slaveid", activity.slave.getId());
						activity.startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Reads the tapped row's map; the row actions themselves are set on the row views in
	 * MySimpleAdapter.getView.
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		final DeviceManageDetailActivity activity;
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) parent
					.getItemAtPosition(position);
		}

		ItemClickListener(DeviceManageDetailActivity deviceManageDetailActivity) {
			super();
			this.activity = deviceManageDetailActivity;
		}
	}

	static class MyThread extends Thread {
		final DeviceManageDetailActivity activity;

		MyThread(DeviceManageDetailActivity deviceManageDetailActivity) {
			activity = deviceManageDetailActivity;
		}

		public void run() {
			Looper.prepare();
			while (!activity.exitflag) {
				try {
					// Fetches only for a master and only until a version other than -1 arrives.
					// Exceptions are swallowed so that the loop keeps running.
					if ((activity.slave.isMaster()) && (activity.hardwareVersion == -1))
						activity.hardwareVersion = activity.GetHardWareVersion();
				} catch (Exception e) {
				}
				// Sent on every cycle, so the list is rebuilt and shows the slave's current
				// signal, battery and state values.
				activity.myHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
