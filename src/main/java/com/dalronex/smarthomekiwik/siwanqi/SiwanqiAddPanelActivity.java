/*
 * Builds a screen of switch-panel categories, each shown as a titled grid, and opens
 * SiwanqiInitActivity for the panel the user taps. onCreate looks up resource ids by name through
 * RC for the category titles and for 27 images and texts, then reads the caller's extras. It then
 * calls GridViewRefresh, which inflates one group per row of panelIndex, and getMapData turns each
 * row into adapter items. A tap passes the panel's 1-based type, model, icon and name to the next
 * screen and updates the shared state's current master and slave. When that screen returns
 * RESULT_OK, the result is recorded in shared state and passed up, and this screen closes.
 */
package com.dalronex.smarthomekiwik.siwanqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiwanqiAddPanelActivity extends Activity {
	String SceneName;
	/**
	 * Category title string ids, filled in onCreate; position i titles the group built from
	 * panelIndex[i], so it needs one entry per panelIndex row.
	 */
	private int[] panelClassName;
	String parentname ="      ";
	private Context activityContext;
	/**
	 * Each row holds the 1-based panel types of one category, and types 1 to 27 each appear once;
	 * type t uses element t-1 of mImageViewArray and mTextviewArrayId, so row {24, 25} shows the
	 * images and texts at indexes 23 and 24.
	 */
	int[][] panelIndex = new int[][] { { 1, 2, 3, 4 }, { 5, 6, 7, 8, 9 },
			{ 10, 11, 12, 13 }, { 14, 15, 16, 17 },
			{ 18, 19, 20, 21, 22, 23 }, { 24, 25 }, { 26, 27 } };
	int mImageViewArray[];
	int mTextviewArrayId[];
	GlobalClass globalClass;

	/**
	 * Runs from onCreate after setContentView, since LinearLayout_mid is looked up in that content
	 * layout; it appends one group per category and removes nothing.
	 */
	private void GridViewRefresh() {
		LinearLayout LinearLayout_mid = (LinearLayout) this
				.findViewById(RC.get(activityContext,
						"R.id.LinearLayout_mid"));

		for (int i = 0; i < panelIndex.length; i++) {
			View renterGroup;
			renterGroup = LayoutInflater
					.from(this)
					.inflate(
							RC.get(activityContext,
									"R.layout.item_siwanqi_gridview"), null,
							false);
			LinearLayout_mid.addView(renterGroup, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView textview;
			textview = (TextView) renterGroup.findViewById(RC.get(
					activityContext, "R.id.textView1"));
			textview.setText(this.getString(panelClassName[i]));

			GridView gridview;
			gridview = (GridView) renterGroup.findViewById(RC.get(
					activityContext, "R.id.gridview1"));
			final List<Map<String, Object>> data = getMapData(i);
			// Height of one grid row: 120 dp converted to pixels.
			int param = GlobalFunction.dip2px(this, 120, true);
			// The cast requires the grid's parent in item_siwanqi_gridview to be a RelativeLayout,
			// or it throws ClassCastException.
			RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) gridview
					.getLayoutParams();
			// Row count is the item count divided by 3, rounded up: 5 items give 5/3 = 1 full row,
			// and the remainder 2 adds one more, for 2 * param; 6 items give exactly 2 rows.
			LayoutParams.height = data.size() / 3 * param;
			if (data.size() % 3 != 0) {
				LayoutParams.height = LayoutParams.height + param;
			}
			gridview.setLayoutParams(LayoutParams);

			// The keys "imageItem" and "textItem" must match the ones getMapData puts, binding
			// them to ItemImage and ItemText.
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					this,
					data,
					RC.get(activityContext, "R.layout.item"),
					new String[] { "imageItem", "textItem" },
					new int[] { RC.get(activityContext, "R.id.ItemImage"),
								RC.get(activityContext, "R.id.ItemText") }
					);
			gridview.setAdapter(simpleAdapter);
			// Each grid gets its own listener holding i, so a click position can be mapped back
			// through panelIndex[i].
			gridview.setOnItemClickListener(new ItemClickListener(this, i));
		}
	}

	/**
	 * Item j of the list comes from panelIndex[i][j], so a grid position equals the column index
	 * that ItemClickListener reads.
	 */
	private ArrayList<Map<String, Object>> getMapData(int i) {

		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		for (int j = 0; j < this.panelIndex[i].length; j++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("textItem", getString(mTextviewArrayId[this.panelIndex[i][j] - 1]));
			item.put("imageItem", mImageViewArray[this.panelIndex[i][j] - 1]);
			items.add(item);
		}
		return items;
	}

	/**
	 * index is the category row of the grid this listener belongs to; the click position arg2 is
	 * the column within that row.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		// 面板
		private int index;
		final SiwanqiAddPanelActivity activity;

		public ItemClickListener(SiwanqiAddPanelActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The item number
				long arg3 // the id of the row clicked
		) {
			// Turns the tapped entry into a zero-based index: category 1 at position 2 gives
			// panelIndex[1][2] = 7, so id 6, type 7 and getModel(7).
			int id = panelIndex[index][arg2] - 1;
			Intent intent = new Intent(activity.getApplication(),
					SiwanqiInitActivity.class);

			intent.putExtra("SceneName", activity.SceneName);
			intent.putExtra("parentname", activity.parentname);
			intent.putExtra("id", 0);
			intent.putExtra("ID", -1);
			intent.putExtra("icon", mImageViewArray[id]);
			intent.putExtra("type", id + 1);
			intent.putExtra("model", getModel(id + 1));
			intent.putExtra("name", getString(mTextviewArrayId[id]));
			// Request code 1 is sent, but onActivityResult only checks resultCode.
			activity.startActivityForResult(intent, 1);

			// ///////////////////////////////////////////////////
			// 没有设备时的提示框 //
			// ///////////////////////////////////////////////////
			if (globalClass.getState().getRoomNow().getIrdevice() == null) {
				// Reached when the current room has no IR device; the init screen has already been
				// started above in both branches.
				GlobalFunction.addDeviceTips(globalClass, 0);
			} else {
				try {
					// Copies the room's IR device and its master into shared state for the next
					// screen; if this chain throws, the exception is dropped and the previous
					// values stay.
					globalClass.getState().setMasterNow(
							globalClass.getState().getRoomNow().getIrdevice()
									.getMaster());
					globalClass.getState().setSlaveNow(
							globalClass.getState().getRoomNow().getIrdevice());
				} catch (Exception e) {

				}
			}

		}

	}

	/**
	 * Maps a 1-based panel type, as built in ItemClickListener, to its model string; types outside
	 * 1 to 27 return the empty string.
	 */
	final String getModel(int type) {
		String model = "";
		switch (type) {
		case 1:
			model = "TN-SW20L1";

			break;
		case 2:
			model = "TN-SW20L2";

			break;
		case 3:
			model = "TN-SW20L3";

			break;
		case 4:
			model = "TN-SW20L4";

			break;
		case 5:
			model = "TN-SW20M";

			break;
		case 6:
			model = "TN-SW20L1-M";

			break;
		case 7:
			model = "TN-SW20L2-M";

			break;
		case 8:
			model = "TN-SW20L3-M";

			break;
		case 9:
			model = "TN-SW20L4-M";

			break;

		case 10:
			model = "TN-SW20L1S3";

			break;
		case 11:
			model = "TN-SW20L2S3";

			break;
		case 12:
			model = "TN-SW20L3S3";

			break;
		case 13:
			model = "TN-SW20L4S2";

			break;
		case 14:
			model = "TN-SW20S3-M";

			break;
		case 15:
			model = "TN-SW20L1S3-M";

			break;
		case 16:
			model = "TN-SW20L2S3-M";

			break;

		case 17:
			model = "TN-SW20L3S2-M";

			break;

		case 18:
			model = "TN-SW20S1";

			break;

		case 19:
			model = "TN-SW20S2";

			break;
		case 20:
			model = "TN-SW20S3";

			break;
		case 21:
			model = "TN-SW20S4";

			break;
		case 22:
			model = "TN-SW20S5";

			break;
		case 23:
			model = "TN-SW20S6";

			break;

		case 24:
			model = "TN-SW20D1";

			break;
		case 25:
			model = "TN-SW20D2";

			break;
		case 26:
			model = "TN-SW20C1";

			break;
		case 27:
			model = "TN-SW20C2";

			break;

		default:
			break;

		}

		return model;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on: it is stored in shared state and set as this screen's
		// result, then the screen closes so the success reaches the caller. Any other result
		// leaves this list open.
		if (resultCode == RESULT_OK) {
			Log.d("vz", "ADDC:" + "onActivityResult");
			globalClass.getState().setResultcode(RESULT_OK);
			setResult(RESULT_OK);
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityContext=this;
		// The seven titles are listed in the same order as the rows of panelIndex.
		int[] panelclass = new int[] {
				RC.get(activityContext, "R.string.allswitch"),
				RC.get(activityContext, "R.string.masterswitch"),
				RC.get(activityContext, "R.string.sceneswitch"),
				RC.get(activityContext, "R.string.mastersceneswitch"),
				RC.get(activityContext, "R.string.allscene"),
				RC.get(activityContext, "R.string.adjustableswitch"),
				RC.get(activityContext, "R.string.curtainswitch") };
		this.panelClassName = panelclass;
		
		setContentView(RC.get(activityContext, "R.layout.layout_siwanqi_add_pannel"));

		// ///////////////////////////////////////////////////
		// //包含了在XML中引用的控件都在这
		// ////////////////////////////////////////////////////
		Button button_back;
		TextView textView_back;

		// Looked up by name, so drawables sk1_2x to sk27_2x and strings siwanqi1 to siwanqi27 must
		// all exist.
		mImageViewArray = new int[27];
		for (int i = 1; i <= 27; i++) {
			int resID = RC.get(this, "R.drawable.sk" + i +"_2x");
			mImageViewArray[i - 1] = resID;
		}		
		mTextviewArrayId=new int[27];		
		for (int i = 1; i <= 27; i++) {
			int textID = RC.get(this, "R.string.siwanqi" + i);
			mTextviewArrayId[i - 1] = textID;
		}
		
		Intent lastclass = getIntent();
		globalClass = (GlobalClass) getApplicationContext();
		// When CheckForRestart returns true, no extras are read, no grids are built and the back
		// controls get no handlers.
		if (this.globalClass.CheckForRestart(this)) {
		} else {

			// parentname becomes the back label and is also forwarded by ItemClickListener to the
			// next screen.
			this.parentname = lastclass.getStringExtra("parentname");
			this.SceneName = lastclass.getStringExtra("SceneName");
			button_back = (Button) findViewById(RC.get(activityContext, "R.id.button_back"));
			textView_back = (TextView) findViewById(RC.get(activityContext, "R.id.textView_back"));
			textView_back.setText(parentname);

			// ///////////////////////////////////////////////////
			// 初始化按钮事件,TextView和Image //
			// ///////////////////////////////////////////////////
			GridViewRefresh();

			textView_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});

			button_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs each time the screen comes to the front: it registers this activity as the current
		// context in shared state and resets the button mode to 0.
		globalClass.getState().setContextNow(this);
		
		globalClass.getButtons().setButtonMode(0);
	}

}
