/*
 * Drives the first screen of an add-device flow, with two endless animations, a back label and a
 * back button that both finish, and a button that launches DeviceConnectingActivity for a result
 * with type 6. onCreate stores the caller's parentname and skips the rest of the setup when the
 * global restart check returns true. A successful child result without the isRestart flag is
 * relayed to this activity's caller before it finishes, closing both screens together.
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

public class AddKt1FirstActivity extends Activity {
	
	/**
	 * Six-space default for the back label when the intent carries no parentname.
	 */
	private String parentname = "      ";
	Context context;
	private GlobalClass globalClass;
	private String TAG = "AddKt1FirstActivity";
	
	private void animationInit() {
		int margin = GlobalFunction.dip2px(this, 10, true);
		ImageView mImageView2 = (ImageView) findViewById(RC.get(context, "R.id.imageView2"));
		
		// Pulse animation: scale from 10% to 100% about an absolute pivot of margin pixels on each
		// axis, reversing every 200 ms with no end.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(0.1f, 1.0f, 
				0.1f, 1.0f, margin, margin);
		
		mScaleAnimation.setDuration(200);
		mScaleAnimation.setRepeatCount(-1);
		mScaleAnimation.setRepeatMode(Animation.REVERSE);
		mImageView2.startAnimation(mScaleAnimation);
		
		ImageView mImageView3 = (ImageView) findViewById(RC.get(context, "R.id.imageView4"));

		// Shifts the view from 0.1 to 13 pixels along x over 1.5 s, restarting from the left on
		// every repeat.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.1f, 13.0f,
				0.0f, 0.0f);
		mTranslateAnimation.setDuration(1500);
		mTranslateAnimation.setRepeatCount(-1);
		mTranslateAnimation.setRepeatMode(Animation.RESTART);
		mImageView3.startAnimation(mTranslateAnimation);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null) {
			Log.d(TAG, "onActivityResult");
            // A null data intent skips the check above; with data, a non-OK result or isRestart
            // set to true keeps this activity open.
            if(resultCode == RESULT_OK && !data.getBooleanExtra("isRestart", false)) {
				setResult(resultCode, data);
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since the window feature must be requested before content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		setContentView(RC.get(context, "R.layout.layout_addkt1"));
		
		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		globalClass = (GlobalClass) getApplicationContext();
		// Returning here leaves the views unwired and the animations not started, while
		// globalClass is already assigned for onResume to use.
		if (globalClass.CheckForRestart(this))
			return;
		
		TextView textView5 = (TextView)findViewById(RC.get(context, "R.id.textView_back"));
		if(parentname == null) {
			parentname = "      ";
		}
		textView5.setText(parentname);
		textView5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn_back = (Button)findViewById(RC.get(context, "R.id.button_back"));
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnAddKzk = (Button)findViewById(RC.get(context, "R.id.button1"));
		btnAddKzk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddKt1FirstActivity.this, DeviceConnectingActivity.class);
				intent.putExtra("parentname", getString(RC.get(context, "R.string.Back")));
				// Request code 1 is ignored on return, since onActivityResult treats every
				// returning result the same way.
				intent.putExtra("type", 6);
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
		// Records this activity as the current context in the global state after each resume.
		globalClass.getState().setContextNow(this);
	}	
}
