/*
 * Shows one stored scene, chosen by the "id" extra, with its signals in a DragListView, and lets
 * the user rename the scene, add signals, put a home-screen shortcut to it, and run it. onCreate
 * loads the scene, wires the click handlers and fills the list through DragListViewRefresh and
 * getMapData. Adding a signal passes a shared action object held by the application instance and
 * comes back through onActivityResult. Running the scene sends its signals on a background thread,
 * which posts countdown toasts and a completion message to myHandler on the UI thread. getDbInfo
 * fingerprints the scene at creation so that onDestroy asks for a database update only when
 * something changed.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.draglistview.DragListView;
import com.brinozo.draglistview.SignalListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteSceneActivity extends Activity {

	Context context;
	/**
	 * Label for the back text; onCreate puts this blank default back when the "parentname" extra
	 * is missing.
	 */
	private String parentname = "      ";
	public List<Map<String, Object>> list;
	private SignalListAdapter adapter = null;
	/**
	 * -1 means no scene id was passed, in which case onCreate finishes at once.
	 */
	private long id = -1;
	GlobalClass globalClass;
	Scene scene = null;
	Vibrator vibrator = null;
	/**
	 * getMapData replaces this with scene.getSignals(), and the execute thread walks this field,
	 * so both use the list from the last refresh.
	 */
	ArrayList<Signal> signallist = new ArrayList<Signal>();

	boolean executeFlag = false; // 执行标示，防止多次点击

	/**
	 * Stays null when onCreate returns early, which makes onDestroy skip the comparison.
	 */
	private String lastInfo; // 上一次数据库信息

	/**
	 * Created on the main thread with the activity, so background work can reach the UI through
	 * it: what 1 toasts msg.obj, what 2 ends an execution by clearing executeFlag and restoring
	 * the button's full opacity.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				GlobalFunction.sToast(ExecuteSceneActivity.this, (String) msg.obj);
				break;
			case 2: {
				Button button_execute = (Button) findViewById(RC.get(context, "R.id.button_execute"));
				executeFlag = false;
				button_execute.getBackground().setAlpha(255);
			}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Builds a new adapter from the scene on every call, and getMapData rebinds signallist, so the
	 * list shown and the list executed stay the same.
	 */
	private void DragListViewRefresh() {

		DragListView list_dragpoint = (DragListView) findViewById(RC.get(context, "R.id.drag_list"));
		list = getMapData();
		adapter = new SignalListAdapter(globalClass, this, list, signallist);
		list_dragpoint.setAdapter(adapter);
	}

	// 添加应用程序快捷方式到桌面
	final void createShortcut() {

		// The name field starts with the scene name, and an empty entry adds no shortcut.
		final EditText etName = new EditText(this);
		etName.setText(scene.getScene_name());
		new AlertDialog.Builder(this).setTitle(getString(RC.get(context, "R.string.inputshortcutnametips")))
				.setIcon(RC.get(context, "android.R.drawable.ic_dialog_info")).setView(etName).setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String inputString = etName.getText().toString();
						if (!"".equals(inputString)) {

							// 创建快捷方式的Intent
							Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

							// 不允许重复创建
							shortcut.putExtra("duplicate", false);
							// 快捷方式的标题
							shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, inputString);
							// 设置快捷方式的图标
							int index = GlobalFunction.SCENE_DEFAULT_IMAGE[scene.getScene_image()[0]];
							Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), index);
							shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
							// 设置关联程序
							Intent launcherIntent = new Intent();
							// The scene id and shortcut flag travel in the launch intent so
							// ShortcutSceneActivity can load this scene.
							launcherIntent.putExtra("sceneid", scene.getId());
							launcherIntent.putExtra("shortcut", true);
							launcherIntent.setAction(Intent.ACTION_MAIN);
							launcherIntent.setComponent(new ComponentName(getPackageName(), "com.dalronex.smarthomekiwik.ShortcutSceneActivity"));
							shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

							// 发送广播
							sendBroadcast(shortcut);
							GlobalFunction.sToast(ExecuteSceneActivity.this, getString(RC.get(context, "R.string.addtodesktips")));

						}
					}

				}).setNegativeButton(getString(RC.get(context, "R.string.no")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(false).show();
	}

	/**
	 * Concatenates the scene name, id, image length, signal ids and each signal's id, name,
	 * detail, interval and data length; for example, a scene "Home" with id 3, a two-element image
	 * and no signals gives "Home32". Byte arrays add only their length, so a same-length data
	 * change is not detected.
	 */
	private String getDbInfo() {
		String info = "";

		info += scene.getScene_name();
		info += scene.getId();
		if (scene.getScene_image() != null) {
			info += scene.getScene_image().length;
		}

		for (int i = 0; i < scene.getSignal_id().size(); i++) {
			info += scene.getSignal_id().get(i);
		}

		for (int i = 0; i < scene.getSignals().size(); i++) {
			info += scene.getSignals().get(i).getId();
			info += scene.getSignals().get(i).getSignal_name();
			info += scene.getSignals().get(i).getSignal_detail();
			info += scene.getSignals().get(i).getSignal_interval();
			if (scene.getSignals().get(i).getSignal_data() != null) {
				info += scene.getSignals().get(i).getSignal_data().length;
			}
		}
		return info;
	}

	/**
	 * Makes one map per signal, in list order, under the keys SignalListAdapter reads.
	 */
	private ArrayList<Map<String, Object>> getMapData() {
		ArrayList<Map<String, Object>> listInner = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		signallist = scene.getSignals();

		for (int i = 0; i < signallist.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("textView_name", signallist.get(i).getSignal_name());

			map.put("textView_decribe", signallist.get(i).getSignal_detail());

			map.put("interval", signallist.get(i).getSignal_interval());

			map.put("id", signallist.get(i).getId());

			listInner.add(map);
		}

		return listInner;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request and result codes are ignored; the shared action's signal is the result, and it
		// is saved and appended only if data was recorded.
		Signal signal = globalClass.getButtons().getMaction().getSignal();
		if (signal != null && signal.getSignal_data() != null) {
			signal.save();
			scene.addSignal(signal);
			DragListViewRefresh();
		}
		// Always resets the state that the add handler set to 1, even when nothing was added.
		globalClass.getButtons().getMaction().setIsEnableState(0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置使用的布局文件
		context = ExecuteSceneActivity.this;
		setContentView(RC.get(context, "R.layout.layout_executescene"));

		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		id = intent.getLongExtra("id", -1);
		globalClass = (GlobalClass) getApplicationContext();

		// Returning here leaves scene and lastInfo null.
		if (globalClass.CheckForRestart(this)) {
			return;
		}

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		if (id != -1) {
			scene = Scene.get(globalClass, id);

			TextView text_scene = (TextView) findViewById(RC.get(context, "R.id.deivcelight"));
			text_scene.setText(scene.getScene_name());

			text_scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final EditText etName = new EditText(ExecuteSceneActivity.this);
					// Unlike the shortcut dialog, the rename field starts empty, and the dialog
					// can be cancelled.
					etName.setText("");
					new AlertDialog.Builder(ExecuteSceneActivity.this).setTitle(getString(RC.get(context, "R.string.inputnametips")))
							.setIcon(RC.get(context, "android.R.drawable.ic_dialog_info")).setView(etName)
							.setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									String inputString = etName.getText().toString();
									if (!"".equals(inputString)) {
										scene.setScene_name(inputString);

										// Saved at once; the name change also alters getDbInfo, so
										// onDestroy will call databaseUpdate.
										scene.save();

										TextView text_scene = (TextView) findViewById(RC.get(context, "R.id.deivcelight"));
										text_scene.setText(scene.getScene_name());

									}
								}

							}).setNegativeButton(getString(RC.get(context, "R.string.no")), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setCancelable(true).show();
				}

			});

			TextView textview_device_back = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
			if (parentname == null) {
				parentname = "      ";
			}
			textview_device_back.setText(parentname);
			textview_device_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});

			// 设置返回按键响应
			Button button_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
			button_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});

			TextView textview_add = (TextView) findViewById(RC.get(context, "R.id.textView_add"));
			textview_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the shared action active and gives it a fresh Signal, which
					// onActivityResult reads back after AddSceneSignalActivity returns.
					globalClass.getButtons().getMaction().setIsEnableState(1);

					Signal signal = new Signal(globalClass);
					globalClass.getButtons().getMaction().setSignal(signal);
					Intent intent = new Intent(getApplication(), AddSceneSignalActivity.class);
					intent.putExtra("parentname", scene.getScene_name());
					startActivityForResult(intent, 1);
				}

			});

			Button button_execute = (Button) findViewById(RC.get(context, "R.id.button_execute"));
			button_execute.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Blocks repeat runs: the button stays dimmed to alpha 90 and locked until
					// message 2 arrives.
					if (!executeFlag) {
						executeFlag = true;
						v.getBackground().setAlpha(90);
						Runnable run = new Runnable() {
							@Override
							public void run() {
								// 发送信号
								for (int i = 0; i < signallist.size(); i++) {
									// 发送信号
									globalClass.getDevices().SendSignal(signallist.get(i));

									if (globalClass.getSettings().isVibrateFlag()) {
										vibrator.vibrate(50);
									}
									// Waits out the interval in 50 ms sleeps and posts the
									// remaining time every 10 sleeps, about 500 ms, rounded to
									// whole seconds. For an interval of 2000: at j=500 it posts 2s
									// (1.5+0.5), at 1000 it posts 1s, at 1500 1s, and at 2000 0s.
									// An interval of zero or less skips the wait and the toasts,
									// and an interrupted sleep still counts its 50 ms.
									int decrement = 0;
									int j = 0;
									// 延迟
									while (j < signallist.get(i).getSignal_interval()) {
										try {
											Thread.sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										j += 50;
										decrement++;

										if (decrement >= 10) {
											decrement = 0;
											int second = (int) (((double) (signallist.get(i).getSignal_interval() - j) / 1000) + 0.5);
											Message msg = new Message();
											msg.obj = signallist.get(i).getSignal_name() + "    " + second + "s";
											msg.what = 1;
											myHandler.sendMessage(msg);
										}
									}

								}
								// Sent once after every signal has been sent, which unlocks the
								// button.
								myHandler.sendEmptyMessage(2);
							}
						};
						// Each run gets its own thread; executeFlag keeps two runs from
						// overlapping.
						new Thread(run).start();
					}
				}
			});

			// 快捷方式创建监听
			TextView button_shortcut = (TextView) findViewById(RC.get(context, "R.id.textView_shortcut"));
			button_shortcut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					createShortcut();
				}
			});

			// 显示信息
			DragListViewRefresh();

			// Taken after the list is filled so that onDestroy compares against the scene as
			// loaded.
			lastInfo = getDbInfo();

		} else {
			// Without a scene id there is nothing to show.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rename or an added signal changes the fingerprint, and only then is the database
		// update requested.
		if (lastInfo != null && !lastInfo.equals(getDbInfo())) {
			globalClass.databaseUpdate(context);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume are paired across the lifecycle so the page's visit is
		// recorded.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
