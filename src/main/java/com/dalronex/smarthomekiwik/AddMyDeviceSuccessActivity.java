/*
 * Lists newly connected devices that are not yet in a room, lets the user check one, and opens
 * AddMyDeviceRoomActivity for it. onCreate reads the device type and builds the candidate rows
 * from one of two sources: unassigned slaves of all masters, or, for type 4, the static camera
 * list of AddCam1FirstActivity. These rows are bound to a single-choice list. Next passes the
 * checked device's id to the room page with request code 1, first inserting a camera slave and
 * attaching it to the camera master. A RESULT_OK coming back is relayed to this page's caller
 * before the page closes.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.AddCam1FirstActivity;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备连接成功后，列出未分配房间的设备，并提示进行分房间管理
 * 
 */
public class AddMyDeviceSuccessActivity extends FragmentActivity {
	private ArrayList<Slave> slaveList; // 系统设备设备列表
	private String parentname = "      "; // 父活动名字
	/**
	 * 4 selects the camera path throughout, and 1 also matches slave type 5 in getDeviceList. The
	 * value is 0 when no "type" extra is given.
	 */
	int type = 0; // 设备类型
	GlobalClass globalClass;
	private String TAG = "AddMyDeviceSuccessActivity";
	SimpleAdapter adapter1;
	/**
	 * The adapter and both data builders share these rows. The builders clear and refill this same
	 * instance, so adapter1 keeps pointing at current data.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the checked row's "id", or -1 while nothing is checked. For cameras this is a row
	 * index into AddCam1FirstActivity.cameraSlave.
	 */
	long selectDeviceId = -1;
	Context context;

	/**
	 * 初始化view
	 */
	void initListView() {
		ListView listView = (ListView) findViewById(RC.get(context,
				"R.id.listView1"));
		// 类型4为摄像头
		if (type == 4) {
			getDataCamera();
		} else {
			getData1();
		}
		// The row keys map to the name, id and check-icon views in that order, and every row
		// starts with the unchecked icon.
		adapter1 = new SimpleAdapter(
				globalClass,
				list,
				RC.get(context, "R.layout.item_connect_device"),
				new String[] { "textview_name", "textView_id", "imageview1" },
				new int[] {
						RC.get(context,
								"R.id.textview_name"),
						RC.get(context,
								"R.id.textView_id"),
						RC.get(context,
								"R.id.imageview1") });

		listView.setSelector(RC.get(context,
				"R.drawable.grid_view_selector"));

		listView.setAdapter(adapter1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This gives single choice: every other row gets the unchecked icon and the tapped
				// row the checked one. For example, tapping row 2 of 3 unchecks rows 0 and 1.
				// notifyDataSetChanged then redraws the icons.
				for (int i = 0; i < list.size(); i++) {
					if (position != i) {
						list.get(i).put("imageview1",
								RC.get(context, "R.drawable.uncheck"));
					}
				}
				list.get(position).put("imageview1",
						RC.get(context, "R.drawable.check"));
				// The (Long) cast needs every row's "id" to be a boxed Long. getDataCamera
				// therefore casts its index to long before storing it, since an int would box to
				// Integer and make this cast throw.
				selectDeviceId = ((Long) list.get(position).get("id"))
						.longValue();
				adapter1.notifyDataSetChanged();
			}
		});
		GlobalFunction.setListViewHeightBasedOnChildren(listView,0);
	}

	/**
	 * 根据设备列表设置view的数据
	 */
	private List<Map<String, Object>> getData1() {
		list.clear();
		// Reads slaveList, which onCreate fills before initListView for every type except 4.
		for (int i = 0; i < slaveList.size(); i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("textview_name", slaveList.get(i).getSlave_name());
			map1.put("textView_id", new String(slaveList.get(i).getSlave_id()));
			map1.put("id", slaveList.get(i).getId());
			map1.put("imageview1",
					RC.get(context, "R.drawable.uncheck"));
			list.add(map1);
		}

		return list;
	}

	private List<Map<String, Object>> getDataCamera() {
		list.clear();
		for (int i = 0; i < AddCam1FirstActivity.cameraSlave.size(); i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("textview_name", CameraSlaveHelper.getName(AddCam1FirstActivity.cameraSlave.get(i)));
			map1.put("textView_id", CameraSlaveHelper.getCameraId(AddCam1FirstActivity.cameraSlave.get(i)));
			// 摄像头用列表下标作为id
			map1.put("id", (long)i);
			map1.put("imageview1",
					RC.get(context, "R.drawable.uncheck"));
			list.add(map1);
		}

		return list;
	}
	

	/**
	 * 从全局变量中 返回未分房间的设备列表
	 */
	private ArrayList<Slave> getDeviceList(int deviceType)	{
		// Collects, across every master, the slaves of the requested type whose room list is
		// empty. For example, with deviceType 1 a type-5 slave with no rooms is included, while a
		// type-1 slave already in a room is not.
		ArrayList<Slave> slaveListTempAll= new ArrayList<Slave>();
		// 遍历所有主机下的设备
		for (int i = 0; i < globalClass.getDevicelist().getMasterList().size(); i++) {
			ArrayList<Slave> slaveListTemp = ((Master) globalClass.getDevicelist().getMasterList().get(i)).getSlavesFromGlobal();

			for (int j = 0; j < slaveListTemp.size(); j++) {
				if (deviceType == 1) {
					// 类型1同时匹配类型1和类型5的设备
					if ((1 == slaveListTemp.get(j).getSlave_type() ||
							5 == slaveListTemp.get(j).getSlave_type())) {
						// 如果设备没有分配房间
						if (slaveListTemp.get(j).getRoom().size() == 0) {
							slaveListTempAll.add(slaveListTemp.get(j));
						}
					} 
				}else{
					if(deviceType == slaveListTemp.get(j).getSlave_type())	{
						if (slaveListTemp.get(j).getRoom().size() == 0) {
							slaveListTempAll.add(slaveListTemp.get(j));
						}
					}
				}
			}
		}
		return slaveListTempAll;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
		// Any RESULT_OK from the room page goes unchanged to this page's caller, and the page then
		// finishes. Other results leave the list open for another choice.
		if (resultCode ==Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		setContentView(RC.get(context,
				"R.layout.layout_connectsuccess"));

		Intent intent = getIntent();
		// 获取父view的title
		parentname = intent.getStringExtra("parentname");

		type = intent.getIntExtra("type", 0);

		globalClass = (GlobalClass) getApplicationContext();

		if (globalClass.CheckForRestart(this)) {
			return;
		}
		
		// 初始化title
		TextView textView = (TextView) findViewById(RC.get(context,
				"R.id.textView_back"));
		if (parentname == null) {
			parentname = "      ";
		}
		textView.setText(parentname);
		textView.setOnClickListener(new OnClickListener() {
			// 返回至上一个界面
			public void onClick(View v) {
				finish();
			}
		});
		Button backButton = (Button) findViewById(RC.get(context,
				"R.id.button_back"));
		backButton.setOnClickListener(new OnClickListener() {
			// 返回至上一个界面
			public void onClick(View v) {
				finish();
			}
		});

		Button nextButton = (Button) findViewById(RC.get(context,
				"R.id.next"));
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next does nothing until a row is checked.
				if (selectDeviceId != -1) {
					long deviceId = selectDeviceId;

					if(type == 4){
						Slave tempCameraSlave=AddCam1FirstActivity.cameraSlave.get((int)selectDeviceId);
						// The camera slave is inserted and added to the global list only when that
						// list does not already contain it, so pressing Next again does not add it
						// twice.
						if (!globalClass.getDevicelist().getSlaveList().contains(tempCameraSlave)) {
							tempCameraSlave.insert();
							globalClass.getDevicelist().getSlaveList().add(tempCameraSlave);
						}
						AddCam1FirstActivity.cameraMaster.addSlaveIfNotExist(tempCameraSlave);
						// Read after insert() and kept apart from the index, so the room page gets the
						// slave's own id just like other device types.
						deviceId = tempCameraSlave.getId();
						AddCam1FirstActivity.cameraMaster.update();
					}
					
					Intent intent = new Intent(AddMyDeviceSuccessActivity.this,
							AddMyDeviceRoomActivity.class);
					// 传递父view的title
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.Back")));
					intent.putExtra("id", deviceId);
					startActivityForResult(intent, 1);// 1是requestCode										
				}
			}
		});

		// 获取未分配房间的设备列表
		if(type != 4){
			slaveList = getDeviceList(type);
		}
		
		initListView();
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
		globalClass.getState().setContextNow(this);
	    
	}
}
