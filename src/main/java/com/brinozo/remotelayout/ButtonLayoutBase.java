package com.brinozo.remotelayout;

import android.content.Context;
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

/**
 * One button's saved layout (center mX/mY and width in dp, on a 320x480 grid) plus its view once
 * created.
 */
public class ButtonLayoutBase {

	 Context mContext;
	 RelativeLayout mLayout;
	int mButtonWidth = 64;
	private int mDisplayType = 0;
	private int mButtonType = 0;
	int mIconType = 0;
	int mX=0,mY=0;
	private String mName = null;
	private float mScale;//高度缩放比例，-1表示温度显示
	private double screenRate = 1.0;
	private int moveCount = 0;
	
	View mV=null;
	float LastX,LastY;//点击时候的坐标
	float LastSX,LastSY;
	private View mVsize=null;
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
	 * gC must be set first: every view takes the next globalId from it. Icons 14 and 59 register
	 * as the rubbish view. Type 4 and icons 14, 59 and 1300 get no touch listeners, so they cannot
	 * be dragged or resized.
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
		if(mIconType == 14 || mIconType == 59){//垃圾桶和Trash的处理
			gC.getButtons().setRubbishView(this);
		}
		
		if(mButtonType!=4 && mIconType!=14 && mIconType!=1300 && mIconType!=59 ){
			mV.setOnTouchListener(new ButtonLayoutBase$BtTouchListener(this));
			if(mVsize!=null){
				// The resize handle is made visible only in edit mode, but its listener is
				// attached either way.
				if(gC.getButtons().isEditEnable()){
					mVsize.setVisibility(View.VISIBLE);
				}
				mVsize.setOnTouchListener(new ButtonLayoutBase$BtSizeTouchListener(this));
			}
		}
	}
	/**
	 * Only display type 0 creates a view. A positive mScale sizes it width by width*mScale; type 1
	 * is always square. The temperature display (negative mScale) gets a fixed 320x144 dp area
	 * centered at the top.
	 */
	public void CreateButton(){//创建指定类型的按键
		if(mDisplayType==0){
			ButtonTypeRefreshView();
			
			//设置参数然后加入到视图层
			if(mScale>0){
				RelativeLayout.LayoutParams vrl=null;
				if(mButtonType == 1)	 vrl = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(mContext, mButtonWidth, true), GlobalFunction.dip2px(mContext, (int)(mButtonWidth), true));
				else vrl = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(mContext, mButtonWidth, true), GlobalFunction.dip2px(mContext, mButtonWidth*mScale, true));
				vrl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				vrl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
				// Z_H is the screen height minus 80 dp. screenRate scales stored Y from a 436 dp
				// reference to that height. For example, 654 dp usable gives a rate of 1.5, so mY
				// 100 is placed at 150.
				int Z_H = mContext.getResources().getDisplayMetrics().heightPixels-GlobalFunction.dip2px(mContext,80, true);
				int PosX=mX,PosY=mY;
					
					screenRate = GlobalFunction.px2dip(mContext, Z_H, false)/436.0;
					if(Z_H>0)	PosY =(int)(mY*screenRate);
					vrl.setMargins(GlobalFunction.dip2px(mContext, PosX - mButtonWidth/2, true), GlobalFunction.dip2px(mContext, PosY-mButtonWidth*mScale/2, false), 0,0);
				
				mLayout.addView(mV,vrl);
				// Recomputes the margins with screenRate, so the final top margin comes from here
				// even when Z_H is not positive.
				PosRefreshView();
			}else{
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
	 * w is a drag distance in dp. Width changes by w/5, e.g. 50 dp adds 10. The change is dropped
	 * entirely if the width leaves 60..250 or the button would leave the 320x480 area. These
	 * margins do not apply screenRate.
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
	 * Needs mV already added with RelativeLayout params. Its top uses the screenRate computed in
	 * CreateButton.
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
	 * Keeps the center so the button stays inside 320x480 dp. Left and top are clamped before
	 * right and bottom, so if the button is larger than the area, the right and bottom limits win.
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
	
}
