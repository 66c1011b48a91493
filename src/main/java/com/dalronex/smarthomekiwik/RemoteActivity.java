/*
 * Shows one stored remote control for the current room and lets the user press its buttons, or
 * edit, copy, upload, delete or pin it to the home screen. onCreate reads the controller id, room
 * id, mode and shortcut flag from the launching intent. It loads the Controller, puts it and the
 * room's IR or RF device into the shared GlobalClass state, and passes drawing to ButtonManager.
 * Menu actions open child activities whose results come back through onActivityResult, which saves
 * edited data or layout and reloads the remote. A repeating handler polls the device state every
 * two seconds until onDestroy sets isExit.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.BlobCompressor;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonLayout;
import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotelayout.ButtonManager;
import com.brinozo.remotestudy.StudyActivity;
import com.brinozo.selfdefinecontrol.vzButton4;

import unnamed.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteActivity extends Activity {

	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy; the
	 * copy-to-room dialog uses it as its context.
	 */
	public static Context mContext;
	/**
	 * Twenty values forming the 4x5 matrix that ColorMatrixColorFilter expects; BtTouchListener
	 * applies it to a button background while the button is held down.
	 */
	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0,
			2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	PopupWindow popupWindow;
	private List<String> groups;
	private ListView lv_group;
	View rview;
	private View view;
	/**
	 * mode comes from the intent extra "mode": 0 (the default) with a normal launch enables the
	 * overflow menu, and 1 makes onCreate take the room from the intent's roomid.
	 */
	private ButtonData buttonData = null;
	private ButtonLayout buttonLayout = null;
	ButtonManager buttonManager;
	AudioManager audioManager = null;
	Controller controller;
	String SceneName;
	String TAG = "RemoteActivity";

	GlobalClass globalClass;

	/**
	 * Database id of the shown controller, read from the intent extra "id" with -1 when absent;
	 * also passed to the layout editor and written into shortcuts.
	 */
	long id;

	private int count = 0;

	private int mode = 0;

	Context context;

	/**
	 * Set in onDestroy; the polling runnable in onCreate checks it before rescheduling itself, so
	 * the two-second loop stops once the activity is destroyed.
	 */
	boolean isExit = false;

	/**
	 * Gives buttons pressed feedback by tinting the background on ACTION_DOWN. Every action other
	 * than DOWN and MOVE clears the tint, so both a finger lift and a cancel restore the button. A
	 * MOVE keeps the tint. Returning false leaves the event unconsumed, so the click listeners set
	 * beside this listener still run.
	 */
	private class BtTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getBackground() != null) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				}

				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				if (v.getBackground() != null) {
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
				}
				break;
			}

			return false;
		}
	}

	/**
	 * Starts from the intent extra "roomid" but is overwritten in onCreate with the id of the room
	 * actually in use, so shortcuts created later point at that room.
	 */
	private long roomid = 0;
	private boolean isShortCut = false;

	private FileOperate foperate;

	/**
	 * Handles results from the signal and layout editors, both started with request code 11, and
	 * from deeper screens. SCENE_RESULT_CODE is passed up and closes this screen. A 10 already in
	 * GlobalClass, or a returned 10, is passed up, stored globally and closes the screen, so a
	 * chain of screens unwinds. Otherwise the global result code chooses what to save before the
	 * remote is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == GlobalFunction.SCENE_RESULT_CODE) {
			this.setResult(GlobalFunction.SCENE_RESULT_CODE);
			finish();
		} else {

			if (globalClass.getResultCode() == 10) {
				this.setResult(10);
				finish();
			} else if (resultCode == 10) {
				this.setResult(10);
				globalClass.setResultCode(10);
				finish();
			} else {
				// The editor reports what changed through the global result code, not through
				// resultCode. A save of button data stores the first generated JSON string as
				// cdata. A save of layout stores the layout JSON as clayout. Each save then
				// refreshes the database.
				if (globalClass.getResultCode() == GlobalFunction.REMOTE_SAVE_RESULT_CODE) {
					String[] result = globalClass.getButtons().getmBd()
							.GenerateJsonString();
					controller.setCdata(result[0].getBytes());
					controller.update();
					globalClass.databaseUpdate(context);
				}

				if (globalClass.getResultCode() == GlobalFunction.REMOTE_SAVE_LAYOUT_RESULT_CODE) {
					String result = globalClass.getButtons().getmBl()
							.GenerateJsonString();

					controller.setClayout(result.getBytes());
					controller.update();
					globalClass.databaseUpdate(context);
				}
				// Reload after any save so the on-screen buttons match what was just written.
				buttonManager.LoadRemote(controller);
				// Only a returned 100 resets the shared result code to normal; other codes leave
				// it for later screens to read.
				if (resultCode == 100) {
					globalClass
							.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
				}
			}

		}

	}

	/**
	 * Records whether the upload entry was added to the menu, which shifts the delete entry from
	 * position 5 to 6; see the click dispatch below.
	 */
	boolean isUploadEnable = false;

	/**
	 * Builds the overflow menu once, on first use, and reuses it afterwards. The list is therefore
	 * fixed at first build, including whether the upload item appears. The click listener is
	 * attached again on every call. Each click dismisses the popup after it has started its
	 * action.
	 */
	final void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					RC.get(context, "R.layout.group_list_1"), null);
			lv_group = (ListView) view.findViewById(RC.get(
					context, "R.id.lvGroup"));

			// 加载数据
			new HashMap<String, String>();
			List<HashMap<String, String>> gruops = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("textView1",
					getString(RC.get(context, "R.string.editname")));
			gruops.add(item1);

			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("textView1",
					getString(RC.get(context, "R.string.editsignal")));
			gruops.add(item2);

			HashMap<String, String> item3 = new HashMap<String, String>();
			item3.put("textView1",
					getString(RC.get(context, "R.string.editlayout")));
			gruops.add(item3);

			HashMap<String, String> item4 = new HashMap<String, String>();
			item4.put("textView1",
					getString(RC.get(context, "R.string.shortcut")));
			gruops.add(item4);

			HashMap<String, String> item6 = new HashMap<String, String>();
			item6.put("textView1",
					getString(RC.get(context, "R.string.copyremote")));
			gruops.add(item6);

			// Upload is offered only for controller types below 100 whose button data is not new.
			// Example: type 3 with saved data gives 7 entries; type 103 gives 6.
			if (controller.getCtype() < 100 && !globalClass.getButtons().getmBd().isNewData()) {
				isUploadEnable = true;
				HashMap<String, String> item7 = new HashMap<String, String>();
				item7.put("textView1",
						getString(RC.get(context, "R.string.uploadremote")));
				gruops.add(item7);
			} else
				isUploadEnable = false;

			HashMap<String, String> item8 = new HashMap<String, String>();
			item8.put("textView1",
					getString(RC
							.get(context, "R.string.deleteremote")));
			gruops.add(item8);

			// 创建数据适配器
			SimpleAdapter adapter = new SimpleAdapter(globalClass, gruops,
					RC.get(context, "R.layout.item_textview"),
					new String[] { "textView1" },

					new int[] { RC.get(context, "R.id.textView1") });

			lv_group.setSelector(RC.get(context,
					"R.drawable.grid_view_selector"));
			// 填入数据
			lv_group.setAdapter(adapter);
			// 创建PopupWindow
			popupWindow = new PopupWindow(view, dip2px(115), WindowManager.LayoutParams.WRAP_CONTENT);

		}

		// 让触摸popupWindow以外的区域，popupWindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shifts the popup 40 dp to the left of the anchor and 1 dp below it; at density 2.0 this
		// gives x = -80 px and y = 2 px.
		int xPos = -dip2px(40);
		Log.i("vz", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, dip2px(1));
		// 点击事件
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the entry order built above: 0 rename, 1 edit signals, 2 edit
				// layout, 3 shortcut, 4 copy to room, then upload and delete.
				if (position == 0) {
					final EditText text = new EditText(RemoteActivity.this);
					text.setText(controller.getCname());
					new AlertDialog.Builder(RemoteActivity.this)
							.setTitle(
									RemoteActivity.this
											.getString(RC.get(
													context,
													"R.string.inputnametips")))
							.setIcon(
									RC.get(context,
											"android.R.drawable.ic_dialog_info"))
							.setView(text)
							.setPositiveButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.yes")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {

											String name = text.getText()
													.toString();

											// An empty name is ignored, so the controller keeps
											// its old name; otherwise the name is saved and shown
											// in the title view.
											if (!"".equals(name)) {
												controller.setCname(name);
												controller.update();
												((TextView) findViewById(RC
														.get(context,
																"R.id.FileNameInlayout1")))
														.setText(name);

											}

										}
									}
									)
							.setNegativeButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.no")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									}).setCancelable(true).show();

				} else if (position == 1) {

					Intent intent2 = new Intent(getApplication(),
							StudyActivity.class);
					// Request code 11 sends the editor's result back to onActivityResult, which
					// saves and reloads.
					startActivityForResult(intent2, 11);
				} else if (position == 2) {
					Intent intent1 = new Intent(new Intent(getApplication(),
							RemoteEditLayoutActivity.class));
					intent1.putExtra("id", RemoteActivity.this.id);
					startActivityForResult(intent1, 11);
				}

				else if (position == 3) {
					// 建立桌面快捷方式

					final EditText text = new EditText(RemoteActivity.this);
					text.setText(controller.getCname());
					new AlertDialog.Builder(RemoteActivity.this)
							.setTitle(
									RemoteActivity.this
											.getString(RC
													.get(context,
															"R.string.inputshortcutnametips")))
							.setIcon(
									RC.get(context,
											"android.R.drawable.ic_dialog_info"))
							.setView(text)
							.setPositiveButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.yes")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											String name = text.getText()
													.toString();
											// An empty name creates no shortcut; this dialog
											// cannot be cancelled by pressing outside it.
											if (!"".equals(name)) {
												// 创建快捷方式

												createShortCut(name);
											}
										}
									}
									)
							.setNegativeButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.no")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									}).setCancelable(false).show();

				} else if (position == 4) {
					// 拷贝到房间
					final Room[] allroom = Room.getAll(globalClass, true);
					String[] allRoomName = new String[allroom.length];

					for (int i = 0; i < allRoomName.length; i++) {
						allRoomName[i] = allroom[i].getRoom_name();
					}

					AlertDialog alert = new AlertDialog.Builder(mContext)
							.setTitle(
									getString(RC.get(context, "R.string.selectroom")))
							.setIcon(
									RC.get(context, "android.R.drawable.ic_dialog_info"))

							.setSingleChoiceItems(allRoomName, 0,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											controller.copy2Room(allroom[which]);

										}
									})
							.setNegativeButton(
									getString(RC.get(context, "R.string.no")),
									null).show();
				} else if (position == 5 && isUploadEnable) {
					// Compresses the controller's raw button data before handing it to
					// NetworkHelper for upload.
					new NetworkHelper(RemoteActivity.this).uploadBytes(BlobCompressor.compress(controller.getCdata()));
				} else {
					// Reached for the delete entry: position 5 when upload was not offered, or
					// position 6 when it was. Confirming deletes the controller and closes the
					// screen, since there is nothing left to show.
					new AlertDialog.Builder(RemoteActivity.this)
							.setTitle(
									RemoteActivity.this
											.getString(RC.get(
													context,
													"R.string.confirmdelete")))
							.setIcon(
									RC.get(context,
											"android.R.drawable.ic_dialog_info"))
							.setPositiveButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.yes1")),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											controller.delete();
											finish();
										}
									}
									)
							.setNegativeButton(
									RemoteActivity.this
											.getString(RC.get(
													context, "R.string.no1")),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									}).show();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; 40 dp at density
	 * 1.5 gives 60.5, which becomes 60.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding; 80 px at density 2.0 gives 40.
	 */
	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Sends a launcher uninstall broadcast for a shortcut named "A" that starts this activity by
	 * its full class name.
	 */
	private void delShortcut() {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 指定shortcuName
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "A");

		ComponentName comp = new ComponentName(getPackageName(),
				"com.dalronex.smarthomekiwik.RemoteActivity");

		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);

		// 指定intent
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	private void tearDownShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		String title = "A";// 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// getLocalClassName is relative to the package, so joining it with the package gives the
		// full class name.
		String shortCutClassName = getPackageName() + "." + getLocalClassName();

		ComponentName componentName = new ComponentName(getPackageName(),
				shortCutClassName);
		Intent intent = new Intent().setAction(Intent.ACTION_MAIN)
				.setComponent(componentName);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	/**
	 * Targets a shortcut titled with the app name; both setFlags calls replace the whole flag set.
	 */
	private void uninstallShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(RC.get(context, "R.string.app_name")));// 快捷方式的标题
		shortcut.putExtra("duplicate", false); // 只创建一次

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.setComponent(new ComponentName(getPackageName(),
				"com.dalronex.smarthomekiwik.RemoteActivity"));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 动作

		sendBroadcast(shortcut);
	}

	/**
	 * Asks the launcher to install a home-screen shortcut that reopens this controller in its
	 * room. The icon comes from a per-type table: types below 100 index REMOTE_DEFAULT_IMAGE
	 * directly, and higher types index REMOTE_RF_DEFAULT_IMAGE by the remainder. Example: type 103
	 * uses entry 3 of the RF table. The "duplicate" extra asks the launcher not to create a second
	 * copy.
	 */
	public void createShortCut(String name) {

		int shortcutIconId = 0;

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		if (controller.getCtype() < 100) {
			shortcutIconId = GlobalFunction.REMOTE_DEFAULT_IMAGE[controller.getCtype()];

		} else {
			shortcutIconId = GlobalFunction.REMOTE_RF_DEFAULT_IMAGE[controller
					.getCtype() % 100];
		}
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), shortcutIconId);

		// 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Relaunch extras: mode 0 and shortcut true send onCreate down its shortcut path, which
		// takes the room from roomid and hides the menu.
		Intent infoIntent = new Intent();
		infoIntent.putExtra("id", id);
		infoIntent.putExtra("roomid", roomid);
		infoIntent.putExtra("mode", 0);
		infoIntent.putExtra("shortcut", true);
		infoIntent.setAction(Intent.ACTION_MAIN);
		infoIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		infoIntent.setComponent(new ComponentName(getPackageName(),
				"com.dalronex.smarthomekiwik.RemoteActivity"));
		Log.d("vz", "com.dalronex.smarthomekiwik.RemoteActivity");

		// 快捷方式的动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, infoIntent);
		sendBroadcast(shortcut);

		GlobalFunction.sToast(this, getString(RC.get(context, "R.string.addtodesktips")));
	}

	@Override
	public void finish() {
		super.finish();
		Log.d("vz", "R:finsh");

	}

	/**
	 * Sets up the screen in a fixed order. The window feature must be requested before
	 * setContentView. The controller and room must be in global state before ButtonManager loads
	 * the remote. With no current room the activity closes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		context = this;

		rview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(RC.get(context,"R.layout.layout1"), null, true);

		
		setContentView(rview);

		mContext = this;

		foperate=new FileOperate(this);

		Intent intent = getIntent();
		id = intent.getLongExtra("id", -1);
		intent.getStringExtra("parentname");
		mode = intent.getIntExtra("mode", 0);
		roomid = intent.getLongExtra("roomid", -1);
		isShortCut = intent.getBooleanExtra("shortcut", false);
		globalClass = ((GlobalClass) getApplicationContext());
		// A shortcut launch skips the restart check. Other launches return early if the app is
		// restarting. Both then let the screens opened from here (number pad, extra keys) pass it.
		if (!isShortCut)
		{
			// On the early return nothing below runs: controller, buttonManager and the polling
			// loop stay unset.
			if (globalClass.CheckForRestart(this))
				return;
			else
			{
				globalClass.getState().setRamCheck((byte) 1);
			}
		}
		else
			globalClass.getState().setRamCheck((byte) 1);

		controller = Controller.get(globalClass, id);
		globalClass.getState().setControllerNow(controller);

		// Mode 1 and shortcut launches take the room from the intent; otherwise the room already
		// stored in global state is used.
		if (mode == 1) {
			globalClass.getState().setRoomNow(Room.get(globalClass, roomid));
		}

		if (isShortCut) {

			globalClass.getState().setRoomNow(Room.get(globalClass, roomid));
		}

		if (globalClass.getState().getRoomNow() == null) {
			Log.d("vz", "getRoomNow:" + globalClass.getState().getRoomNow());
			Log.d("RemoteActivity", "no room");

			finish();

			return;
		} else {
			roomid = globalClass.getState().getRoomNow().getId();
			if (globalClass.getState().getRoomNow() == null) {
				Log.d("vz", "getRoomNow:" + globalClass.getState().getRoomNow());
			}
			// An IR device is preferred when the room has one; otherwise the RF device, if any,
			// becomes the current slave, and its master is stored alongside it.
			if (globalClass.getState().getRoomNow().getIrdevice() != null) {
				globalClass.getState().setSlaveNow(globalClass.getState().getRoomNow().getIrdevice());
				globalClass.getState().setMasterNow(globalClass.getState().getRoomNow().getIrdevice().getMaster());
			} else if (globalClass.getState().getRoomNow().getRfdevice() != null) {
				globalClass.getState().setSlaveNow(globalClass.getState().getRoomNow().getRfdevice());
				globalClass.getState().setMasterNow(globalClass.getState().getRoomNow().getRfdevice().getMaster());
			}
			globalClass.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
			// Buttons start in operate mode; editing is only enabled by the editor screens.
			globalClass.getButtons().setEditEnable(false);

			RelativeLayout layout1 = (RelativeLayout) this
					.findViewById(RC
							.get(context, "R.id.LayOut0"));
			buttonManager = new ButtonManager(this, layout1);

			buttonManager.SetGlobalClass(globalClass);
			buttonManager.LoadRemote(controller);

			TextView tv = (TextView) findViewById(RC.get(context,
					"R.id.FileNameInlayout1"));
			// A null controller, for example from a shortcut to a deleted remote, shows a warning
			// and closes the screen.
			if (controller != null)
				tv.setText(controller.getCname());
			else {
				GlobalFunction.sToast(this, getString(RC.get(
						context, "R.string.wrongshortcut")),
						Gravity.CENTER);
				finish();
			}

			Button bt2 = (Button) this.findViewById(RC.get(context,
					"R.id.button_menu"));

			// Shortcut launches and mode 1 hide the menu and point the button action handler at
			// this activity instead.
			if (mode == 0 && !isShortCut) {
				bt2.setOnTouchListener(new BtTouchListener());
				bt2.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						showWindow(v);
					}
				});
			} else {
				bt2.setVisibility(View.INVISIBLE);
				globalClass.getButtons().getMaction().setContext(this);

			}

			Button btnBack = (Button) findViewById(RC.get(context,
					"R.id.button_back"));
			btnBack.setOnTouchListener(new BtTouchListener());
			btnBack.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// The back button and back text both store 99999 as the shared result code
					// before closing.
					globalClass
							.setResultCode(99999);
					finish();
				}
			});
			TextView tView_back = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
			tView_back.setText("");
			tView_back.setOnTouchListener(new BtTouchListener());
			tView_back.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					globalClass
							.setResultCode(99999);
					finish();
				}
			});

			// First poll runs after 11 ms, then every 2000 ms. The device state goes to myHandler
			// as message 2; any exception, such as a missing slave, reports state 0, which shows
			// red.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					try {
						msg.arg1 = globalClass.getState().getSlaveNow()
								.getSlave_state();
					} catch (Exception e) {
						Log.d(TAG, e.toString());
						msg.arg1 = 0;
					}
					myHandler.sendMessage(msg);

					if (!isExit)
						handler.postDelayed(this, 2000);
				}
			}, 11);

		}

	}

	/**
	 * Looks up the layout's temporary display entry and, if there is one, has its view save all
	 * its values.
	 */
	private void ForExit() {
		ButtonLayoutBase blb = globalClass.getButtons().getmBl()
				.FindTempDisplay();
		if (blb != null) {
			vzButton4 vzB = (vzButton4) blb.GetView();
			vzB.SaveAllValue();
			vzB = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
		// Clears the static reference only if it still points here, so another instance that has
		// since replaced it is not cleared.
		if (mContext == this) {
			mContext = null;
		}
		// Saves the temporary display only when the button action's enable state is 0.
		if (globalClass.getButtons().getMaction().getIsEnableState() == 0)
			ForExit();
	}

	/**
	 * Runs on the main thread: message 1 reloads the remote, and message 2 colours both indicators
	 * red for state 0 and green for any other value.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: {
					buttonManager.LoadRemote(controller);
				}
					break;
				case 2: {
					TextView txtv = ((TextView) rview.findViewById(RC.get(context, "R.id.light")));
					TextView txtv2 = ((TextView) rview.findViewById(RC.get(context, "R.id.light2")));
					if (msg.arg1 == 0) {
						txtv.setBackgroundResource(RC.get(context, "R.drawable.colorstyle_light_red"));
						txtv2.setBackgroundResource(RC.get(context, "R.drawable.colorstyle_light_red"));
					} else {
						txtv.setBackgroundResource(RC.get(context, "R.drawable.colorstyle_light_green"));
						txtv2.setBackgroundResource(RC.get(context, "R.drawable.colorstyle_light_green"));
					}
				}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Each return to this screen makes it the current context and resets the button mode to 0. If
	 * the button action reports enable state 2, the screen returns RESULT_OK and closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		globalClass.getState().setContextNow(this);
		globalClass.getButtons().setButtonMode(0);

		if (globalClass.getButtons().getMaction().getIsEnableState() == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
