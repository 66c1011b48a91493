/*
 * A two-button volume control that inflates a layout with up and down kwButton children.
 * SetGlobalClass hands both children the shared GlobalClass, then SetType gives them their numeric
 * types and the labels VOL+ and VOL-. onMeasure only defers to LinearLayout, and onTouchEvent
 * consumes every touch that reaches the layout itself.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.kwButton;

public class vzButton3 extends LinearLayout{
	
	public vzButton3(Context context) {
		this(context, null);
	}

	Context mContext;
	private Context ct = null;

	private static final float[] BT_SELECTED = {
		2.0f, 0, 0, 0, 2.0f,
		0, 2.0f, 0, 0, 2.0f,
		0, 0, 2.0f, 0, 2.0f,
		0, 0, 0, 1.0f, 0};

	public vzButton3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		ct = context;
		LayoutInflater.from(context).inflate(RC.get(ct, "R.layout.vzbutton3"),this,true);  
	}
	
	private void MeasureLayout(){

		
	}
	
	

	/**
	 * Rounds positive dp to the nearest pixel: at density 2, 10.3 dp gives 20.6 + 0.5 = 21.1,
	 * which truncates to 21 px.
	 */
	private int dip2px(float dpValue) {  
		final float scale = mContext.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	} 
	
	private int px2dip(float pxValue) {  
		final float scale = mContext.getResources().getDisplayMetrics().density;  
		return (int) (pxValue / scale + 0.5f);  
	}
	

	/**
	 * SetType runs after both children hold the GlobalClass, so calling this method alone also
	 * types and labels both buttons.
	 */
	public void SetGlobalClass(GlobalClass gc){
		kwButton kw1=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_up"));
		kw1.SetGlobalClass(gc);
		
		kwButton kw2=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_down"));
		kw2.SetGlobalClass(gc);
		SetType();
	}
	
	/**
	 * Up gets type 12 with label VOL+, and down gets type 11 with VOL-. Each call sets both again.
	 */
	public void SetType(){
		kwButton kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_up")); 
		kw.SetType(12);
		kw.SetName("VOL+");
		kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_down")); 
		kw.SetType(11);
		kw.SetName("VOL-");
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
		switch(action){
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
