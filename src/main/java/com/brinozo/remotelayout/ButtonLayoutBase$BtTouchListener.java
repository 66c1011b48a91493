package com.brinozo.remotelayout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

class ButtonLayoutBase$BtTouchListener implements View.OnTouchListener{
	final ButtonLayoutBase base;
	ButtonLayoutBase$BtTouchListener(ButtonLayoutBase b){
		base  = b;
	}
	/**
	 * On down, records the touch point and swaps the rubbish view's background. Failures such as a
	 * missing rubbish view are only logged. Moves add the delta from the down point to the center.
	 * Any other action, such as up or cancel, places the button and may delete it. Returns false.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
						base.LastX = event.getX();
						base.LastY = event.getY();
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
						int dx = GlobalFunction.px2dip(base.mContext, event.getX()-base.LastX, true);
						int dy = GlobalFunction.px2dip(base.mContext, event.getY()-base.LastY, false);
						base.SetAlignPos(base.mX + dx, base.mY + dy);
						base.PosRefreshView();
						break;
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
								// Uses the unclamped x and y, not the clamped mX/mY. For example,
								// offsets of 30 and 40 give a distance of 50.
								int dis = (base.gC.getButtons().getRubbishView().mX - x)*(base.gC.getButtons().getRubbishView().mX - x)+(base.gC.getButtons().getRubbishView().mY - y)*(base.gC.getButtons().getRubbishView().mY - y);
								dis = (int) Math.sqrt(dis);
								Log.d("vz", "dis:"+dis);
								// Icon 58 gets an extra 10 dp of reach. isClear stops a button
								// from being removed twice.
								if(base.mIconType==58){
									if(dis<Math.abs(base.mButtonWidth/2)+10)	base.isClear=true;
								}
								else{
									if(dis<base.mButtonWidth/2)	base.isClear=true;
								}
								if(base.isClear){
									base.mLayout.removeView(base.mV);
									base.gC.getButtons().getmBl().GetmBlbList().remove(base);
								}
								// Restores the rubbish background whether or not the button was
								// removed.
								kwButton k2 = (kwButton)base.gC.getButtons().getRubbishView().mV.findViewById(RC.get(base.mContext, "R.id.kwButton1"));
								k2.RestoreBackground();
							} catch (Exception e) {
								Log.d("vz",e.toString());
							}
						}
			break;
		}
		return false;
	}
}
