/*
 * Describes one button of a remote layout: its type, icon, width and centre position in layout
 * units. It builds the matching custom view inside a RelativeLayout, converting those units to
 * pixels. ButtonTypeRefreshView picks the view class and CreateButton sizes and places the view.
 * Two touch listeners let the user drag the button, drop it on the rubbish button to delete it, or
 * drag its size handle to resize it. Positions and sizes are kept within a 320 by 480 area, and gC
 * must be set before CreateButton.
 */
package com.brinozo.remotelayout;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinecontrol.vzButton0;
import com.brinozo.selfdefinecontrol.vzButton1;
import com.brinozo.selfdefinecontrol.vzButton2;
import com.brinozo.selfdefinecontrol.vzButton3;
import com.brinozo.selfdefinecontrol.vzButton4;
import com.brinozo.selfdefinecontrol.vzButton5;

public class ButtonLayoutBase {

	 Context mContext;
	 RelativeLayout mLayout;
	int mButtonWidth = 64;
	private int mDisplayType = 0;
	private int mButtonType = 0;
	int mIconType = 0;
	int mX=0,mY=0;
	private String mName = null;
	/**
	 * Height is the width times this ratio. For the default button type the ratio comes from the
	 * view's SetType result.
	 */
	private float mScale;//高度缩放比例，-1表示温度显示
	/**
	 * Vertical stretch set by CreateButton and reused by PosRefreshView, so the stored Y values
	 * stay in unscaled layout units.
	 */
	private double screenRate = 1.0;
	private int moveCount = 0;
	
	View mV=null;
	/**
	 * Touch point at ACTION_DOWN, in view pixels; drag offsets are measured from here.
	 */
	float LastX,LastY;//点击时候的坐标
	float LastSX,LastSY;
	private View mVsize=null;
	/**
	 * Set once the button has been dropped on the rubbish view; later release events then do
	 * nothing for this item.
	 */
	boolean isClear=false;
	
	GlobalClass gC;
	public ButtonLayoutBase(Context c,RelativeLayout re){
		mContext = c;
		mLayout = re;
	}
	
	public void SetGlobalClass(GlobalClass gc){
		gC = gc;
	}

	public void SetDisplayType(int dt){
		mDisplayType = dt;
	}
	public int GetDisplayType(){
		return mDisplayType;
	}
	
	public void SetButtonType(int bt){
		mButtonType = bt;
	}
	public int GetButtonType(){
		return mButtonType;
	}
	
	public void SetIconType(int it){
		
		mIconType = it;
	}
	public int GetIconType(){
		return mIconType;
	}
	
	public void SetWidth(int w){
		 mButtonWidth = w;
	}
	public int GetWidth(){
		return mButtonWidth;
	}
	
	public void SetName(String n){
		mName = n;
	}
	public String GetName(){
		return mName;
	}
	
	public void SetPos(int x,int y){
		mX = x;
		mY = y;
	}
	public int GetX(){
		return mX;
	}
	public int GetY(){
		return mY;
	}
	
	
	
	/**
	 * Each branch takes a new view id from the shared globalId counter and passes gC to the view.
	 * Type 4 gets no size handle and a scale of -1, which CreateButton treats as the temperature
	 * display.
	 */
	public void ButtonTypeRefreshView(){//按键的样式确定 因为外形不规则的原因，需在最后确定
		switch(mButtonType){
		case 1: mV = new vzButton1(mContext);mV.setId(gC.getButtons().globalId ++);mVsize = ((vzButton1)mV).findViewById(RC.get(mContext, "R.id.imageView1"));((vzButton1)mV).SetGlobalClass(gC);((vzButton1) mV).SetWidth(mButtonWidth);mScale=1f;break;
		case 2:mV = new vzButton2(mContext);mV.setId(gC.getButtons().globalId ++);mVsize = ((vzButton2)mV).findViewById(RC.get(mContext, "R.id.imageView1"));((vzButton2)mV).SetGlobalClass(gC);mScale=2;break;
		case 3:mV = new vzButton3(mContext);mV.setId(gC.getButtons().globalId ++);mVsize = ((vzButton3)mV).findViewById(RC.get(mContext, "R.id.imageView1"));((vzButton3)mV).SetGlobalClass(gC);mScale=2;break;
		case 4:mV = new vzButton4(mContext);mV.setId(gC.getButtons().globalId ++);mVsize=null;((vzButton4)mV).SetGlobalClass(gC);mScale=-1f;break;//temp display
		case 5:mV = new vzButton5(mContext);mV.setId(gC.getButtons().globalId ++);mVsize = ((vzButton5)mV).findViewById(RC.get(mContext, "R.id.imageView1"));((vzButton5)mV).SetGlobalClass(gC);mScale=1f;break;
		default: mV = new vzButton0(mContext);mV.setId(gC.getButtons().globalId ++);mVsize = ((vzButton0)mV).findViewById(RC.get(mContext, "R.id.imageView1"));((vzButton0)mV).SetGlobalClass(gC);((vzButton0)mV).SetName(mName);mScale = ((vzButton0)mV).SetType(mIconType);((vzButton0)mV).SetWidth(mButtonWidth);((vzButton0)mV).RefreshAll();break;
		
		}
		// Icon types 14 and 59 register this item as the rubbish view, so the last such item built
		// is the one that drops are measured against.
		if(mIconType == 14 || mIconType == 59){//垃圾桶和Trash的处理
			gC.getButtons().setRubbishView(this);
		}
		
		// The temperature display, the rubbish icons and icon 1300 get no listeners, so they can't
		// be moved or resized. The size handle is made visible only in edit mode; otherwise its
		// visibility is left as the view set it.
		if(mButtonType!=4 && mIconType!=14 && mIconType!=1300 && mIconType!=59 ){
			mV.setOnTouchListener(new BtTouchListener(this));
			if(mVsize!=null){
				if(gC.getButtons().isEditEnable()){
					mVsize.setVisibility(View.VISIBLE);
				}
				mVsize.setOnTouchListener(new BtSizeTouchListener(this));
			}
		}
	}
	/**
	 * Only display type 0 builds a view; other display types add nothing to the layout.
	 */
	public void CreateButton(){//创建指定类型的按键
		if(mDisplayType==0){
			ButtonTypeRefreshView();
			
			//设置参数然后加入到视图层
			if(mScale>0){
				RelativeLayout.LayoutParams vrl=null;
				// Type 1 is square whatever its scale.
				if(mButtonType == 1)	 vrl = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(mContext, mButtonWidth, true), GlobalFunction.dip2px(mContext, (int)(mButtonWidth), true));
				else vrl = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(mContext, mButtonWidth, true), GlobalFunction.dip2px(mContext, mButtonWidth*mScale, true));
				vrl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				vrl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
				// Z_H is the screen height in pixels less 80 dp. screenRate is that height in dp
				// divided by 436, so when that height is 872 dp a stored Y of 100 is placed at
				// 200.
				int Z_H = mContext.getResources().getDisplayMetrics().heightPixels-GlobalFunction.dip2px(mContext,80, true);
				int PosX=mX,PosY=mY;
					
					screenRate = GlobalFunction.px2dip(mContext, Z_H, false)/436.0;
					if(Z_H>0)	PosY =(int)(mY*screenRate);
					// Margins put the view's centre at the position; for example, width 64 at X
					// 100 gives a left margin of 68 dp.
					vrl.setMargins(GlobalFunction.dip2px(mContext, PosX - mButtonWidth/2, true), GlobalFunction.dip2px(mContext, PosY-mButtonWidth*mScale/2, false), 0,0);
				
				mLayout.addView(mV,vrl);
				// Recomputes the margins through the same path used while dragging, so placement
				// matches after the first move.
				PosRefreshView();
			}else{
				// Temperature display: a fixed 320 by 144 dp view, aligned top and centred
				// horizontally, with no later repositioning.
				int tW = GlobalFunction.dip2px(mContext,320, true);
				int tH = GlobalFunction.dip2px(mContext,144, true);
				android.widget.RelativeLayout.LayoutParams tLayoutParamsT;
					tLayoutParamsT = new RelativeLayout.LayoutParams(tW, tH);
		        tLayoutParamsT.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        tLayoutParamsT.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        mLayout.addView(mV, tLayoutParamsT);
				
			}
		}
	}
	
	/**
	 * w is the handle drag in dp, and one fifth of it is added to the width, so 50 dp adds 10. The
	 * change is dropped if the width would leave 60..250 or the box around the centre would leave
	 * the 320 by 480 area. The vertical margin here uses mY without the screenRate factor that
	 * PosRefreshView applies.
	 */
	public void WidthChangeView(double w){
		RelativeLayout.LayoutParams	vrl = (RelativeLayout.LayoutParams)mV.getLayoutParams();
		
		int Tw = mButtonWidth + (int) (w/5.0);
		int Th = (int) (Tw*mScale);
		
		if(mX-Tw/2<0 || mY-Th/2<0 || mX+Tw/2>320 || mY+Th/2>480 || Tw<60 || Tw>250){
			return;
		}
		mButtonWidth = Tw;
		vrl.width = GlobalFunction.dip2px(mContext, mButtonWidth, true);
		vrl.height = GlobalFunction.dip2px(mContext, (int) (mButtonWidth*mScale), true);
		if(mV instanceof vzButton1)	((vzButton1) mV).SetWidth(mButtonWidth);
		if(mV instanceof vzButton0)	((vzButton0) mV).SetWidth(mButtonWidth);
		vrl.setMargins(GlobalFunction.dip2px(mContext, mX - (int)(Tw/2.0), true), GlobalFunction.dip2px(mContext, mY - (int)(Th/2.0), false), 0,0);
		mV.setLayoutParams(vrl);
	}

	/**
	 * Places the view's centre at mX and at mY times screenRate without changing the stored
	 * values. SetAlignPos therefore keeps clamping unscaled coordinates.
	 */
	public void PosRefreshView(){//不会影响移动对齐判定
		

		int PosX = mX,PosY= mY;
		
		int aw = mButtonWidth;
		int ah = (int) (mButtonWidth*mScale);
		
		RelativeLayout.LayoutParams	vrl = (RelativeLayout.LayoutParams)mV.getLayoutParams();
		vrl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vrl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		vrl.setMargins(GlobalFunction.dip2px(mContext, PosX -aw/2, true), GlobalFunction.dip2px(mContext, (float) (PosY*screenRate -ah/2) , false), 0,0);
		mV.setLayoutParams(vrl);
		mV.invalidate();
	}
	/**
	 * Clamps the centre so the whole box stays inside 320 by 480. With width 64, x 10 becomes 32
	 * and x 300 becomes 288.
	 */
	public void SetAlignPos(int xx,int yy){//防止越界&对齐
		int aw = mButtonWidth;
		int ah = (int) (mButtonWidth*mScale);

		int tempX = xx;
		tempX = (int)(tempX/1f+0.5);
		int tempY = yy;
		tempY = (int)(tempY/1f+0.5);

		mX = (int)(1f*tempX);
		mY = (int)(1f*tempY);

		
		if(mX-aw/2<0)	mX=aw/2;
		if(mY-ah/2<0)	mY=ah/2;
		if(mX+aw/2>320)	mX=320-aw/2;
		if(mY+ah/2>480)	mY=480-ah/2;
		  
	}
	public RelativeLayout getmLayout() {
		return mLayout;
	}
	public void setmLayout(RelativeLayout mLayout) {
		this.mLayout = mLayout;
	}
	public View GetView() {
		return mV;
	}
	

	/**
	 * Moves the button while it is dragged and deletes it when it is released over the rubbish
	 * view.
	 */
	static class BtTouchListener implements View.OnTouchListener{
		final ButtonLayoutBase base;
		BtTouchListener(ButtonLayoutBase b){
			base  = b;
		}
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
							base.LastX = event.getX();
							base.LastY = event.getY();
							// Switches the rubbish button to a drawable chosen by whether its icon
							// type is 59. If no rubbish view is registered, the exception is
							// logged and dragging still works.
							try {
								View v2 = base.gC.getButtons().getRubbishView().mV;
							
								kwButton k2 = (kwButton)v2.findViewById(RC.get(base.mContext, "R.id.kwButton1"));
								if(base.gC.getButtons().getRubbishView().GetIconType() == 59){
									k2.setBackgroundResource(RC.get(base.mContext, "R.drawable.rubbish"));
								}
								else{
									k2.setBackgroundResource(RC.get(base.mContext, "R.drawable.rubbish2"));
								}
							
							} catch (Exception e) {
								Log.d("vz",e.toString());
							}
							Log.d("vz","bl_down");
							break;
				case MotionEvent.ACTION_MOVE:
							// Offsets are taken from the down point and converted to dp before
							// being added to the stored centre.
							int dx = GlobalFunction.px2dip(base.mContext, event.getX()-base.LastX, true);
							int dy = GlobalFunction.px2dip(base.mContext, event.getY()-base.LastY, false);
							base.SetAlignPos(base.mX + dx, base.mY + dy);
							base.PosRefreshView();
							break;
				// Any other action, such as release or cancel, places the button a last time and
				// checks whether it landed on the rubbish view.
				default:
							if(!base.isClear){
								try {
									dx = GlobalFunction.px2dip(base.mContext, event.getX()-base.LastX, true);
									dy = GlobalFunction.px2dip(base.mContext, event.getY()-base.LastY, false);
									int x,y;
									x=base.mX+dx;
									y=base.mY+dy;
									base.SetAlignPos(x, y);
									base.PosRefreshView();
									// The distance uses the unclamped drop point. With the rubbish
									// at 160,440 and a drop at 170,430 it is 14, which is less
									// than half of a 64 width, so the button is removed.
									int dis = (base.gC.getButtons().getRubbishView().mX - x)*(base.gC.getButtons().getRubbishView().mX - x)+(base.gC.getButtons().getRubbishView().mY - y)*(base.gC.getButtons().getRubbishView().mY - y);
									dis = (int) Math.sqrt(dis);
									Log.d("vz", "dis:"+dis);
									// Icon 58 gets 10 extra units of reach.
									if(base.mIconType==58){
										if(dis<Math.abs(base.mButtonWidth/2)+10)	base.isClear=true;
									}
									else{
										if(dis<base.mButtonWidth/2)	base.isClear=true;
									}
									if(base.isClear){
										base.mLayout.removeView(base.mV);
										// Removing the item from the shared list keeps it out of
										// later GenerateJsonString output.
										base.gC.getButtons().getmBl().GetmBlbList().remove(base);
									}
									// The rubbish background is restored whether or not the button
									// was removed.
									kwButton k2 = (kwButton)base.gC.getButtons().getRubbishView().mV.findViewById(RC.get(base.mContext, "R.id.kwButton1"));
									k2.RestoreBackground();
								} catch (Exception e) {
									Log.d("vz",e.toString());
								}
							}
				break;
			}
			// Returning false leaves the view's own touch handling in place.
			return false;
		}
	}

	static class BtSizeTouchListener implements View.OnTouchListener{
		final ButtonLayoutBase base;
		BtSizeTouchListener(ButtonLayoutBase b){
			base  = b;
		}
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN: 
						base.LastSX = event.getX();
						base.LastSY = event.getY();
						Log.d("vz","ssbl_down");
					break;
				case MotionEvent.ACTION_MOVE: 
						Log.d("vz","ssACTION_MOVEs");
						// Horizontal and vertical drag are summed, so dragging right or down
						// enlarges the button and left or up shrinks it.
						float dx2 = GlobalFunction.px2dip(base.mContext, event.getX()-base.LastSX, true);
						float dw2 = GlobalFunction.px2dip(base.mContext, event.getY()-base.LastSY, false);
						base.WidthChangeView(dx2+dw2);
					break;
				default:
					Log.d("vz","ssbl_def");
				break;
			}
			// Returning true consumes the down event, so the following move events keep coming to
			// the handle.
			return true;
		}
	
	}
}
