/*
 * First step of adding a device: shows an animated instruction screen, and button1 opens
 * SmartLinkActivity for a result, passing the connect-device label as its back text. When that
 * screen returns RESULT_OK without isRestart set, its result is passed on to this screen's caller
 * and this screen closes, so the flow unwinds in one step. Otherwise the user stays here. The back
 * text and back button just close the screen.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

public class AddKc1FirstActivity extends Activity{

	Context context;
	private GlobalClass appState;
	private String parentname = "      ";
	private String TAG = "AddKc1FirstActivity";
	
	/**
	 * Starts two endless animations. The first image scales between 10% and full size around a
	 * point 10 dp from its top-left, reversing every 200 ms. The second slides from 0.1 to 13 px
	 * right over 1.5 s, then jumps back.
	 */
	private void animationInit() {

		int imageWidth = GlobalFunction.dip2px(this, 10, true);
		ImageView imageView = (ImageView) findViewById(RC.get(context, "R.id.imageView2"));

		Animation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, imageWidth, imageWidth);
		scaleAnimation.setDuration(200);
	  	scaleAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
		scaleAnimation.setRepeatMode(Animation.REVERSE);//设置反向
		imageView.startAnimation(scaleAnimation);

		imageView = (ImageView) findViewById(RC.get(context, "R.id.imageView4"));
		Animation translateAnimation = new TranslateAnimation(0.1f, 13f, 0, 0);
		translateAnimation.setDuration(1500);//设置动画持续时间
		translateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
		translateAnimation.setRepeatMode(Animation.RESTART);
		imageView.startAnimation(translateAnimation);


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without a result delivers null data, and nothing is forwarded then.
		if (data == null) {
			return;
		}
		
		Log.d(TAG, "onActivityResult");
		
        if (resultCode == android.app.Activity.RESULT_OK) {
		// A missing isRestart extra reads as false, so any OK result without it is forwarded.
		boolean isRestart = data.getBooleanExtra("isRestart", false);
		if(isRestart == false)
		{
			setResult(resultCode, data);
			//结束当前的页面
			finish();
		}
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(RC.get(context, "R.layout.layout_addkc1"));
		Intent intent = getIntent();
		// Read before the restart check; a null extra falls back to the blank default further
		// down.
		parentname = intent.getStringExtra("parentname");

		appState = ((GlobalClass) getApplicationContext());
		
		// When CheckForRestart returns true, setup stops with no listeners or animations.
		if(appState.CheckForRestart(this))
			return;
		

		//父界面返回
		TextView textView = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
		if(parentname == null)
			parentname = "      ";
		textView.setText(parentname);
        textView.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {  
            	finish();
            }  
        });
        
		Button btn_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
		btn_back.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {  
            	finish();
            }  
        });

		
		
		//跳转到SmartLinkActivity
		Button button1 = (Button) findViewById(RC.get(context, "R.id.button1"));
		button1.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {  
                Intent intent = new Intent(AddKc1FirstActivity.this, SmartLinkActivity.class);  
				intent.putExtra("parentname", getString(RC.get(context, "R.string.connectdevice")));
				// Request code 1; onActivityResult does not check it, only the result code and
				// extras.
				startActivityForResult(intent, 1);
            }  
        }); 
		
		animationInit();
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
		// Registers this screen as the current context in the shared state each time it returns to
		// the foreground.
		appState.getState().setContextNow(this);
	}

	

}
