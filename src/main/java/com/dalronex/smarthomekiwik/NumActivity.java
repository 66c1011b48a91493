/*
 * Shows a floating number pad that closes when the user touches outside it, taps its background,
 * or a child activity returns RESULT_OK. onCreate gives each of twelve keypad buttons the global
 * state object, a type code and a name. While open, it points the shared action object's context
 * at itself, keeping the previous context so onDestroy can hand it back. The resume and pause
 * hooks report to the statistics service and record this activity as the current context. A
 * Handler turns message code 1 into a progress toast.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.kwButton;

public class NumActivity extends Activity {
	private Context ct;
	private GlobalClass gC;
	/**
	 * Context the shared action object held before onCreate replaced it, restored in onDestroy.
	 */
	private Context prevActionContext;

	/**
	 * Twenty entries form the 4x5 matrix that ColorMatrixColorFilter expects; BtTouchListener
	 * applies it while a button is pressed.
	 */
	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	public static final float[] BT_NOT_SELECTED = new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,1,1 };
	private Toast toast = null;

	Handler myHandler = new MessageHandler(this);

	Toast ptoast = null;

	/**
	 * Reuses one toast: the first call builds it and inserts a ProgressBar at index 0 of the
	 * toast's LinearLayout view so a spinner sits before the text; later calls only replace the
	 * text.
	 */
	final void pToast(String Msg) {
		if (ptoast == null) {
			ptoast = Toast.makeText(getApplicationContext(), Msg,
					Toast.LENGTH_SHORT);
			ptoast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout l1 = (LinearLayout) ptoast.getView();
			ProgressBar pb = new ProgressBar(getApplicationContext());
			l1.addView(pb, 0);
		} else {
			ptoast.setText(Msg);
		}

		ptoast.show();
		ptoast.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * Messages under 8 characters get five spaces on each side, so "OK" becomes 12 characters
	 * wide; an empty message cancels the current toast instead of showing one.
	 */
	private void sToast(String InMsg) {
		String ms;
		if (InMsg.length() < 8) {
			ms = "     " + InMsg + "     ";
		} else {
			ms = InMsg;
		}
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), ms,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(ms);
		}
		if (InMsg.equals("")) {
			toast.cancel();
		} else {
			toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}

	/**
	 * Static nested handler that reaches the activity through its field; code 1 shows msg.obj as a
	 * progress toast, and every message still goes to the base handler.
	 */
	static class MessageHandler extends Handler {
		final NumActivity activity;

		MessageHandler(NumActivity act) {
			activity = act;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {

				activity.pToast((String) msg.obj);
				int stateFlag1 = msg.arg1;
			}
			}
			super.handleMessage(msg);

		}
	}

	// Tints the pressed button's background and clears the tint on release
	private class BtTouchListener implements View.OnTouchListener {

		/**
		 * Returns false so the view still receives the event for its own click handling; a move
		 * keeps the tint, and any other action such as up or cancel clears it.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				v.getBackground().clearColorFilter();
				v.setBackgroundDrawable(v.getBackground());
				break;
			}
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from a child closes the pad, passing it on to this activity's caller as
		// result code 10; other results leave the pad open.
		if (resultCode == RESULT_OK) {
			setResult(10);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the platform rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
		// WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE here so onTouchEvent can close the pad.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_num"));
	 
		gC = (GlobalClass) getApplication();
		
		// If the restart check returns true, all setup below is skipped and prevActionContext
		// stays null.
		if (!gC.CheckForRestart(this)){


	
		// The old context must be read before setContext overwrites it, or onDestroy would have
		// nothing to restore.
		prevActionContext = gC.getButtons().getMaction().getContext();
		gC.getButtons().getMaction().setContext(this);
		
			// Digits 0 to 9 take type codes 21 to 30, "DigitalLine" takes 31 and "LookBack" takes
			// 32.
			kwButton mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton1"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(22);
			mkwButton.SetName("Digital_1");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton2"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(23);
			mkwButton.SetName("Digital_2");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton3"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(24);
			mkwButton.SetName("Digital_3");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton4"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(25);
			mkwButton.SetName("Digital_4");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton5"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(26);
			mkwButton.SetName("Digital_5");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton6"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(27);
			mkwButton.SetName("Digital_6");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton7"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(28);
			mkwButton.SetName("Digital_7");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton8"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(29);
			mkwButton.SetName("Digital_8");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton9"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(30);
			mkwButton.SetName("Digital_9");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButtonback"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(32);
			mkwButton.SetName("LookBack");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButton0"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(21);
			mkwButton.SetName("Digital_0");
			
			mkwButton = (kwButton) findViewById(RC.get(ct, "R.id.kwButtond"));
			mkwButton.SetGlobalClass(gC);
			mkwButton.SetType(31);
			mkwButton.SetName("DigitalLine");
			((RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout0")))
					.setOnClickListener(new OnClickListener() {

						// Tapping the root layout outside any button closes the pad.
						@Override
						public void onClick(View v) {
							finish();
						}
					});

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores only while the context is still this activity, so a context set by a later
		// activity is not overwritten.
		if (gC.getButtons().getMaction().getContext() == this)
			gC.getButtons().getMaction().setContext(prevActionContext);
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
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// ACTION_OUTSIDE arrives because of the watch-outside flag set in onCreate; it is consumed
		// and closes the pad, and all other events take the default handling.
		switch (event.getAction()) {

		case MotionEvent.ACTION_OUTSIDE: {
			Log.d("vz", "outside");
			finish();
			flag = true;
		}
			break;
		default:

			flag = super.onTouchEvent(event);
		}

		return flag;
	}



}
