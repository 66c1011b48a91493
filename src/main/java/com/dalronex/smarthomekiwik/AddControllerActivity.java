/*
 * Shows a grid of controller types that can be added, with one cell per remote kind plus a final
 * custom cell, and passes each tap to ItemClickListener. That listener reads this activity's
 * package-visible fields: context, globalClass, SceneName, parentname, mTextviewArrayId and items.
 * onCreate fills the parallel image and label id arrays before GridViewRefresh builds cells from
 * them, so that order must stay. Every child screen is started with request code 1. When one
 * returns RESULT_OK, the result is passed up, the database is updated and this screen closes.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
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

public class AddControllerActivity extends Activity {
	//首页分类列表
	int[] mTextviewArrayId = null;
	/**
	 * Drawable ids, index-aligned with mTextviewArrayId. ItemClickListener picks its branch from
	 * the label array's length, so adding or reordering a type shifts which position opens which
	 * screen.
	 */
	private int[] mImageViewArray = null;
	/**
	 * Cell data last built by getMapData; the listener compares the tapped position with its size
	 * to recognise the custom cell.
	 */
	List<Map<String, Object>> items = null;
	Context context = null;
	GlobalClass globalClass = null;
	/**
	 * Replaced in onCreate by the "parentname" extra, then shown as the back label and forwarded
	 * to child screens.
	 */
	String parentname = "      ";
	String SceneName;
	
	//重置grid view的高度来显示
	private void GridViewRefresh(){
		GridView gridView = (GridView) findViewById(RC.get(context, "R.id.gridview1"));
		//添加一个列表选项
		items = getMapData("SceneName");
		int margin = GlobalFunction.dip2px(this, 130, true);//每行的高度
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) gridView.getLayoutParams();//获取gridView 布局属性
		// Rows of three cells, rounded up: 12 types plus the custom cell give 13/3 = 4 rows, and
		// 13%3 = 1 adds a fifth, so the height is 5 × 130dp.
		lp.height = margin * (items.size()/3);
		if(items.size()%3!=0){
			lp.height += margin;
		}
		gridView.setLayoutParams(lp);//把修改好的布局属性再赋给gridView
	
		// The "imageItem" and "textItem" map keys are bound to the image and text views of the
		// item layout.
		SimpleAdapter adapter = new SimpleAdapter(this, items, RC.get(context, "R.layout.item"),
				new String[] { "imageItem", "textItem" },
				new int[] { RC.get(context, "R.id.ItemImage"), RC.get(context, "R.id.ItemText") });
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new ItemClickListener(this));
	}

	//生成网格项数据，最后一项为自定义
	private ArrayList<Map<String, Object>> getMapData(String scenename){
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // Loops over the image array but indexes the label array, so both must have the same
        // length.
        for (int i = 0; i < mImageViewArray.length; i++)  
        {             
            Map<String, Object> item = new HashMap<String, Object>();             
            item.put("textItem", getString(mTextviewArrayId[i]));             
            item.put("imageItem", mImageViewArray[i]);             
            items.add(item);         
        }
		// The custom cell is appended last so that its index is items.size()-1, the value the
		// listener tests for.
		Map<String, Object> item = new HashMap<String, Object>();            
		item.put("textItem", getString(RC.get(context, "R.string.selfdefineday")));             
		item.put("imageItem", RC.get(context, "R.drawable.remote_add_160x160"));             
		items.add(item);     
        
		return items;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; any other result leaves this screen open on the grid.
		if(resultCode == RESULT_OK ){
			Log.d("vz", "ADDC:onActivityResult");
			// Stores the result in shared state as well as on this activity, so that later code
			// reading state can see it.
			globalClass.getState().setResultcode(RESULT_OK);
			this.setResult(RESULT_OK);
			
			globalClass.databaseUpdate(context);//更新数据库
			finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE ); 
		
		context = this;
		setContentView(RC.get(context, "R.layout.add_controller_view"));
		mImageViewArray = new int[]{
				RC.get(context, "R.drawable.remote_light_160x160"),
				RC.get(context, "R.drawable.remote_tv_160x160"),
				RC.get(context, "R.drawable.remote_satellite_160x160"),
				RC.get(context, "R.drawable.remote_air_160x160"),
				RC.get(context, "R.drawable.remote_iptv_160x160"),
				RC.get(context, "R.drawable.remote_dvd_160x160"),
				RC.get(context, "R.drawable.remote_fan_160x160"),
				RC.get(context, "R.drawable.remote_projector_160x160"),
				RC.get(context, "R.drawable.remote_amplifier_160x160"),
				RC.get(context, "R.drawable.remote_camera_160x160"),
				RC.get(context, "R.drawable.remote_rf_custom_160x160"),
				RC.get(context, "R.drawable.remote_siwanqi_ir_160x160")};
		mTextviewArrayId = new int[]{
				RC.get(context, "R.string.light"),
				RC.get(context, "R.string.typelist0"),
				RC.get(context, "R.string.typelist1"),
				RC.get(context, "R.string.typelist2"),
				RC.get(context, "R.string.typelist3"),
				RC.get(context, "R.string.typelist4"),
				RC.get(context, "R.string.typelist5"),
				RC.get(context, "R.string.typelist6"),
				RC.get(context, "R.string.typelist7"),
				RC.get(context, "R.string.typelist8"),
				RC.get(context, "R.string.typelist9"),
				RC.get(context, "R.string.siwanqipannel")};
		
		Intent intent = this.getIntent();
		
		globalClass = (GlobalClass) getApplicationContext();
		// When CheckForRestart reports true, setup stops here, and the extras, back label and grid
		// are left unset.
		if(globalClass.CheckForRestart(this)==true)return;

		// getStringExtra returns null when the extra is absent, which replaces the blank default.
		parentname = intent.getStringExtra("parentname");
		SceneName = intent.getStringExtra("SceneName");

		Button buttonBack = (Button) findViewById(RC.get(context, "R.id.button_back"));
		TextView textView = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
		textView.setText(parentname);
		// Runs after the extras are read, because click handling forwards SceneName and
		// parentname.
		GridViewRefresh();
		
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});		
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
		// Registers this activity as the current context and resets button mode to 0 each time it
		// comes to the front.
		globalClass.getState().setContextNow(this);
		globalClass.getButtons().setButtonMode(0);
	}	 

 }
