/*
 * Shows the stored scenes as item views paged inside a CirclePan widget and lets the user run,
 * open, add or delete them. onStart restores the saved page, wires the edit and delete buttons and
 * calls GridViewRefresh, which asks getMapData for one item map per scene (plus an add item
 * outside edit mode), inflates a view per item and hands the list to circlePan. A tap first goes
 * to onItemLongClick, which may start a background thread that sends the scene's signals and posts
 * countdown text through myHandler. Otherwise, and on a long press, onItemClick opens a screen or
 * toggles a deletion check. The isItemSelect, items, viewList and sceneArray positions stay
 * aligned because each refresh rebuilds all four together.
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

public class SceneActivity extends Activity {

	/* Current page of the circle view */
	private static int circlePageIndex = 0;

	/**
	 * Rebuilt content is pushed into this widget by GridViewRefresh, and its current page is read
	 * back in onItemClick.
	 */
	private CirclePan circlePan;
	private GlobalClass gC;
	private ArrayList<View> viewList;
	private ArrayList<Scene> sceneArray; // Load scene from database
	private List<Map<String, Object>> items;
	private SimpleAdapter adapter;

	// Identifies whether the mode is edit mode .
	private boolean isEditmode = false;
	// Selection flags of the scenes marked for deletion .
	private boolean[] isItemSelect;
	private String parentname = "      ";
	private View rootview;
	private Activity mActivity;
	private Context mContext;
	private String TAG = "FragmentPage3";
	// Vibrator for click feedback.
	private Vibrator vibrator;
	// Context .
	private Context ct;

	// Set while a scene is executing, to avoid running it repeatedly.
	private boolean isExcuteScene = false;

	/**
	 * Runs on the thread that created the activity, so the scene worker thread posts here (what ==
	 * 1, obj a String) to show its countdown as a toast.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GlobalFunction.sToast(SceneActivity.this, (String) msg.obj);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		ct = this;
		// Kept in rootview because onStart, GridViewRefresh and onKeyDown look their views up
		// through it.
		rootview = inflater.inflate(
				RC
						.get(ct, "R.layout.fragment_2_scene_circle"), null);
		setContentView(rootview);
		mActivity = this;
		mContext = mActivity.getApplicationContext();
		gC = ((GlobalClass) mActivity.getApplicationContext());

		// Initialize the vibrator .
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		TextView tvtask = (TextView) findViewById(RC.get(ct,
				"R.id.task"));
		tvtask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentPage2.StartView(mActivity.getParent(),
						1);
			}
		});

		RelativeLayout relative_mid = (RelativeLayout) findViewById(RC
				.get(ct, "R.id.relative_mid"));

		// The circle widget gets a fixed 320 by 480 dip box, centred in relative_mid.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				GlobalFunction.dip2px(mContext,
						320.0F, true),
				GlobalFunction.dip2px(mContext,
						480.0F, true));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		circlePan = new CirclePan(mContext, this);
		circlePan.setDefaultFlag(true, true);
		

		relative_mid.addView(circlePan, params);
	}

	// update circlePageIndex
	protected void updateCirclePageIndex(int circlePage) {
		// Static, so the page survives the activity being recreated and is restored in onStart.
		SceneActivity.circlePageIndex = circlePage;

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

		// Cycle to the specified page .
		circlePan.setCurrentPageIndex(circlePageIndex);
		GridViewRefresh();

		// Title button click to deal with .
		final TextView textViewEdit = (TextView) rootview.findViewById(RC
				.get(ct, "R.id.textView_edit"));
		// Each toggle rebuilds the pages: edit mode shows check marks, drops the add item and
		// hides the main tab host, and leaving it restores both.
		textViewEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditmode = !isEditmode;
				if (isEditmode) {
					textViewEdit.setText(getString(RC.get(ct, "R.string.complete")));
					GridViewRefresh();
					MainActivity.mTabHost.setVisibility(View.GONE);
				} else {
					textViewEdit.setText(getString(RC.get(ct, "R.string.edit")));
					GridViewRefresh();
					MainActivity.mTabHost.setVisibility(View.VISIBLE);
				}
			}
		});

		Button btdelete = (Button) rootview.findViewById(RC.get(ct, "R.id.button_delete"));

		btdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SceneActivity.this)
						.setTitle(
								getString(RC
										.get(ct, "R.string.confirmdelete")))
						.setIcon(RC.get(ct,
										"android.R.drawable.ic_dialog_info"))
						.setPositiveButton(
								getString(RC.get(ct,
										"R.string.yes1")),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int id) {
										// databaseUpdate runs only if at least one scene was
										// deleted; with nothing checked the grid is simply
										// rebuilt.
										boolean isUpdate=false;
										// isItemSelect was sized from sceneArray in the same
										// getMapData call, so index i names the same scene in
										// both.
										for (int i = 0; i < sceneArray.size(); i++) {
											if (isItemSelect[i]) {
												// Deleting the current element .
												sceneArray.get(i).delete();
												isUpdate=true;
											}
										}
										// Database update .
										if (isUpdate) {
											gC.databaseUpdate(ct);
										}
										// Refresh the data .
										GridViewRefresh();
									}
								})
						.setNegativeButton(
								getString(RC.get(ct,
										"R.string.no1")),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

									}
								});

				builder.show();

			}
		});

		// Sets the button label to match the current mode, since isEditmode keeps its value when
		// the activity is only stopped and started again.
		if (isEditmode) {
			textViewEdit.setText(getString(RC.get(ct, "R.string.complete")));
			GridViewRefresh();
		} else {
			textViewEdit.setText(getString(RC.get(ct, "R.string.edit")));
			GridViewRefresh();
		}
	}

	// Builds the item data of the scene pages; creates the default scenes when none exist.
	private ArrayList<Map<String, Object>> getMapData() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		
		// Reloaded on every refresh, so additions from AddSceneActivity and deletions appear.
		sceneArray = Scene.getAll(gC);

		if (sceneArray.size() == 0) {
			// No scenes yet, create five default ones
			for (int i = 0; i < 5; i++) {
	            Scene scene=new Scene(gC);
				// A one-byte image holds an index into SCENE_DEFAULT_IMAGE. Scene i gets index i,
				// matching its SCENE_DEFAULT_NAME entry.
				byte scene_image[] = { (byte) i };
				scene.setScene_image(scene_image);
				scene.setScene_name(getString(GlobalFunction.SCENE_DEFAULT_NAME[i]));
				scene.save();
			}
			
			sceneArray = Scene.getAll(gC);
			// If the saves produced no rows, the caller gets null instead of a list.
			if (sceneArray.size() == 0) {
				return null;
			}

		}

		if (sceneArray.size() != 0) {
			// Every selection is cleared on every rebuild, so leaving edit mode or deleting resets
			// the checks.
			isItemSelect = new boolean[sceneArray.size()];
			for (int i = 0; i < sceneArray.size(); i++) {

				item = new HashMap<String, Object>();
				item.put("textItem", sceneArray.get(i).getScene_name());
				// Image arrays longer than two bytes are decoded as a bitmap. One or two bytes use
				// the first byte as a default-image index. With an empty array no imageItem is
				// set, and GridViewRefresh leaves that ImageView unchanged.
				if (sceneArray.get(i).getScene_image().length > 2) {
					item.put("imageItem", FormatTools.getInstance()
							.Bytes2Bitmap(sceneArray.get(i).getScene_image()));
				} else {
					if (sceneArray.get(i).getScene_image().length > 0) {
						item.put("imageItem",
								GlobalFunction.SCENE_DEFAULT_IMAGE[sceneArray.get(i)
										.getScene_image()[0]]);
					}
				}

				// Outside edit mode a transparent drawable stands in for the check mark.
				// GridViewRefresh also applies it only in edit mode.
				if (!isEditmode) {
					item.put("checkItem",
							RC.get(ct, "R.drawable.btn_transparent"));
				} else {
					item.put("checkItem",
							RC.get(ct, "R.drawable.uncheck"));
				}

				data.add(item);
				isItemSelect[i] = false;
			}
		}
		// Append the add item .
		if (!isEditmode) {
			// Added last and only outside edit mode, so its index equals sceneArray.size() and
			// items.size() - 1. Both click handlers rely on that.
			item = new HashMap<String, Object>();
			item.put("textItem", getString(RC.get(ct, "R.string.add")));
			item.put("imageItem",
					RC.get(ct, "R.drawable.scene_add_160x160"));
			data.add(item);
		}

		return data;
	}

	// Refresh grid view .
	private void GridViewRefresh() {
		// Delete button layout .
		Button btdelete = (Button) rootview
				.findViewById(RC.get(ct, "R.id.button_delete"));
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) btdelete
				.getLayoutParams();
		// The delete button is shown or hidden by its height (45 dip or 0) rather than by
		// visibility, so it keeps its place in the layout.
		if (isEditmode) {
			rl.height = GlobalFunction.dip2px(gC,
					45.0F, true);
			rl.bottomMargin = 3;
			rl.topMargin = 3;
			rl.leftMargin = 3;
			rl.rightMargin = 3;
		} else {
			rl.height = 0;
			rl.bottomMargin = 0;
			rl.topMargin = 0;
		}

		btdelete.setLayoutParams(rl);

		items = getMapData();
		viewList = new ArrayList<View>();

		for (int i = 0; i < items.size(); i++) {
			LayoutInflater inflater = getLayoutInflater();
			View vv = inflater.inflate(
					RC.get(ct, "R.layout.item_scene"), null);
			ImageView ivCheck = (ImageView) vv.findViewById(RC
					.get(ct, "R.id.ItemCheck"));
			ImageView iv = (ImageView) vv.findViewById(RC.get(ct,
					"R.id.ItemImage"));
			TextView tv = (TextView) vv.findViewById(RC.get(ct,
					"R.id.ItemText"));

			if (isEditmode) {
				ivCheck.setImageResource((Integer) items.get(i).get(
						"checkItem"));
			}

			tv.setText((String) items.get(i).get("textItem"));
			Object image = items.get(i).get("imageItem");
			if (image instanceof Bitmap) {
				iv.setImageBitmap((Bitmap) image);
			} else if (image != null) {
				iv.setImageResource((Integer) image);
			}
			iv.setOnTouchListener(new BtTouchListener());
			// The tag holds the position shared by items, viewList, isItemSelect and sceneArray,
			// and both listeners read it back.
			iv.setTag(i);

			// A tap first tries to run the scene. onItemLongClick returns false once it has
			// started the signals, and only a true result falls through to onItemClick.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SceneActivity.this.onItemLongClick((Integer) v.getTag())) {
						SceneActivity.this.onItemClick((Integer) v.getTag());
					}
				}
			});

			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Consumed, so lifting the finger delivers no click that would run the scene.
					SceneActivity.this.onItemClick((Integer) v.getTag());
					return true;
				}
			});

			viewList.add(vv);
		}

		circlePan.setViewList(getString(RC.get(ct, "R.string.scenecontrol")), viewList);

	}

	private void onItemClick(int position) {
		// Saves the visible page before another screen may be opened, so onStart can return to it.
		circlePageIndex = circlePan.getCurrentPageIndex();
		if (isEditmode) {
			// In edit mode only the check image of the existing view is swapped; the views are not
			// rebuilt.
			isItemSelect[position] = !isItemSelect[position];
			if (isItemSelect[position]) {
				items.get(position).put(
						"checkItem",
						RC.get(ct, "R.drawable.check"));
				View v = viewList.get(position);
				ImageView iv = (ImageView) v.findViewById(RC.get(ct,
						"R.id.ItemCheck"));
				iv.setImageResource(RC.get(ct, "R.drawable.check"));

			} else {
				items.get(position).put(
						"checkItem",
						RC
								.get(ct, "R.drawable.uncheck"));
				View v = viewList.get(position);
				ImageView iv = (ImageView) v.findViewById(RC.get(ct,
						"R.id.ItemCheck"));
				iv.setImageResource(RC.get(ct, "R.drawable.uncheck"));
			}

		} else {
			// Reached only outside edit mode, where the last item is the add item.
			if (position == items.size() - 1) {// Add button
				Intent its = new Intent(gC, AddSceneActivity.class);
				its.putExtra("parentname", getString(RC.get(ct, "R.string.scene")));
				startActivity(its);
			} else {
				// Open the scene screen
				Intent it = new Intent(gC,ExecuteSceneActivity.class);
				it.putExtra("id", sceneArray.get(position).getId());
				it.putExtra("parentname",getString(RC.get(ct, "R.string.scene")));
				// Started for a result with request code 1, though this class defines no result
				// handler.
				startActivityForResult(it, 1);
			}
		}
	}

	// Starts executing the scene; returns true when the item should be handled as a click instead.
	private boolean onItemLongClick(int position) {
		// True sends the tap on to onItemClick. That happens while a scene is already running, in
		// edit mode, for a scene with no signals, and for the add item, whose position equals
		// sceneArray.size().
		if (isExcuteScene | isEditmode) {
			return true;
		} else if (position < sceneArray.size()) {
			final ArrayList<Signal> signallist = sceneArray.get(position)
					.getSignals();
			if (signallist.size() == 0) {
				return true;
			}
			// Set before the thread starts so further taps open the scene screen instead of
			// starting a second run. The worker clears it after the last signal.
			isExcuteScene = true;

			Runnable sceneRunable = new Runnable() {

				@Override
				public void run() {
					int i = 0;
					// Signals are sent in list order. Each is followed by its own interval before
					// the next one goes out.
					for (i = 0; i < signallist.size(); i++) {
						gC.getDevices().SendSignal(
								signallist.get(i));

						if (gC.getSettings().isVibrateFlag()) {
							vibrator.vibrate(50L);
						}

						int sleepTime = 0;
						int sleepTimes=0;
						// Wait for the signal interval, reporting the remaining time about every 500 ms.
						while(sleepTime < signallist.get(
								i).getSignal_interval()){
							try {
								Thread.sleep(50L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							sleepTime += 50;
							sleepTimes++;
							// Ten 50 ms sleeps are about 500 ms. With a 3000 ms interval the first
							// report has 2500 ms left, and 2500 / 1000.0 + 0.5 truncates to 3, so
							// it shows "3s". The next report, at 2000 ms left, shows "2s".
							if (sleepTimes >= 10) {
								Message msg = new Message();
								sleepTimes = 0;
								int sleepSChar = (int) ((signallist
										.get(i).getSignal_interval() - sleepTime)
										/ 1000.0 + 0.5);
								msg.obj = signallist.get(i).getSignal_name()+"    "
										+ sleepSChar + "s";
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
						}
					}
					isExcuteScene = false;
				}

			};

			Thread t = new Thread(sceneRunable);
			t.start();
			return false;
		}
		return true;
	}

	// return key to deal with
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, any key leaves edit mode, rebuilds the pages and shows the tab host
		// again, and the key is consumed. Otherwise default handling applies.
		if (isEditmode) {
			isEditmode = !isEditmode;
			final TextView textViewEdit = (TextView) rootview
					.findViewById(RC.get(ct, "R.id.textView_edit"));
			textViewEdit.setText(getString(RC.get(ct, "R.string.edit")));
			Log.d("vz", "onKeyDown EDIT CALL GridViewRefresh.....");
			GridViewRefresh();
			MainActivity.mTabHost.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
