/*
 * A panel wrapping one TemperatureDisplay child. SetGlobalClass restores the display's saved
 * values for the current controller and copies its lamp, mode, wind speed, sweep and switch state
 * into local fields. Each Set* method changes one cached field and pushes the new value to the
 * display. SaveAllValue stores the display's values under the current controller's id.
 * SetGlobalClass must run before SaveAllValue, because SaveAllValue reads the stored GlobalClass.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

public class vzButton4 extends LinearLayout {

	public vzButton4(Context context) {
		this(context, null);
	}

	Context mContext;
	private Context ct = null;

	private static final float[] BT_SELECTED = { 2.0f, 0, 0, 0, 2.0f, 0, 2.0f,
			0, 0, 2.0f, 0, 0, 2.0f, 0, 2.0f, 0, 0, 0, 1.0f, 0 };
	/**
	 * Sweep labels, indexed by sweep. The array's length is the modulus that makes SetWindSweep
	 * wrap.
	 */
	private String[] sweepStr = {"sweep"," "};
	private int mode = 0;
	private int speed = 0;
	private int sweep = 0;
	private boolean light = false;
	private boolean switchOn = false;
	private GlobalClass gC;
	public vzButton4(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		ct = context;
		LayoutInflater.from(context).inflate(
				RC.get(ct, "R.layout.vzbutton4"), this, true);
	}

	/**
	 * getWidth is 0 before the first layout, so sizing waits for a real width. The display then
	 * takes the full width, with 45% of it as height: 400 px gives 180 px.
	 */
	private void MeasureLayout() {
		int w = getWidth();
		if (w > 0) {
			TemperatureDisplay td = (TemperatureDisplay) findViewById(RC
					.get(ct, "R.id.temperatureDisplay1"));
			int h = (int) (w * 0.45);
			RelativeLayout.LayoutParams rp;
			rp = (RelativeLayout.LayoutParams) td.getLayoutParams();
			rp.width = w;
			rp.height = h;
			td.setLayoutParams(rp);
			Log.d("vz", "width" + w);
			Log.d("vz", "height" + h);
		}
	}

	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public boolean GetSwitch(){
		return switchOn;
	}
	
	public void SaveAllValue() {
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC
				.get(ct, "R.id.temperatureDisplay1"));
		
		// Nothing is saved when no controller is current.
		if(gC.getState().getControllerNow()!=null)
			td.SaveAllValue(""+gC.getState().getControllerNow().getId());

		Log.d("vz", "save value");
	}

	public void SetGlobalClass(GlobalClass gc) {
		gC=gc;
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		td.SetGlobalClass(gc);
		
		// With no current controller, the display restores under the key " " instead of an id.
		if(gc.getState().getControllerNow()!=null)
			td.RestoreAllValue(""+gc.getState().getControllerNow().getId());
		else
			td.RestoreAllValue(" ");
		// Caching the restored state lets the toggles and counters below continue from it rather
		// than from the field defaults.
		light = td.GetLampStatus();
		mode=td.GetMode();
		speed=td.GetWindSpeed();
		sweep=td.GetWindSweepI();
		switchOn=td.GetSwitchStatus();
	}

	public void SetLamp(){
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		light=!light;
		td.SetLamp(light);
	}
	/**
	 * Increments without wrapping, and the display receives the raw count. Any limit on the range
	 * is left to TemperatureDisplay.
	 */
	public void SetMode() {
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		mode++;
		td.SetMode(mode);
	}

	public void SetSwitch(){
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		switchOn=!switchOn;
		td.SetSwitch(switchOn);
	}
	public void SetTemperature(int t) {
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		td.SetTemperature(t);
	}
	
	public void SetWindSpeed(){
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		speed++;
		td.SetWindSpeed(speed);
	}
	
	/**
	 * The modulo keeps the index inside sweepStr. From 0 it moves to 1 and sends " "; from 1 it
	 * moves back to 0 and sends "sweep". A restored value outside the range is also folded back
	 * in.
	 */
	public void SetWindSweep(){
		TemperatureDisplay td = (TemperatureDisplay) findViewById(RC.get(ct, "R.id.temperatureDisplay1"));
		sweep++;
		sweep%=sweepStr.length;
		td.SetWindSweep(sweepStr[sweep],sweep);
		Log.d("vz",sweepStr[sweep]+"swp");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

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
