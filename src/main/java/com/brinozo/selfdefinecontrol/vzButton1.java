/*
 * A compound directional pad that inflates a layout with up, down, left, right and OK kwButton
 * children and resizes them against a 162 dp reference pad on each measure pass. SetWidth stores
 * the target width in pixels. SetGlobalClass hands the shared GlobalClass to all five children,
 * then calls SetType to give each its numeric type and label. The children are resized only inside
 * onMeasure, so a new width takes effect on the next measure pass.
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
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.kwButton;

public class vzButton1 extends LinearLayout{
	
	public vzButton1(Context context) {
		this(context, null);
	}

	Context mContext;
	private Context ct = null;

	private static final float[] BT_SELECTED = {
		2.0f, 0, 0, 0, 2.0f,
		0, 2.0f, 0, 0, 2.0f,
		0, 0, 2.0f, 0, 2.0f,
		0, 0, 0, 1.0f, 0};

	/**
	 * Target pad width in pixels. The default is a raw pixel count, while SetWidth stores a dp
	 * value converted to pixels; zero turns rescaling off.
	 */
	private int mWidth=64;

	/**
	 * Pad width in pixels that the child sizes were last computed from.
	 */
	private int mAppliedWidth=-1;

	public vzButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		ct = context;
		LayoutInflater.from(context).inflate(RC.get(ct, "R.layout.vzbutton1"),this,true);  
	}
	
	/**
	 * Scales each child by xx = mWidth / px(162 dp). If mWidth equals px(162 dp), xx is 1 and the
	 * up button gets px(100 dp) by px(50 dp); after SetWidth(81), xx is about 0.5 and the button
	 * shrinks to roughly half that.
	 */
	private void MeasureLayout(){
		int w=GlobalFunction.dip2px(mContext,162,true);
		int h=GlobalFunction.dip2px(mContext,162,true);
		
		// This returns before mAppliedWidth is recorded, so a later nonzero width is still
		// applied.
		if(mWidth==0)return;
		// The children already have the sizes for this width.
		if(mWidth==mAppliedWidth)return;
		mAppliedWidth=mWidth;
		
		RelativeLayout rl=(RelativeLayout)findViewById(RC.get(ct, "R.id.RelativeLayout0"));
		kwButton kw1=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_up"));
		kwButton kw2=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_down"));
		kwButton kw3=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_left"));
		kwButton kw4=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_right"));
		kwButton kw5=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_ok"));
		// Every width and height is multiplied by the same xx, so the arrows keep their 2:1 or 1:2
		// shape and OK stays square.
		float xx=(float)mWidth/w;
		float yy=(float)mWidth/h;

		Log.d("vz",xx+"w");
		Log.d("vz",yy+"h");
		RelativeLayout.LayoutParams rp;
		rp=(RelativeLayout.LayoutParams)kw1.getLayoutParams();
		rp.width = (int)(GlobalFunction.dip2px(mContext,100,true)*xx);
		rp.height=(int)(GlobalFunction.dip2px(mContext,50,true)*xx);
		kw1.setLayoutParams(rp);
		
		rp=(RelativeLayout.LayoutParams)kw2.getLayoutParams();
		rp.width = (int)(GlobalFunction.dip2px(mContext,100,true)*xx);
		rp.height=(int)(GlobalFunction.dip2px(mContext,50,true)*xx);
		kw2.setLayoutParams(rp);
		

		rp=(RelativeLayout.LayoutParams)kw3.getLayoutParams();
		rp.width = (int)(GlobalFunction.dip2px(mContext,50,true)*xx);
		rp.height=(int)(GlobalFunction.dip2px(mContext,100,true)*xx);
		kw3.setLayoutParams(rp);
		
		rp=(RelativeLayout.LayoutParams)kw4.getLayoutParams();
		rp.width = (int)(GlobalFunction.dip2px(mContext,50,true)*xx);
		rp.height=(int)(GlobalFunction.dip2px(mContext,100,true)*xx);
		kw4.setLayoutParams(rp);
		
		rp=(RelativeLayout.LayoutParams)kw5.getLayoutParams();
		rp.width = (int)(GlobalFunction.dip2px(mContext,68,true)*xx);
		rp.height=(int)(GlobalFunction.dip2px(mContext,68,true)*xx);
		kw5.setLayoutParams(rp);
		
		Log.d("vz","on measure");
	}
	
	
	/**
	 * The inflated layout must contain all five kwButton ids, because each found view is used
	 * directly. Every child receives the same GlobalClass, and SetType runs last, after all of
	 * them hold it.
	 */
	public void SetGlobalClass(GlobalClass gc){
		kwButton kw1=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_up"));
		kw1.SetGlobalClass(gc);
		
		kwButton kw2=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_down"));
		kw2.SetGlobalClass(gc);
		
		kwButton kw3=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_left"));
		kw3.SetGlobalClass(gc);
		
		kwButton kw4=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_right"));
		kw4.SetGlobalClass(gc);
		
		kwButton kw5=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_ok"));
		kw5.SetGlobalClass(gc);
		SetType();
	}
	
	public void SetType(){
		kwButton kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_up")); 
		kw.SetType(4);
		kw.SetName("Up");
		kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_down")); 
		kw.SetType(6);
		kw.SetName("Down");
		kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_left")); 
		kw.SetType(7);
		kw.SetName("Left");
		kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_right")); 
		kw.SetType(5);
		kw.SetName("Right");
		kw=(kwButton)findViewById(RC.get(ct, "R.id.kwButton_ok")); 
		kw.SetType(8);
		kw.SetName("OK");
	}
	/**
	 * Takes dp and stores pixels. It requests no layout, so the children resize on the next
	 * measure pass.
	 */
	public void SetWidth(int w){
		mWidth=GlobalFunction.dip2px(mContext,w,true);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.d("vz","ondraw");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Runs before super.onMeasure on every pass, so the child sizes follow the current mWidth.
		MeasureLayout();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	/**
	 * Returns true for every action without acting on it, so touches that reach this layout itself
	 * are consumed rather than passed to its parent.
	 */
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
