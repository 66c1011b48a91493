/*
 * Hosts the main screen: four fragment pages behind a bottom tab bar whose icon and label switch
 * between a gray and a blue look as tabs change. onCreate builds the icon and label arrays and
 * reads the launch mode. Only when appState.CheckForRestart returns false does it build the tabs,
 * run the GlobalFunction setup and check the stored first-run counter.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

public class MainActivity extends FragmentActivity {

	Context context;

	/** 
	 * UI
	 */
	// 定义FragmentTabHost对象 
	public static FragmentTabHost mTabHost;

	// 定义一个布局 
	private LayoutInflater layoutInflater;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { FragmentPage0.class, FragmentPage1.class,
			FragmentPage2.class, FragmentPage3.class };

	// 定义数组来存放按钮图片 
	int mImageViewArray[];
	/**
	 * Blue icons, matched by index with the gray mImageViewArray and with fragmentArray.
	 */
	int mImageViewArray2[];
	
	// Tab选项卡的文字 
	private int mTextviewArrayId[];
	/**
	 * Taken from the "mode" extra (default 0) in onCreate before checkIfFirstInstall runs, which
	 * opens the first-run screen only when this is 0.
	 */
	private int mode = 0;
	
	// 选项卡Ui
	ImageView imageViewArray[] = new ImageView[4];
	/**
	 * Filled by getTabItemView as each tab is built; the tab-change listener reads both arrays by
	 * tab position.
	 */
	TextView textViewArray[] = new TextView[4];
	GlobalClass appState;
	/**
	 * Tracks launches in the CheckUpdate preference: -1 means never stored, and a stored value
	 * becomes -2 when VersionName differs from the running version. Only -1 opens
	 * AddKc1FirstActivity. The value is then raised by 2 and saved, so a first launch stores 1, an
	 * unchanged launch after it stores 3, and a version change stores 0.
	 */
	private void checkIfFirstInstall() {
		SharedPreferences mySh = getSharedPreferences("SmarthomeNoname", 0);
		int checkupdate = mySh.getInt("CheckUpdate", -1);
		if (checkupdate != -1) {
			String preVer = mySh.getString("VersionName", "no");
			String thisVer = GlobalFunction.getVersionName(this);
			if (thisVer != null && !thisVer.equals(preVer))
				checkupdate = -2;
		}

		SharedPreferences.Editor sharedata = getSharedPreferences("SmarthomeNoname", 0).edit();

		if (checkupdate <= -1) {
			if (checkupdate == -1) {
				if (mode == 0) {
					Intent intent = new Intent(this, AddKc1FirstActivity.class);
					intent.putExtra("parentname",
							getString(RC.get(context, "R.string.add")));
					startActivityForResult(intent, 1);
				}

			}
		}
		checkupdate += 2;
		sharedata.putInt("CheckUpdate", checkupdate);
		sharedata.commit();
	}
	
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The request-code-1 result from AddKc1FirstActivity is only logged here.
		Log.d("MainActivity", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("MainActivity", "onActivityResult");
	}

	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        context = this;
		setContentView(RC.get(context, "R.layout.activity_smarthome_main"));
		// Order must follow fragmentArray, because tab i takes its icons and label from position i
		// of each array.
		mImageViewArray= new int[] {RC.get(context, "R.drawable.leadicon_gray_60x60"),
				RC.get(context, "R.drawable.room_gray_60x60"),
					RC.get(context, "R.drawable.scene_gray_60x60"),
					RC.get(context, "R.drawable.user_gray_60x60") };
		mImageViewArray2= new int[] {RC.get(context, "R.drawable.leadicon_blue_60x60"),
				RC.get(context, "R.drawable.room_blue_60x60"),
					RC.get(context, "R.drawable.scene_blue_60x60"),
					RC.get(context, "R.drawable.user_blue_60x60") };
		mTextviewArrayId = new int[] { RC.get(context, "R.string.daohang"),RC.get(context, "R.string.room"), RC.get(context, "R.string.scene"), RC.get(context, "R.string.me") };
		mode = getIntent().getIntExtra("mode", 0);
		appState = ((GlobalClass) getApplicationContext());
		appState.getState().setRamCheck( (byte)1);
		// When this returns true, no tabs are built and the first-run check is skipped.
		if(!appState.CheckForRestart(this))
		{
			// 初始化组件
			initView();	
			GlobalFunction.SetScreen(this,0);
			
			GlobalFunction.createRoomIfNull(appState);
			
			checkIfFirstInstall();
		}
    }  
	
	/**
	 * 初始化定义部件
	 */
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);

		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(RC.get(context, "R.id.tabhost"));

		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), RC.get(context, "R.id.realtabcontent"));

		// 得到fragment的个数
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mTextviewArrayId[i])).setIndicator(
					getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		// Set after every tab is added, so both view arrays are full when it fires.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				 // Resets all tabs to gray, then turns only the current tab blue; the fixed count
				 // of 4 must match fragmentArray.
				 for(int i = 0; i < 4; i++) {
					 imageViewArray[i].setImageResource(mImageViewArray[i]);
					 textViewArray[i].setTextColor(appState.getResources().getColor(RC.get(context, "R.color.gray")));
				 }
		    	
				 imageViewArray[mTabHost.getCurrentTab()].setImageResource(mImageViewArray2[mTabHost.getCurrentTab()]);
				 textViewArray[mTabHost.getCurrentTab()].setTextColor(appState.getResources().getColor(RC.get(context, "R.color.blue")));
		    }
		});
		
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater
				.inflate(RC.get(context, "R.layout.tab_item_view"), null);

		ImageView imageView = (ImageView) view.findViewById(RC.get(context, "R.id.imageview"));
		imageView.setImageResource(mImageViewArray[index]);
		// Tab 0 starts blue because it is current before the listener first fires.
		if(index == 0)
			imageView.setImageResource(mImageViewArray2[index]);
		imageViewArray[index] = imageView;
		
		TextView textView = (TextView) view.findViewById(RC.get(context, "R.id.textview"));
		textView.setText(getString(mTextviewArrayId[index]));
		if(index == 0)
			textView.setTextColor(appState.getResources().getColor(RC.get(context, "R.color.blue")));
		textViewArray[index] = textView;

		return view;
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		appState.getState().setContextNow(this);
		StatService.onResume(this);
	}

}
