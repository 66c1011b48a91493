/*
 * Lists the five device types that can be added and starts the first step of the chosen type's add
 * flow for a result. viewInit builds the rows from getData1 and maps each tapped position to one
 * activity, passing the "add" string as that page's title. When a flow returns RESULT_OK, the
 * "isRestart" extra decides what happens next: either this list stays open for another choice, or
 * the result is passed to this activity's own caller and the list closes. Setup in onCreate stops
 * early if the global restart check fires.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dalronex.device.camera.AddCam1FirstActivity;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加所有我的智能设备，以便给设备分配在房间中
 *
 */
public class AddMyDeviceActivityCopyOf extends Activity {
	private GlobalClass globalClass;
	/**
	 * Six-space default title, used when no "parentname" extra arrives.
	 */
	private String parentname = "      ";
	Context context;
	private String TAG = "AddMyDeviceActivity"; // 定义该类的Log标签

	/**
	 * 设置mydevice view的格式并获取
	 */
	private List<Map<String, Object>> getData1() {
		// Builds the rows in a fixed order: kc1, ks1, kt1, curtain, camera. The click listener in
		// viewInit maps positions 0 to 4 to this same order, so reordering or inserting a row here
		// must be mirrored there.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1;
		Map<String, Object> map;
		Map<String, Object> map2;
		Map<String, Object> map3;
		Map<String, Object> map4;

		map1 = new HashMap<String, Object>();
		map1.put("imageView_icon",
				RC.get(context, "R.drawable.kc1_120x120"));
		map1.put("textView1", getString(RC.get(context,
				"R.string.addkc1")));
		list.add(map1);

		map2 = new HashMap<String, Object>();
		map2.put("imageView_icon",
				RC.get(context, "R.drawable.ks1_120x120"));
		map2.put("textView1", getString(RC.get(context,
				"R.string.addks1")));
		list.add(map2);

		map3 = new HashMap<String, Object>();
		map3.put("imageView_icon",
				RC.get(context, "R.drawable.kt1_120x120"));
		map3.put("textView1", getString(RC.get(context,
				"R.string.addkt1")));
		list.add(map3);

		map4 = new HashMap<String, Object>();
		map4.put("imageView_icon",
				RC.get(context, "R.drawable.curtain_120x120"));
		map4.put("textView1", getString(RC.get(context,
				"R.string.addcurtain1")));
		list.add(map4);

		map = new HashMap<String, Object>();
		map.put("imageView_icon",
				RC.get(context, "R.drawable.cam_120x120"));
		map.put("textView1", getString(RC.get(context,
				"R.string.addcamera1")));
		list.add(map);

		return list;
	}

	/**
	 * 初始化view
	 */
	private void viewInit() {
		ListView listView = (ListView) findViewById(RC.get(context,
				"R.id.listView1"));
		// The from-keys pair with the view ids index by index: "imageView_icon" fills the image
		// view and "textView1" the text view, matching the keys set in getData1.
		SimpleAdapter adapter = new SimpleAdapter(
				globalClass,
				getData1(),
				RC.get(context, "R.layout.item_addmydevice"),
				new String[] { "imageView_icon", "textView1" },
				new int[] {
						RC
								.get(context, "R.id.imageView_icon"),
						RC.get(context,
								"R.id.textView1") });

		listView.setSelector(RC.get(context,
				"R.drawable.grid_view_selector"));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch starts one device's first add step with request code 1 and the "add"
				// string as the next page's title. Any position beyond 4 does nothing.
				if (position == 0) {
					Intent intent = new Intent(AddMyDeviceActivityCopyOf.this,
							AddKc1FirstActivity.class);
					// 传递父view的title
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.add")));
					startActivityForResult(intent, 1);// 1是requestCode
				} else if (position == 1) {
					Intent intent = new Intent(AddMyDeviceActivityCopyOf.this,
							AddKs1FirstActivity.class);
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.add")));
					startActivityForResult(intent, 1);// 1是requestCode
				} else if (position == 2) {
					Intent intent = new Intent(AddMyDeviceActivityCopyOf.this,
							AddKt1FirstActivity.class);
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.add")));
					startActivityForResult(intent, 1);// 1是requestCode
				} else if (position == 3) {
					Intent intent = new Intent(AddMyDeviceActivityCopyOf.this,
							AddKcurtain1FirstActivity.class);
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.add")));
					startActivityForResult(intent, 1);// 1是requestCode
				} else if (position == 4) {
					Intent intent = new Intent(AddMyDeviceActivityCopyOf.this,
							AddCam1FirstActivity.class);
					intent.putExtra("parentname",
							getString(RC.get(context,
									"R.string.add")));
					startActivityForResult(intent, 1);// 1是requestCode
				}
			}

		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that only calls finish(), as the back buttons do, returns null data, which
		// leaves this list open.
		if (data != null) {
			Log.d(TAG, "onActivityResult");
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "onActivityResult ok");
				// When "isRestart" is true, as sent by the retry button of the failure page, this
				// list stays so another type can be picked. When it is false or absent, the same
				// result code and data go up to this activity's caller and the list closes.
				boolean isRetart = data.getBooleanExtra("isRestart", false);
				if(!isRetart)
				{
					setResult(resultCode, data);
					finish();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = AddMyDeviceActivityCopyOf.this;
		// 绑定一个view
		setContentView(RC
				.get(context, "R.layout.layout_add_mydevice"));

		Intent intent = getIntent();
		// 获取父view的title
		parentname = intent.getStringExtra("parentname");

		globalClass = (GlobalClass) getApplicationContext();

		// When the check reports a restart, setup stops here and the title, buttons and list are
		// never bound. globalClass is already assigned, so onResume can still use it.
		if ( globalClass.CheckForRestart(this)) {
			return;
		}

		// 初始化title
		TextView textView = (TextView) findViewById(RC.get(context,
				"R.id.textView_back"));
		// getStringExtra returns null when the caller sent no title, so the blank default is
		// restored before it is shown.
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
		viewInit();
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
		// Each resume hands this activity to the shared state as its current context. This also
		// happens after onCreate returned early.
		globalClass.getState().setContextNow(this);
	    
	}
}
