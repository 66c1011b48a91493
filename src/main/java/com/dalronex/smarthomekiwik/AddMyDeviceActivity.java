/*
 * Offers a fixed list of five device kinds to add, each with an icon and a label. A tapped row
 * starts the matching setup activity for a result. When that activity returns OK with data and
 * without the "isRestart" flag, this screen passes the same result to its caller and closes. Any
 * other result leaves the screen open.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.device.camera.AddCam1FirstActivity;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMyDeviceActivity extends Activity {
	
	private Context context;
	
	/**
	 * Back label text; it falls back to blanks when the intent has no "parentname".
	 */
	private String parentname = "      ";
	
	private GlobalClass globalClass;

	private String TAG = "AddMyDeviceActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		
		setContentView(RC.get(context, "R.layout.layout_add_mydevice"));
		Intent intent = this.getIntent();
		parentname = intent.getStringExtra("parentname");
		
		globalClass = (GlobalClass)getApplicationContext();
		
		// When CheckForRestart reports true, onCreate returns before any view is bound.
		if(globalClass.CheckForRestart(this)){
			return;
		}
		
		//回退至前一Activity， 文本type
		TextView tv = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
		if(parentname == null){
			parentname = "      ";
		}
		tv.setText(parentname);
		tv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		Button btn = (Button)findViewById(RC.get(context, "R.id.button_back"));
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});

		viewInit();
		
	}
	
	//设备选择
	private void viewInit(){
		ListView mListView1 = (ListView)findViewById(RC.get(context, "R.id.listView1"));
		  
		// The adapter is built on the application context and shows the icon and label of each map
		// from getData1.
		SimpleAdapter mSimpleAdapter1 = new SimpleAdapter(globalClass, this.getData1(),
		      RC.get(context, "R.layout.item_addmydevice"), new String[] { "imageView_icon", "textView1" },
		      new int[] {RC.get(context, "R.id.imageView_icon") ,RC.get(context, "R.id.textView1")});
		
		mListView1.setSelector(RC.get(context, "R.drawable.grid_view_selector"));
		
		mListView1.setAdapter(mSimpleAdapter1);
		mListView1.setOnItemClickListener(new ItemClickListener1());
	}

	//向list添加数据
	private List<Map<String, Object>> getData1() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String,Object>();
		
		map = new HashMap<String, Object>();  
        map.put("imageView_icon", RC.get(context, "R.drawable.kc1_120x120"));  
        map.put("textView1", getString(RC.get(context, "R.string.addkc1")));  
        list.add(map);
        
		map = new HashMap<String, Object>();  
        map.put("imageView_icon", RC.get(context, "R.drawable.ks1_120x120"));  
        map.put("textView1", getString(RC.get(context, "R.string.addks1")));  
        list.add(map);
        
		map = new HashMap<String, Object>();  
        map.put("imageView_icon", RC.get(context, "R.drawable.kt1_120x120"));  
        map.put("textView1", getString(RC.get(context, "R.string.addkt1")));  
        list.add(map);
        
        //添加窗帘1
	     map = new HashMap<String,Object>();  
	     map.put("imageView_icon", RC.get(context, "R.drawable.curtain_120x120"));  
	     map.put("textView1", getString(RC.get(context, "R.string.addcurtain1")));  
	     list.add(map);
        
 		map = new HashMap<String, Object>();  
         map.put("imageView_icon", RC.get(context, "R.drawable.cam_120x120"));  
         map.put("textView1", getString(RC.get(context, "R.string.addcamera1")));  
         list.add(map);

		return list;
	}
	

	class ItemClickListener1 implements AdapterView.OnItemClickListener  
	{      
	    public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened   
	            View arg1,//The view within the AdapterView that was clicked   
	            int arg2,//The position of the view in the adapter   
	            long arg3//The row id of the item that was clicked   
	            )  
	    { 
	    	// The row position alone picks the setup activity; a position outside 0 to 4 does
	    	// nothing.
	    	if(arg2 == 0)
	    	{	
	    		Intent its = new Intent(AddMyDeviceActivity.this,AddKc1FirstActivity.class);
				its.putExtra("parentname", getString(RC.get(context, "R.string.add"))); 
				// Every setup screen is started with request code 1, and onActivityResult does not
				// look at the code.
				startActivityForResult(its, 1);
	    	}else if(arg2 == 1){
	    		Intent its = new Intent(AddMyDeviceActivity.this,AddKs1FirstActivity.class);
				its.putExtra("parentname", getString(RC.get(context, "R.string.add"))); 
				startActivityForResult(its, 1);
			}else if(arg2 == 2){
	    		Intent its = new Intent(AddMyDeviceActivity.this,AddKt1FirstActivity.class);
				its.putExtra("parentname", getString(RC.get(context, "R.string.add"))); 
				startActivityForResult(its, 1);
			}else if(arg2 == 3){
	    		Intent its = new Intent(AddMyDeviceActivity.this,AddKcurtain1FirstActivity.class);
				its.putExtra("parentname", getString(RC.get(context, "R.string.add"))); 
				startActivityForResult(its, 1);
			}else if(arg2 == 4){
	    		Intent its = new Intent(AddMyDeviceActivity.this,AddCam1FirstActivity.class);
				its.putExtra("parentname", getString(RC.get(context, "R.string.add"))); 
				startActivityForResult(its, 1);
			}
	    }  
	      
	}  
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		globalClass.getState().setContextNow(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result without data, or with a code other than OK, is ignored and the screen stays
		// open.
		if(data != null)
		{
			Log.d(TAG,"onActivityResult");
			if(resultCode == Activity.RESULT_OK) {
				Log.d(TAG,"onActivityResult ok");
				boolean isRestart = data.getBooleanExtra("isRestart", false);
				// With "isRestart" true the list stays open for another device; otherwise the
				// result data is forwarded unchanged and the screen closes.
				if (!isRestart) {
					setResult(resultCode, data);
					finish();				
				}
			}
		}
	}  

}
