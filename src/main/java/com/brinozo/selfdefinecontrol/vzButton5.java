/*
 * A temperature dial wrapping one CircularSeekBar. SetGlobalClass hands the dial the shared
 * GlobalClass, sets its type to 58 with the label Temp, and then sets its starting progress. When
 * the buttons' enable state is 0, the progress comes from the "Temperature" preference stored
 * under the current controller's id; otherwise it is reset to 9.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

public class vzButton5 extends LinearLayout {

	public vzButton5(Context context) {
		this(context, null);
	}

	private Context mContext;
	private Context ct = null;

	private static final float[] BT_SELECTED = { 2.0f, 0, 0, 0, 2.0f, 0, 2.0f,
			0, 0, 2.0f, 0, 0, 2.0f, 0, 2.0f, 0, 0, 0, 1.0f, 0 };

	private GlobalClass gC = null;
	
	public vzButton5(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		ct = context;
		LayoutInflater.from(context).inflate(
			RC.get(ct, "R.layout.vzbutton5"), this, true);
	}

	private void MeasureLayout() {

	}

	/**
	 * Reads the dial's current progress directly from the seek bar; no value is cached in this
	 * class.
	 */
	private int GetProcess(){
		CircularSeekBar cSB = (CircularSeekBar) findViewById(RC
				.get(ct, "R.id.circularSeekBar1"));
		return cSB.getProgress();
		
	}
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void SetGlobalClass(GlobalClass gc) {
		CircularSeekBar cSB = (CircularSeekBar) findViewById(RC
				.get(ct, "R.id.circularSeekBar1"));
		cSB.SetGlobalClass(gc);
		
		gC = gc;
		SetType();
		// In the preference branch, a missing key yields 9. Any exception, such as the one thrown
		// when no controller is current, is swallowed and leaves the progress unchanged.
		if (gC.getButtons().getMaction().getIsEnableState() == 0) {
			try {
				SharedPreferences sp = mContext.getSharedPreferences(""+gc.getState().getControllerNow().getId(), Context.MODE_PRIVATE);
				int temperature=sp.getInt("Temperature", 9);
				cSB.setProgress(temperature);
				
			} catch (Exception e) {
			}
		} else {
			cSB.setProgress(9);
		}
	}

	public void SetType() {
		CircularSeekBar cSB = (CircularSeekBar) findViewById(RC
				.get(ct, "R.id.circularSeekBar1"));
		cSB.SetType(58);
		cSB.SetName("Temp");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Consumes every action that reaches the layout itself without acting on it, so the parent
	 * never receives those touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}
}
