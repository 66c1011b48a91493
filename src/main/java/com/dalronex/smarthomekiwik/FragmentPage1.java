package com.dalronex.smarthomekiwik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.RealPlayActivity;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.siwanqi.SiwanqiActivity;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tab 1 "room": the current room (state roomNow) with its remotes, switches, curtains and cameras.
 */
public class FragmentPage1 extends Fragment {

	private GlobalClass gC;
	private Context ct;
	private View rootview;
	private ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
		gC = (GlobalClass) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(RC.get(ct, "R.layout.fragment_1"), null);
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_lastroom"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeRoom(-1);
			}
		});
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_nextroom"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeRoom(1);
			}
		});
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_roommanagement"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(ct, RoomManagementActivity.class), 1);
			}
		});
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_addremote"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ct, AddControllerActivity.class);
				intent.putExtra("parentname", getString(RC.get(ct, "R.string.room")));
				intent.putExtra("SceneName", gC.getState().getRoomNow().getRoom_name());
				startActivityForResult(intent, 1);
			}
		});
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_adddevice"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectDeviceKind();
			}
		});
		((Button) rootview.findViewById(RC.get(ct, "R.id.button_addwidget"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ct, AddMainWidgetActivity.class);
				intent.putExtra("parentname", getString(RC.get(ct, "R.string.room")));
				intent.putExtra("roomid", gC.getState().getRoomNow().getId());
				startActivityForResult(intent, 1);
			}
		});
		((GridView) rootview.findViewById(RC.get(ct, "R.id.gridview_room"))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivityForResult((Intent) items.get(position).get("intent"), 1);
			}
		});
		return rootview;
	}

	/** AddDeviceActivity's itemIndex: 0 IR controller, 1 switches, 2 plugs, -1 RF controller. */
	private void selectDeviceKind() {
		final int[] itemIndex = { 0, 1, 2, -1 };
		final String[] names = { getString(RC.get(ct, "R.string.room_irdevice")), getString(RC.get(ct, "R.string.room_switches")),
				getString(RC.get(ct, "R.string.room_plugs")), getString(RC.get(ct, "R.string.room_rfdevice")) };
		new AlertDialog.Builder(ct).setTitle(getString(RC.get(ct, "R.string.selectdevice")))
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ct, AddDeviceActivity.class);
						intent.putExtra("itemIndex", itemIndex[which]);
						intent.putExtra("titlename", names[which]);
						intent.putExtra("parentname", getString(RC.get(ct, "R.string.room")));
						startActivityForResult(intent, 1);
					}
				}).show();
	}

	private void changeRoom(int step) {
		ArrayList<Room> rooms = Room.getAll(gC);
		if (rooms == null)
			return;
		int now = 0;
		for (int i = 0; i < rooms.size(); i++)
			if (gC.getState().getRoomNow() != null && rooms.get(i).getId() == gC.getState().getRoomNow().getId())
				now = i;
		gC.getState().setRoomNow(rooms.get((now + step + rooms.size()) % rooms.size()));
		refresh();
	}

	private Map<String, Object> item(Object image, String name, Intent intent) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("imageItem", image);
		item.put("textItem", name);
		item.put("intent", intent);
		return item;
	}

	/** Shows roomNow (the first room when none is chosen yet) and builds one tile per remote and device. */
	private void refresh() {
		Room room = gC.getState().getRoomNow();
		if (room != null)
			room = Room.get(gC, room.getId());
		if (room == null) {
			ArrayList<Room> rooms = Room.getAll(gC);
			if (rooms == null)
				return;
			room = rooms.get(0);
		}
		gC.getState().setRoomNow(room);
		((TextView) rootview.findViewById(RC.get(ct, "R.id.textView_roomname"))).setText(room.getRoom_name());

		String parentname = getString(RC.get(ct, "R.string.room"));
		items.clear();
		for (Controller c : room.getControllers()) {
			Intent intent;
			if (c.getCtype() >= 200 && c.getCtype() < 300) {
				intent = new Intent(ct, SiwanqiActivity.class);
				intent.putExtra("mode", 0);
			} else {
				intent = new Intent(ct, RemoteActivity.class);
				intent.putExtra("id", c.getId());
				intent.putExtra("mode", 0);
			}
			intent.putExtra("roomid", room.getId());
			intent.putExtra("parentname", parentname);
			Object image = c.getCicon() != null && c.getCicon().length > 2
					? FormatTools.getInstance().Bytes2Bitmap(c.getCicon())
					: (Object) (c.getCtype() < 100 ? GlobalFunction.REMOTE_DEFAULT_IMAGE[c.getCtype()]
							: GlobalFunction.REMOTE_RF_DEFAULT_IMAGE[c.getCtype() % 100 % GlobalFunction.REMOTE_RF_DEFAULT_IMAGE.length]);
			items.add(item(image, c.getCname(), intent));
		}
		for (Slave s : room.getSlaves()) {
			Intent intent;
			String name = s.getSlave_name();
			int image;
			if (s.getSlave_type() == GlobalFunction.DEVICE_TYPE_CURTAIN) {
				intent = new Intent(ct, CurtainActivity.class);
				image = RC.get(ct, "R.drawable.remote_curtain_160x160");
			} else if (s.getSlave_type() == GlobalFunction.DEVICE_TYPE_CAMERA) {
				intent = new Intent(ct, RealPlayActivity.class);
				intent.putExtra("shortcut", false);
				name = CameraSlaveHelper.getName(s);
				image = RC.get(ct, "R.drawable.remote_camera_160x160");
			} else if (s.getSlave_type() == GlobalFunction.DEVICE_TYPE_SWITCH || s.getSlave_type() == GlobalFunction.DEVICE_TYPE_PLUG) {
				intent = new Intent(ct, RemoteSwitchActivity.class);
				image = RC.get(ct, "R.drawable.remote_switch_160x160");
			} else {
				continue;
			}
			intent.putExtra("id", s.getId());
			intent.putExtra("roomid", room.getId());
			intent.putExtra("parentname", parentname);
			items.add(item(image, name, intent));
		}
		SimpleAdapter adapter = new SimpleAdapter(ct, items, RC.get(ct, "R.layout.item"),
				new String[] { "imageItem", "textItem" },
				new int[] { RC.get(ct, "R.id.ItemImage"), RC.get(ct, "R.id.ItemText") });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String text) {
				if (data instanceof Bitmap) {
					((android.widget.ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		((GridView) rootview.findViewById(RC.get(ct, "R.id.gridview_room"))).setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
