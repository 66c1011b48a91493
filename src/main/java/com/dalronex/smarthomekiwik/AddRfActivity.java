/*
 * Shows a grid of default RF remote types. Tapping one fills the shared button data for that type
 * and opens StudyActivity in mode 1 for a result. onCreate reads the parent name and the scene
 * name from the launching intent, then builds the grid from the parallel REMOTE_RF_DEFAULT_NAME
 * and REMOTE_RF_DEFAULT_IMAGE arrays. The grid position alone picks the asset file, the type
 * number and the default name. When the study screen returns RESULT_OK, the result is recorded in
 * shared state and passed up to this screen's caller before it finishes.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotestudy.StudyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddRfActivity extends Activity{

	private Context ct;
	private GlobalClass gC;
	/**
	 * Blank placeholder for the back label; onCreate replaces it with the intent's "parentname"
	 * extra.
	 */
	private String parentname = "      ";
	private String SceneName;
	private int[] mTextviewArrayId;
	private List<Map<String,Object>> items;
	
	/**
	 * Static, so it holds only the activity reference passed in; it forwards the tapped position
	 * to enterRf.
	 */
	private static class ItemClickListener implements OnItemClickListener {
		final AddRfActivity activity;
		
		ItemClickListener(AddRfActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			
			activity.enterRf(position);
		}
	}
	
	/**
	 * Rebuilds the item list and sizes the grid to show every row at once, taking three items per
	 * row and 130 dip per row.
	 */
	private void GridViewRefresh(){
		GridView gridview = (GridView) findViewById(RC.get(ct,"R.id.gridview1"));
		items = getMapData(SceneName);
		
		//动态设置griview的大小
		int itemheight = GlobalFunction.dip2px(this,130,true);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridview.getLayoutParams(); 
					
		// Rows are rounded up: 7 items give 7 / 3 = 2 full rows, and 7 % 3 = 1 adds a third row,
		// so the height is 3 * itemheight.
		linearParams.height = (items.size() / 3) * itemheight;
		if(items.size() % 3 != 0) linearParams.height += itemheight;
					
		gridview.setLayoutParams(linearParams); 
			
		SimpleAdapter adapter = new SimpleAdapter(this, items, RC.get(ct,"R.layout.item"), 
		new String[] { "imageItem","textItem" }, 
		new int[] { RC.get(ct,"R.id.ItemImage"),RC.get(ct,"R.id.ItemText") });  		
		gridview.setAdapter(adapter);
			
		gridview.setOnItemClickListener(new ItemClickListener(AddRfActivity.this));
	}
	
	
	//遥控器遥控
	final void enterRf(int postition){
	
		// Mode 1 and the scene name tell the study screen how it was opened; request code 1 routes
		// its answer to onActivityResult.
		Intent intent = new Intent(this, StudyActivity.class);
		intent.putExtra("ActivityMode",1);
		intent.putExtra("SceneName", SceneName);
		FileOperate FO = new FileOperate(this);
		// The same offset of 100 is used for the asset name and for the type set below, so
		// position 2 loads asset "t102" and gets type 102.
		String tName = "t"+(postition + 100);
		gC.getButtons().getmBl().LoadLayout(FO.ReadRfAssetsFile(tName));
		// The launch takes effect only after this method returns on the UI thread, so the fields
		// set below are in place before the study screen starts.
		this.startActivityForResult(intent,1);
		gC.getButtons().getmBd().setmType(100+postition);
		// Indexes the name array with the grid position, so that array must be at least as long as
		// the image array used to build the grid.
		gC.getButtons().getmBd().setmBrand(this.getString(GlobalFunction.REMOTE_RF_DEFAULT_NAME[postition]));
		gC.getButtons().getmBd().setmBrandChn(this.getString(GlobalFunction.REMOTE_RF_DEFAULT_NAME[postition]));
		gC.getButtons().getmBd().setmDesc(" ");
		gC.getButtons().getmBd().setmModel("001");
		// Clears any button list left from an earlier remote so the new remote starts empty.
		gC.getButtons().getmBd().getmBdbList().clear();
		// Any exception while reading the current room's IR device leaves the current master and
		// slave as they were.
		try{
			gC.getState().setMasterNow(gC.getState().getRoomNow().getIrdevice().getMaster());
			gC.getState().setSlaveNow(gC.getState().getRoomNow().getIrdevice());
		}
		catch(Exception ex){	
		}
		gC.getButtons().getmBd().setmSignalType(2);
		// The add-device tip appears only when a current room exists and it has no RF device.
		if(gC.getState().getRoomNow() != null){
			if(gC.getState().getRoomNow().getRfdevice() == null){
				GlobalFunction.addDeviceTips(gC, -1);
			}
		}
	}
	
	/**
	 * Builds one map per default image, with the name taken from the same index, so the list order
	 * matches the positions used by enterRf.
	 */
	private ArrayList<Map<String,Object>> getMapData(String scenename){
		ArrayList<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		for(int i=0; i < GlobalFunction. REMOTE_RF_DEFAULT_IMAGE.length; i++){
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("textItem", this.getString(GlobalFunction.REMOTE_RF_DEFAULT_NAME[i]));
			map.put("imageItem", GlobalFunction.REMOTE_RF_DEFAULT_IMAGE[i]);
			mapList.add(map);
		}
		return mapList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful study closes this screen; any other result leaves it open for another
        // choice.
        if (resultCode == RESULT_OK) {
        	Log.d("vz", "ADDC:onActivityResult");
        	gC.getState().setResultcode(RESULT_OK);//学习成功
        	setResult(RESULT_OK);//通知上级界面
        	finish();
        	return; 
        }
    } 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		setContentView(RC.get(ct,"R.layout.layout_add_rf_view"));
		mTextviewArrayId = new int[]{
				RC.get(ct,"R.string.typelist0"),
				RC.get(ct,"R.string.typelist1"),
				RC.get(ct,"R.string.typelist2"),	
				};
		
		Intent intent = this.getIntent();
		gC = (GlobalClass)this.getApplicationContext();
		// When CheckForRestart returns true, no extras are read and no views are wired.
		if(!gC.CheckForRestart(this)){
			parentname = intent.getStringExtra("parentname");
			SceneName = intent.getStringExtra("SceneName");
	        
			Button button = (Button) findViewById(RC.get(ct,"R.id.button_back"));
			TextView textView = (TextView)findViewById(RC.get(ct,"R.id.textView_back"));
			textView.setText(parentname);
			GridViewRefresh();
			
			textView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					finish();
				}
			});
		
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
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
		// Runs on every return to the foreground, so the shared context and button mode 0 are
		// reset after the study screen closes.
		gC.getState().setContextNow(this);
		
		gC.getButtons().setButtonMode(0);
	}
}
