/*
 * Shows a titled-less screen with a grid of six partner logo images and two back controls that
 * close it. onCreate fills the partner array with drawable ids, reads the "parentname" extra and,
 * unless the restart check fires, wires the back controls and calls GridViewRefresh.
 * GridViewRefresh turns each id into a one-entry map under "imageItem", sizes the grid for two
 * columns of 150dp rows and binds the maps through a SimpleAdapter. Clicks on grid items are
 * received but trigger no action.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnersActivity extends FragmentActivity {

	private Context ct;
	private Context mContext;
	private List<Map<String, Object>> items;
	private int[] partner;
	private String parentname = "      ";
	private boolean isExcuteScene = false;

	/**
	 * Looks up the clicked item's map and does nothing further with it.
	 */
	static class ItemClickListener implements OnItemClickListener {
		final PartnersActivity activity;

		ItemClickListener(PartnersActivity act) {
			activity = act;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0,
				View arg1,
				int arg2,
				long arg3
		) {
			HashMap<String, Object> item = (HashMap<String, Object>) arg0
					.getItemAtPosition(arg2);
		}

	}

	private SimpleAdapter adapter;

	/**
	 * Sets the grid height for two images per row, rounding an odd count up by one row; six items
	 * give 3 rows, so 3 times the 150dp value in pixels.
	 */
	private void GridViewRefresh() {
		GridView gridview = (GridView) findViewById(RC.get(ct, "R.id.gridView1"));

		items = getMapData("SceneName");
		int width = GlobalFunction.dip2px(mContext, 150, true);
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) gridview
				.getLayoutParams();
		mParams.height = width * (items.size() / 2);
		if (items.size() % 2 != 0) {
			mParams.height += width;
		}
		gridview.setLayoutParams(mParams);

		gridview.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
		adapter = new SimpleAdapter(mContext, items,
				RC.get(ct, "R.layout.item_partners"), new String[] {"imageItem" },
				new int[] {RC.get(ct, "R.id.ItemImage")});

		// Handles only Bitmap data; the items hold Integer ids, so it returns false and
		// SimpleAdapter's default binding sets the image resource from the id.
		adapter.setViewBinder(new ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {

					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		gridview.setAdapter(adapter);


		gridview.setOnItemClickListener(new ItemClickListener(this));

	}

	/**
	 * Builds one map per drawable id, in array order, which is also the grid order.
	 */
	private ArrayList<Map<String, Object>> getMapData(
			String name) {
		ArrayList<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < partner.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageItem", partner[i]);
			listitems.add(map);

		}
		return listitems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_partners"));
		mContext = this;

		partner = new int[6];
		partner[0] = RC.get(ct, "R.drawable.partner_leipeng");
		partner[1] = RC.get(ct, "R.drawable.partner_savekey");
		partner[2] = RC.get(ct, "R.drawable.partner_freeox");
		partner[3] = RC.get(ct,"R.drawable.partner_maplewind");
		partner[4] = RC.get(ct,"R.drawable.partner_keco");
		partner[5] = RC.get(ct,"R.drawable.partner_gizwits");
		// Replaces the field's default value and becomes null when the extra is absent.
		parentname = getIntent().getStringExtra("parentname");
		gC = (GlobalClass) getApplicationContext();
		
		// When the restart check returns true, listeners and the grid are not set up.
		if (!gC.CheckForRestart(this)){
		
		((TextView) findViewById(RC.get(ct, "R.id.textView_back"))).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((Button) findViewById(RC.get(ct, "R.id.button_back"))).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridViewRefresh();
		}
	}

	private GlobalClass gC;

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Records this activity as the current context each time it returns to the foreground.
		gC.getState().setContextNow(this);
	}
}
