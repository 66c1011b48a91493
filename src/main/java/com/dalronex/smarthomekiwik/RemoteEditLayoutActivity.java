/*
 * Shows a controller's remote button layout in edit mode over a faint grid. onCreate loads the
 * Controller given by the "id" extra, makes it current in GlobalClass, turns button editing on and
 * has ButtonManager load the remote. The OK and back controls leave a result code on GlobalClass
 * and finish, and finish always turns editing off again. onActivityResult either passes scene and
 * code-10 results upward or, for the save code, writes the edited buttons' JSON into the
 * controller and reloads the layout.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonLayout;
import com.brinozo.remotelayout.ButtonManager;

public class RemoteEditLayoutActivity extends Activity {
	private Context ct;
	private View rview;
	GlobalClass gC;
	ButtonManager buttonManager;
	Controller controller;
	long id;
	String SceneName;
	private FileOperate foperate;
	private ButtonData mBd = null;
	private ButtonLayout mBl = null;
	AudioManager am = null;
	private String TAG = "RemoteEditLayoutActivity";
	private int count = 0;
	boolean isExit = false;

	/**
	 * Color matrix for pressed views: it doubles red, green and blue, adds an offset of 2 to each,
	 * and leaves alpha as is.
	 */
	public final static float[] BT_SELECTED = new float[] {
			2, 0, 0, 0, 2,
			0, 2, 0, 0, 2,
			0, 0, 2, 0, 2,
			0, 0, 0, 1, 0 
		};
	/**
	 * Adds 2-pixel lines in white at alpha 0x33: vertical ones every w pixels from x=0 across the
	 * screen width, and horizontal ones every h pixels from y=h down to the screen height less
	 * 64dp. If w is 30 on a 1080-pixel width, that gives 36 vertical lines, at 0 through 1050.
	 */
	void DrawGrid(){
		RelativeLayout layout0 = (RelativeLayout) findViewById(RC.get(ct, "R.id.LayOut0"));
		
		int w = GlobalFunction.dip2px(this, 10.0F, true);
		int h = GlobalFunction.dip2px(this, 10.0F, false);
		int xgrid = getResources().getDisplayMetrics().widthPixels;
		int ygrid = getResources().getDisplayMetrics().heightPixels-GlobalFunction.dip2px(this, 64.0F, true);
		for(int x = 0;x < xgrid;x = x + w)
		{
			TextView v=new TextView(this);  
			v.setBackgroundColor(0x33ffffff);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(2,RelativeLayout.LayoutParams.FILL_PARENT);   
			lp.leftMargin = x;
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout0.addView(v,lp);
		}
		for(int y = h;y < ygrid;y = y + h)
		{
			TextView v=new TextView(this);  
			v.setBackgroundColor(0x33ffffff);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,2);   
			lp.topMargin = y;
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout0.addView(v,lp);
		}
	}
	@Override
	public void finish() {
    	super.finish();
		Log.d("vz", "R:finsh");
		gC.getButtons().setEditEnable(false);
	}
	/**
	 * Message 1 reloads the remote from the controller; any other message is ignored.
	 */
	Handler myHandler=new Handler(){  
        public void handleMessage(Message msg){  
        	switch(msg.what){
        	case 1:
        		buttonManager.LoadRemote(controller);
        		break;
        	}
        }
    };
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(GlobalFunction.SCENE_RESULT_CODE == resultCode){
			setResult(GlobalFunction.SCENE_RESULT_CODE);
			finish();
		}else if(10 == gC.getResultCode()){
			setResult(10);
			finish();
		}else if(10 == resultCode){
			setResult(10);
			gC.setResultCode(10);
			finish();
		}else if(gC.getResultCode() == GlobalFunction.REMOTE_SAVE_RESULT_CODE){
			String strs[] = gC.getButtons().getmBd().GenerateJsonString();
			controller.setCdata(strs[0].getBytes());
			if(gC.getButtons().getmBd().getmType() == 1111){
				final TextView text = new TextView(this);  
				text.setText("");  
				text.setTextSize(17);  
				text.setTextColor(Color.parseColor("#ff33b5e5"));  
				text.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			buttonManager.LoadRemote(controller);
			if(100 == resultCode){
				gC.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
			}
		}else{
			buttonManager.LoadRemote(controller);
			if(100 == resultCode){
				gC.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before the content view is set, as window features require.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		LayoutInflater minflater;
		minflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		rview = minflater.inflate(RC.get(ct, "R.layout.layout1_edit"), null, true); 
		setContentView(rview);
		gC = (GlobalClass) getApplicationContext();
		if (!gC.CheckForRestart(this)) {
			foperate = new FileOperate(this);
			// Gives -1 when the intent has no "id" extra; that value still goes to Controller.get.
			id = getIntent().getLongExtra("id", -1);
			Log.d(TAG, "id:"+id);
			controller = Controller.get(gC, id);
			gC.getState().setControllerNow(controller);
			
			// Clears any earlier result code so that a stale value cannot match the checks in
			// onActivityResult.
			gC.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
			gC.getButtons().setEditEnable(true);
			RelativeLayout layout0 = (RelativeLayout) findViewById(RC.get(ct,"R.id.LayOut0"));
			DrawGrid();
			buttonManager = new ButtonManager(this, layout0);
			buttonManager.SetGlobalClass(gC);
			buttonManager.LoadRemote(controller, false);
			TextView tv_name = (TextView) findViewById(RC.get(ct, "R.id.FileNameInlayout1"));
			tv_name.setText(getString(RC.get(ct, "R.string.editlayout")));
			
			ImageView imageView_menu = (ImageView) findViewById(RC.get(ct, "R.id.ExtendOk"));
			imageView_menu.setOnTouchListener(new BtTouchListener(this));
			imageView_menu.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// OK stores REMOTE_SAVE_LAYOUT_RESULT_CODE and the back controls store 99999;
					// neither path calls setResult.
					gC.setResultCode(GlobalFunction.REMOTE_SAVE_LAYOUT_RESULT_CODE);
					finish();
				}
			});
			Button backButton = (Button) findViewById(RC.get(ct, "R.id.button_back"));
			backButton.setOnTouchListener(new BtTouchListener(this));
			backButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					gC.setResultCode(99999);
					finish();
				}
			});
			TextView txtView = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
			txtView.setOnTouchListener(new BtTouchListener(this));
			txtView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					gC.setResultCode(99999);
					finish();
				}
			});
		}
	}
	// highlights a view's background while it is pressed
	class BtTouchListener implements View.OnTouchListener {
		final RemoteEditLayoutActivity activity;
		BtTouchListener(RemoteEditLayoutActivity activity){
			this.activity = (RemoteEditLayoutActivity) activity;
	    }
		/**
		 * ACTION_DOWN applies BT_SELECTED. Every other action except ACTION_MOVE clears the
		 * filter, while MOVE keeps it, because a switch matches by value even though default comes
		 * first. Setting the same drawable again redraws it, and returning false lets the click
		 * listener still run.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(RemoteEditLayoutActivity.BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
				break;
			default:
				v.getBackground().clearColorFilter();
				v.setBackgroundDrawable(v.getBackground());
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		    }
			return false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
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
    	// Each time the screen resumes it becomes the current context and button mode 0 is set.
    	gC.getButtons().setButtonMode(0);
	}
}
