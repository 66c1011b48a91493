/*
 * Dialog activity that lists every slave, across all masters, whose type equals the "type" or
 * "type2" intent extra, with the rooms it belongs to. The user picks one entry by tapping it,
 * which moves a check icon, and the set button returns the chosen slave's database id as "slaveid"
 * with RESULT_OK. The list, the adapter and select_pos are shared by getData, the item click
 * listener and the set button. The slave whose id equals "deviceid_default" starts out checked.
 */
package com.dalronex.dialog;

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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceDialogActivity extends Activity {
	private long roomid;
	private int type;
	private int type2;
	private String titleStr;

	SimpleAdapter adapter;
	Context context;
	private int devicetype = 0;
	/**
	 * Database id of the slave to pre-check; -1 checks nothing.
	 */
	private long deviceid_default = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, which is why this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(RC.get(context,
				"R.layout.layout_dialog_listview"));
		// setFinishOnTouchOutside exists only from API 11, so the guard keeps older devices from
		// calling it; a touch outside the dialog does not close it.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}

		Intent intent = getIntent();
		roomid = intent.getLongExtra("roomid", -1);
		type = intent.getIntExtra("type", -1);
		type2 = intent.getIntExtra("type2", -1);
		titleStr = intent.getStringExtra("title");
		devicetype = intent.getIntExtra("devicetype", -1);
		deviceid_default = intent.getLongExtra("deviceid_default", -1);

		globalClass = (GlobalClass) getApplication();
		// When CheckForRestart reports true, setup stops here, so no title, buttons or list are
		// bound.
		if (globalClass.CheckForRestart(this)) {
			return;
		}

		((TextView) findViewById(RC.get(context,
				"R.id.textView_title"))).setText(titleStr);
		((Button) findViewById(RC.get(context, "R.id.button_set")))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With nothing selected, the set button does nothing.
						if (select_pos == -1)
							return;
						Intent intent = new Intent();

						// "id" holds the slave's database id boxed as a Long, which is unboxed for
						// the result extra.
						intent.putExtra("slaveid", ((Long) list.get(select_pos)
								.get("id")).longValue());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		((Button) findViewById(RC.get(context, "R.id.button_cancel")))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		viewInit();
	}

	/**
	 * The same list instance backs the adapter, and click positions index into it, so getData
	 * refills it rather than replacing it.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private List<Map<String, Object>> getData() {
		list.clear();

		HashMap<String, Object> itemheader = new HashMap<String, Object>();

		ArrayList<Master> masterlist = globalClass.getDevicelist()
				.getMasterList();
		for (int j = 0; j < masterlist.size(); j++) {
			ArrayList<Slave> slavelist = masterlist.get(j)
					.getSlavesFromDatabase();
			for (int i = 0; i < slavelist.size(); i++) {
				Slave slave = slavelist.get(i);
				// Slaves without a slave_id are left out of the choices.
				if (slave.getSlave_id() == null)
					continue;
				if (slave.getSlave_type() == type
						|| slave.getSlave_type() == type2) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", slave.getId());
					map.put("textView1", slave.getSlave_name());
					ArrayList<Room> roomlist = slave.getRoom();
					String atroom = getString(RC.get(context,
							"R.string.atroom"))
							+ ":";
					// For rooms A and B the label reads "<atroom text>:A; B"; with no rooms it
					// reads "<atroom text>:--".
					if (roomlist.size() == 0) {
						atroom += "--";
					} else {
						for (int k = 0; k < roomlist.size(); k++) {
							atroom += roomlist.get(k).getRoom_name();
							if (k != roomlist.size() - 1) {
								atroom += "; ";
							}

						}
					}
					Log.d("vz", "atroom:" + atroom);

					map.put("textView2", atroom);
					// 默认设备标记为选中
					if (deviceid_default == slave.getId()) {
						// list.size() here is the index this map will take when it is added below;
						// if several slaves matched, the last one would win.
						select_pos = list.size();
						map.put("imageView1", RC.get(context,
								"R.drawable.check"));

					} else {
						map.put("imageView1", RC.get(context,
								"R.drawable.uncheck"));
					}

					list.add(map);
				}
			}
		}

		return list;
	}

	/**
	 * -1 means no selection; it is set by getData for the default slave and by item taps.
	 */
	int select_pos = -1;
	private GlobalClass globalClass;

	private void viewInit() {
		ListView listview = (ListView) findViewById(RC.get(context,
				"R.id.listView1"));

		adapter = new SimpleAdapter(globalClass, getData(), RC.get(
				context, "R.layout.item_dialog_addtoroom_listitem"),

		new String[] { "textView1", "textView2", "imageView1" }, new int[] {
				RC.get(context, "R.id.textView1"), RC
						.get(context, "R.id.textView2"), RC.get(
						context, "R.id.imageView1") });
		listview.setSelector(RC.get(context,
				"R.drawable.grid_view_selector"));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// All icons are reset before the tapped row is checked, so only one entry ever
				// shows as checked.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).put(
							"imageView1",
							RC.get(context,
									"R.drawable.uncheck"));
				}
				list.get(position).put("imageView1",
						RC.get(context, "R.drawable.check"));
				adapter.notifyDataSetChanged();
				select_pos = position;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child activity's RESULT_OK or result code 10 is passed on to this dialog's caller, and
		// the dialog closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService.onPause and onResume are paired with the activity's lifecycle so that the
		// Baidu statistics service can track this page.
		StatService.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

}
