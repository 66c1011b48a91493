package com.brinozo.smartsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotestudy.FastStudyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom remote: the user picks a device type, and its layout "t"+type is drawn in
 * FastStudyActivity, where each key is learned by tapping it. Opened by AddControllerActivity's
 * custom tile (type chosen here) and by SearchMatchActivity's DIY offer (Type and Type2 extras as
 * BrandListActivity uses them, so the type is known and the study opens at once).
 */
public class AddModelActivity extends Activity {

	private Context ct;
	private GlobalClass gC;
	private String parentname = "      ";
	private String SceneName;
	private int Type = -1;
	private int Type2 = 0;
	// BrandListActivity's rows and the remote types each one stands for.
	private int[][] MapNum = { { 1 }, { 2, 3, 12 }, { 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 } };

	private void GridViewRefresh() {
		GridView gridview = (GridView) findViewById(RC.get(ct, "R.id.gridview1"));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < MapNum.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("textItem", getString(RC.get(ct, "R.string.typelist" + i)));
			map.put("imageItem", GlobalFunction.REMOTE_DEFAULT_IMAGE[MapNum[i][0]]);
			items.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, items, RC.get(ct, "R.layout.item"),
				new String[] { "imageItem", "textItem" },
				new int[] { RC.get(ct, "R.id.ItemImage"), RC.get(ct, "R.id.ItemText") });
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				enterModel(MapNum[position][0]);
			}
		});
	}

	// Same set-up as the DIY light study (ItemClickListener, "t0"), for the chosen type.
	final void enterModel(int type) {
		if (gC.getState().getRoomNow().getIrdevice() == null) {
			GlobalFunction.addDeviceTips(gC, 0);
			return;
		}
		FileOperate file = new FileOperate(this);
		gC.getButtons().getmBl().LoadLayout(file.ReadRfAssetsFile("t" + type));
		gC.getButtons().getmBd().setmType(type);
		gC.getButtons().getmBd().setmBrand(" ");
		gC.getButtons().getmBd().setmBrandChn(" ");
		gC.getButtons().getmBd().setmDesc(" ");
		gC.getButtons().getmBd().setmModel("001");
		gC.getButtons().getmBd().setmSignalType(1);
		gC.getButtons().getmBd().setmFreq(38000);
		gC.getButtons().getmBd().getmBdbList().clear();
		try {
			gC.getState().setMasterNow(gC.getState().getRoomNow().getIrdevice().getMaster());
			gC.getState().setSlaveNow(gC.getState().getRoomNow().getIrdevice());
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, FastStudyActivity.class);
		intent.putExtra("ActivityMode", 1);
		intent.putExtra("SceneName", SceneName);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK || resultCode == 10 || resultCode == GlobalFunction.SCENE_RESULT_CODE) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_add_rf_view"));
		gC = (GlobalClass) getApplicationContext();
		if (gC.CheckForRestart(this))
			return;

		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		SceneName = intent.getStringExtra("SceneName");
		Type = intent.getIntExtra("Type", -1);
		Type2 = intent.getIntExtra("Type2", 0);

		TextView textView = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
		textView.setText(parentname);
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		textView.setOnClickListener(back);
		((Button) findViewById(RC.get(ct, "R.id.button_back"))).setOnClickListener(back);
		GridViewRefresh();

		// From the search: the type is known (Type 1 with Type2 other than 0 is the second box).
		if (Type >= 0 && Type < MapNum.length) {
			enterModel(Type == 1 && Type2 != 0 ? MapNum[1][1] : MapNum[Type][0]);
		}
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
		gC.getState().setContextNow(this);
		gC.getButtons().setButtonMode(0);
	}
}
