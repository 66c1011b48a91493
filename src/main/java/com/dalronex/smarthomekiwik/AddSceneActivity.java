/*
 * Lets the user name a new scene, pick one of the default scene images from a grid, and save it as
 * a Scene. The grid items and the isItemSelect list are built together, one entry per
 * SCENE_DEFAULT_IMAGE element, so their indices match. A tap clears every check mark, marks the
 * tapped cell and records its index in itemSelectNum. The OK label checks both inputs, showing a
 * toast for the first one missing, then saves the chosen index as a one-byte image value.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Scene;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSceneActivity extends FragmentActivity {
		
	Context ct;
	GlobalClass gC;
	private String parentname = "      ";
	EditText TmpEdit;
	SimpleAdapter adapter;
	List<Map<String,Object>> items;
	
	/**
	 * Kept parallel to items: entry i says whether grid cell i is checked.
	 */
	ArrayList<Boolean> isItemSelect = new ArrayList<Boolean>();
	/**
	 * -1 means no image has been chosen yet, so the OK handler refuses to save.
	 */
	int itemSelectNum = -1;
			
	private static class ItemClickListener implements OnItemClickListener {
		final AddSceneActivity activity;
		
		ItemClickListener(AddSceneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//set select
			for(int i=0;i<activity.isItemSelect.size();i++){
				activity.isItemSelect.set(i, false);
				activity.items.get(i).put("checkItem", RC.get(activity.ct,"R.drawable.btn_transparent"));
			}
			activity.isItemSelect.set(position, true);
			activity.items.get(position).put("checkItem", RC.get(activity.ct,"R.drawable.check"));
			// The maps were changed in place, so the adapter must be told before the grid redraws
			// the check marks.
			activity.adapter.notifyDataSetChanged();
			//set itemSelectNum
			activity.itemSelectNum = position;
		}
	}
	
	private void GridViewRefresh(){
		int scene_width = GlobalFunction.dip2px(this,120,true);
		GridView gridview = (GridView) findViewById(RC.get(ct,"R.id.gridview1"));
		items = getMapData();
				
		//动态设置grid view的大小
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridview.getLayoutParams(); 			
		// Rows are rounded up: 5 images give 5 / 3 = 1 full row plus one more for the remainder of
		// 2, so the height is 2 * scene_width.
		linearParams.height = (items.size() / 3) * scene_width;
		if(items.size() % 3 != 0) linearParams.height += scene_width;
				
		gridview.setLayoutParams(linearParams); 
		gridview.setSelector(RC.get(ct,"R.drawable.grid_view_selector"));
		
		adapter = new SimpleAdapter(this, items, RC.get(ct,"R.layout.itemscene"), 
			new String[] { "imageItem","textItem","checkItem" }, 
			new int[] { RC.get(ct,"R.id.ItemImage"),RC.get(ct,"R.id.ItemText"),RC.get(ct,"R.id.ItemCheck") });  		
		gridview.setAdapter(adapter);
		
		
		gridview.setOnItemClickListener(new ItemClickListener(AddSceneActivity.this));
	}
	
	private ArrayList<Map<String,Object>> getMapData(){
		ArrayList<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		// Cleared so that a repeated refresh rebuilds the flags in step with the new item list
		// instead of appending to the old one.
		isItemSelect.clear();
		for(int i=0; i < GlobalFunction.  SCENE_DEFAULT_IMAGE.length; i++){
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("textItem", "");
			map.put("imageItem", GlobalFunction.SCENE_DEFAULT_IMAGE[i]);
			map.put("checkItem", RC.get(ct,"R.drawable.btn_transparent"));
			isItemSelect.add(false);
			mapList.add(map);
		}
		return mapList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		setContentView(RC.get(ct,"R.layout.layout_addscene"));
		Intent intent = this.getIntent();
		// Read before the restart check; a missing extra is replaced with blanks below, before it
		// is shown.
		parentname = intent.getStringExtra("parentname");
		gC = (GlobalClass)this.getApplicationContext();
		if(!gC.CheckForRestart(this)){
			TextView textView = (TextView)findViewById(RC.get(ct,"R.id.textView_back"));
			if(null == parentname){
				parentname = "      ";
			}
			textView.setText(parentname);
			textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			Button button = (Button) findViewById(RC.get(ct,"R.id.button_back"));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
			TmpEdit = (EditText)findViewById(RC.get(ct,"R.id.editText_name"));
			TextView textViewok = (TextView)findViewById(RC.get(ct,"R.id.textView_ok"));
			textViewok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The name is checked before the image, so an empty name hides the
					// missing-image tip until a name is entered.
					if("".equals(TmpEdit.getText().toString())){
						GlobalFunction.sToast(gC,getString(RC.get(ct,"R.string.inputnametips")));
					}
					else if(itemSelectNum == -1){
						GlobalFunction.sToast(gC,getString(RC.get(ct,"R.string.addscenephoto")));
					}
					else{
						//add scene to datebase
						Scene scene = new Scene(gC);
						// The grid index is stored as a one-element byte array, so choosing cell 3
						// saves {3}.
						byte select = (byte)itemSelectNum;
						byte[] temp = {select};
						scene.setScene_image(temp);
						scene.setScene_name(TmpEdit.getText().toString());
						scene.save();
						// Called after save and before finish.
						gC.databaseUpdate(ct);
						finish();
					}
				}
			});	
	
			//动态加入grid view
			GridViewRefresh();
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
	}
}
