/*
 * Shows the page reached when a device fails to join the local network and reports the user's
 * choice back to the activity that started it. Cancel and retry both finish with RESULT_OK and
 * differ only in the boolean "isRestart" extra. The caller reads that extra to decide whether to
 * close its own page too or stay so the user can start over. The title text and back button finish
 * with no result, so the caller gets RESULT_CANCELED and null data.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.util.ArrayList;

/**
 * 添加所有类型智能设备之连接局域网失败活动
 * 
 */
public class AddMyDeviceFailedActivity extends FragmentActivity {
	private GlobalClass globalClass;
	private ArrayList<Slave> slaveList;
	private String parentname = "      ";
	private int type = 0;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		setContentView(RC.get(context,
				"R.layout.layout_connectfailed"));

		Intent intent = getIntent();
		// 获取父view的title
		parentname = intent.getStringExtra("parentname");

		type = intent.getIntExtra("type", 0);

		globalClass = (GlobalClass) getApplicationContext();

		// On a detected restart the buttons are never bound; onResume still runs with globalClass
		// set.
		if (globalClass.CheckForRestart(this)) {
			return;
		}

		// 初始化title
		TextView textView = (TextView) findViewById(RC.get(context,
				"R.id.textView_back"));
		if (parentname == null) {
			parentname = "      ";
		}
		textView.setText(parentname);
		textView.setOnClickListener(new OnClickListener() {
			// 返回至上一个界面
			public void onClick(View v) {
				finish();
			}
		});
		Button backButton = (Button) findViewById(RC.get(context,
				"R.id.button_back"));
		backButton.setOnClickListener(new OnClickListener() {
			// 返回至上一个界面
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化取消按钮
		Button cancelButton = (Button) findViewById(RC.get(context,
				"R.id.cancel"));
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "isRestart" false, a caller such as AddMyDeviceActivityCopyOf forwards this
				// result upward and finishes as well.
				Intent intent = new Intent();
				// this is not restart mean not go back to select view
				intent.putExtra("isRestart", false);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// 初始化重试按钮
		Button retryButton = (Button) findViewById(RC.get(context,
				"R.id.retry"));
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "isRestart" true, that caller keeps its device-type list open so the add
				// flow can be started again.
				Intent intent = new Intent();
				// this is restart mean go to back select page
				intent.putExtra("isRestart", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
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
	    
	    StatService.onResume(this);
		// Records this page as the shared state's current context on every resume.
		globalClass.getState().setContextNow(this);
	    
	}

}
