/*
 * Shows the stored scenes as tiles on a CirclePan and lets the user run, open, add or delete them.
 * onStart wires the edit label and the delete button and calls GridViewRefresh. GridViewRefresh
 * reloads scenes through getMapData, inflates one tile per map and hands the tiles to the pan. A
 * tap on a tile goes first to onItemLongClick, which sends the scene's signals on a background
 * thread. When that method declines, onItemClick opens or selects the tile instead. The edit flag,
 * the selection array and the scene list are shared by these methods and are rebuilt together on
 * every refresh.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneActivityCopyOf extends Activity {
	private View rootview;
	private List<Map<String, Object>> items = null;
	private SimpleAdapter adapter;
	private Context mContext;

	private String parentname = "      ";
	// 中间盘
	private com.brinozo.selfdefinecontrol.CirclePan circlePan;

	private String TAG = "FragmentPage3";
	/**
	 * When true, tiles show check marks, the add tile is left out, the delete button is shown and
	 * taps toggle selection instead of running scenes.
	 */
	boolean isEditmode = false;
	/**
	 * Set while a background thread is sending a scene's signals, so further taps in that time do
	 * not start a second run.
	 */
	boolean isExcuteScene = false;
	ArrayList<Scene> sceneArray;
	/**
	 * Selection state per entry of sceneArray, in the same order; getMapData recreates it with
	 * every value false on each refresh.
	 */
	boolean[] isItemSelect;
	Context ct;

	/** 控制震动 */
	Vibrator vibrator;
	private ArrayList<View> viewList;
	Activity mActivity;
	GlobalClass gC;

	/**
	 * Created on the main thread, so messages posted here by the signal thread show their toast on
	 * the UI thread; what 1 carries the text in obj.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示Toast
				GlobalFunction.sToast(SceneActivityCopyOf.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 刷新场景状态
	 */
	final void GridViewRefresh() {
		// 得到按钮对象
		Button btn = (Button) rootview.findViewById(RC
				.get(ct, "R.id.button_delete"));
		// 按钮布局属性
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn
				.getLayoutParams();
		// In edit mode the delete button gets a 45 dp height and 3 px margins; otherwise its
		// height and vertical margins drop to zero so it takes no space.
		if (isEditmode) {

			params.height = GlobalFunction.dip2px(gC, 45, true);
			params.bottomMargin = 3;
			params.topMargin = 3;
			params.leftMargin = 3;
			params.rightMargin = 3;

		} else {
			params.height = 0;
			params.bottomMargin = 0;
			params.topMargin = 0;

		}
		btn.setLayoutParams(params);
		// Items and tile views are rebuilt from the database each time, so the item index, the
		// view tag and the viewList index all match.
		items = getMapData();
		viewList = new ArrayList<View>();

		for (int i = 0; i < items.size(); i++) {

			// 通过单个item布局文件实例化一个view
			View view = getLayoutInflater().inflate(
					RC.get(ct, "R.layout.item_scene"), null);

			ImageView ivCheckItem = (ImageView) view
					.findViewById(RC.get(ct, "R.id.ItemCheck"));
			ImageView ivItemImage = (ImageView) view
					.findViewById(RC.get(ct, "R.id.ItemImage"));
			TextView tvItem = (TextView) view.findViewById(RC.get(
					ct, "R.id.ItemText"));
			if (isEditmode) {
				ivCheckItem
						.setImageResource((Integer) items.get(i).get("checkItem"));
			}
			tvItem.setText((String) items.get(i).get("textItem"));
			// Scenes with a stored picture carry a Bitmap; default scenes and the add tile carry a
			// drawable resource id.
			Object image = items.get(i).get("imageItem");
			if (image instanceof Bitmap) {
				ivItemImage.setImageBitmap((Bitmap) image);
			} else {
				ivItemImage.setImageResource((Integer) image);
			}
			ivItemImage.setOnTouchListener(new BtTouchListener());

			ivItemImage.setTag(i);
			ivItemImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// onItemLongClick returns false only after it has started sending this scene's
					// signals; in edit mode, during a run, on the add tile or for a scene without
					// signals it returns true and the tile is opened or toggled instead.
					if (onItemLongClick(((Integer) v.getTag()).intValue())) {
						onItemClick(((Integer) v.getTag()).intValue());
					}
				}
			});
			ivItemImage.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press always opens the item, or toggles it in edit mode, without
					// sending signals. Returning true consumes the press, so the click listener
					// does not also fire on release.
					onItemClick(((Integer) v.getTag()).intValue());
					return true;
				}
			});
			viewList.add(view);

		}

		circlePan.setViewList(getString(RC.get(ct,
				"R.string.scenecontrol")), viewList);

	}

	private ArrayList<Map<String, Object>> getMapData() {
		
		ArrayList<Map<String, Object>> itemsList = new ArrayList<Map<String, Object>>();
		// When the table is empty, five default scenes are saved, each with a one-byte image
		// holding its index 0 to 4 and the matching default name, and the list is read again; null
		// is returned only if that second read is still empty.
		sceneArray = Scene.getAll(gC);
		if (sceneArray.size() == 0) {
			for (int i = 0; i < 5; i++) {
				Scene sc = new Scene(gC);
				byte[] b = new byte[] { (byte) i };
				sc.setScene_image(b);
				sc.setScene_name(getString(GlobalFunction.SCENE_DEFAULT_NAME[i]));
				sc.save();
			}
			sceneArray = Scene.getAll(gC);
			if (sceneArray.size() == 0) {
				return null;
			}
		}

		if (sceneArray.size() != 0) {
			isItemSelect = new boolean[sceneArray.size()];
			for (int i = 0; i < sceneArray.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("textItem", sceneArray.get(i).getScene_name());
				// An image array longer than two bytes is decoded as a picture; a shorter
				// non-empty one is an index by its first byte, e.g. byte 3 picks
				// SCENE_DEFAULT_IMAGE[3].
				if (sceneArray.get(i).getScene_image().length > 2) {
					Log.d("vz", "sceneArray.get(i).getScene_image().length:"
							+ sceneArray.get(i).getScene_image().length);
					map.put("imageItem", FormatTools.getInstance()
							.Bytes2Bitmap(sceneArray.get(i).getScene_image()));
				} else if (sceneArray.get(i).getScene_image().length > 0) {
					Log.d("vz", "sceneArray.get(i).getScene_image().length:"
							+ sceneArray.get(i).getScene_image().length);
					map.put("imageItem", GlobalFunction.SCENE_DEFAULT_IMAGE[sceneArray
							.get(i).getScene_image()[0]]);
				}
				if (!isEditmode) {
					map.put("checkItem", RC.get(ct,
							"R.drawable.btn_transparent"));
				} else {
					map.put("checkItem", RC.get(ct,
							"R.drawable.uncheck"));
				}
				itemsList.add(map);
				isItemSelect[i] = false;
			}

		}

		// The add tile is appended last and only outside edit mode, so there items has one more
		// entry than sceneArray and onItemClick treats the last index as add.
		if (!isEditmode) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("textItem", getString(RC.get(ct,
					"R.string.add")));
			map.put("imageItem", RC.get(ct,
					"R.drawable.scene_add_160x160"));
			itemsList.add(map);
		}

		return itemsList;
	}

	/**
	 * In edit mode arg2 indexes both isItemSelect and viewList; the map and the visible check
	 * image are updated together, so the delete dialog sees the state the user sees.
	 */
	final void onItemClick(int arg2) {
		if (isEditmode) {
			isItemSelect[arg2] = !isItemSelect[arg2];
			if (isItemSelect[arg2]) {
				items.get(arg2).put("checkItem",
						RC.get(ct, "R.drawable.check"));
				ImageView ivCheckItem = (ImageView) viewList.get(arg2)
						.findViewById(RC.get(ct, "R.id.ItemCheck"));
				ivCheckItem.setImageResource(RC.get(ct,
						"R.drawable.check"));
			} else {
				items.get(arg2).put("checkItem",
						RC.get(ct, "R.drawable.uncheck"));
				ImageView ivCheckItem = (ImageView) viewList.get(arg2)
						.findViewById(RC.get(ct, "R.id.ItemCheck"));
				ivCheckItem.setImageResource(RC.get(ct,
						"R.drawable.uncheck"));
			}

		} else {
			// The last index is the add tile; any other index opens ExecuteSceneActivity with that
			// scene's id, using request code 1.
			if (arg2 == (items.size() - 1)) {

				Intent intent = new Intent(gC, AddSceneActivity.class);
				intent.putExtra("parentname",
						getString(RC.get(ct, "R.string.scene")));
				startActivity(intent);
			} else {

				Intent intent = new Intent(gC, ExecuteSceneActivity.class);
				intent.putExtra("id", sceneArray.get(arg2).getId());
				intent.putExtra("parentname",
						getString(RC.get(ct, "R.string.scene")));
				startActivityForResult(intent, 1);
			}
		}

	}

	final boolean onItemLongClick(int intArg) {

		// Returning true tells the caller to fall through to onItemClick.
		if (isExcuteScene | isEditmode) {
			return true;
		}
		if (intArg >= sceneArray.size()) {
			return true;
		}

		final ArrayList<Signal> signals = sceneArray.get(intArg).getSignals();
		if (signals.size() == 0) {
			return true;
		}

		// Set before the thread starts, so a tap arriving while it runs is turned away by the
		// check above; the thread clears it after the last signal.
		isExcuteScene = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < signals.size(); i++) {

					gC.getDevices().SendSignal(signals.get(i));
					if (gC.getSettings().isVibrateFlag()) {
						vibrator.vibrate(50L);
					}
					int delay = 0;
					int n = 0;
					int s = 0;

					// Waits out the signal's interval in 50 ms steps and, every tenth step (about
					// 500 ms), posts the time left rounded to whole seconds. For an interval of
					// 3000: at delay 500, 2.5 + 0.5 = 3.0 gives "3s"; at delay 1000, 2.0 + 0.5 =
					// 2.5 truncates to 2.
					while (delay < signals.get(i).getSignal_interval()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						delay = delay + 50;
						n++;
						if (n >= 10) {
							s = (int) ((signals.get(i).getSignal_interval() - delay) / 1000.0 + 0.5);

							Message msg = new Message();
							msg.obj = signals.get(i).getSignal_name() + "    " + s
									+ "s";
							msg.what = 1;
							myHandler.sendMessage(msg);
							n = 0;
						}

					}

				}
				isExcuteScene = false;
			}
		}).start();

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		LayoutInflater inflater = getLayoutInflater();
		ct = this;

		// rootview is kept because GridViewRefresh and onStart look up the delete button and the
		// edit label through it.
		rootview = inflater.inflate(
				RC.get(ct, "R.layout.fragment_2_scene_circle"), null);
		setContentView(rootview);
		mActivity = this;
		mContext = mActivity.getApplicationContext();
		gC = (GlobalClass) mActivity.getApplicationContext();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		TextView task = (TextView) this.findViewById(RC.get(ct,
				"R.id.task"));

		task.setOnClickListener(new View.OnClickListener() {
			//按钮监听
			@Override
			public void onClick(View v) {
				FragmentPage2.StartView(mActivity.getParent(), 1);
			}
		});

		// 圆盘
		RelativeLayout midLayout = (RelativeLayout) findViewById(RC
				.get(ct, "R.id.relative_mid"));

		// The pan is sized 320 by 480 dp and centred in the middle layout. It is created once
		// here, and later refreshes pass it new tiles through setViewList.
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
				GlobalFunction.dip2px(mContext, 320, true),
				GlobalFunction.dip2px(mContext, 480, true));

		pp.addRule(RelativeLayout.CENTER_IN_PARENT);
		circlePan = new com.brinozo.selfdefinecontrol.CirclePan(mContext);
		midLayout.addView(circlePan, pp);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// While in edit mode, any key, including back, only leaves edit mode and restores the
		// label and tab bar; returning true consumes the key.
		if (isEditmode) {

			isEditmode = !isEditmode;
			TextView tv = (TextView) rootview.findViewById(RC.get(ct,
					"R.id.textView_edit"));
			tv.setText(getString(RC.get(ct, "R.string.edit")));
			GridViewRefresh();
			MainActivity.mTabHost.setVisibility(View.VISIBLE);
		} else {

			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Tiles are rebuilt on every start, so scenes added or changed in the activities opened
		// from here appear on return.
		GridViewRefresh();

		final TextView tv = (TextView) rootview.findViewById(RC.get(ct,
				"R.id.textView_edit"));


		tv.setOnClickListener(new View.OnClickListener() {
			//按钮监听
			@Override
			public void onClick(View v) {
				// The tab host is hidden while editing and shown again when done; the refresh
				// rebuilds the tiles with or without check marks and the add tile.
				isEditmode = !isEditmode;
				if (isEditmode) {
					tv.setText(getString(RC.get(ct,
							"R.string.complete")));
					GridViewRefresh();
					MainActivity.mTabHost.setVisibility(View.GONE);
				} else {
					tv.setText(getString(RC.get(ct,
							"R.string.edit")));
					GridViewRefresh();
					MainActivity.mTabHost.setVisibility(View.VISIBLE);
				}
			}
		});

		Button btn = (Button) rootview.findViewById(RC.get(ct,
				"R.id.button_delete"));
		btn.setOnClickListener(new View.OnClickListener() {
			//按钮监听
			public void onClick(View v) {

				new AlertDialog.Builder(SceneActivityCopyOf.this)
						.setTitle(
								getString(RC.get(ct,
										"R.string.confirmdelete")))
						// 设置对话框图标
						.setIcon(
								RC.get(ct,
										"android.R.drawable.ic_dialog_info"))
						.setPositiveButton(
								getString(RC.get(ct,
										"R.string.yes1")),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// sceneArray and isItemSelect come from the same
										// getMapData call and have equal length. Each selected
										// scene is deleted, then the refresh reloads the remaining
										// scenes and clears the selection.
										for (int i = 0; i < sceneArray.size(); i++) {
											if (isItemSelect[i]) {
												sceneArray.get(i).delete();
											}
										}

										GridViewRefresh();

									}
								})
						.setNegativeButton(
								getString(RC.get(ct,
										"R.string.no1")),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show();

			}
		});
		// Sets the label to match the current mode, so returning here while still in edit mode
		// shows the complete text.
		if (isEditmode) {
			tv.setText(getString(RC.get(ct, "R.string.complete")));
			GridViewRefresh();
		} else {
			tv.setText(getString(RC.get(ct, "R.string.edit")));
			GridViewRefresh();
		}
	}

}
