package com.brinozo.remotelayout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalronex.global.GlobalFunction;

class ButtonLayoutBase$BtSizeTouchListener implements View.OnTouchListener{
	final ButtonLayoutBase base;
	ButtonLayoutBase$BtSizeTouchListener(ButtonLayoutBase b){
		base  = b;
	}
	/**
	 * The delta is measured from the down point, not the previous move, and is applied to the
	 * current width on every move event. Returning true keeps move events coming.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: 
					base.LastSX = event.getX();
					base.LastSY = event.getY();
					Log.d("vz","ssbl_down");
				break;
			case MotionEvent.ACTION_MOVE: 
					Log.d("vz","ssACTION_MOVEs");
					// The horizontal and vertical drags are summed, so dragging right or down
					// enlarges the button.
					float dx2 = GlobalFunction.px2dip(base.mContext, event.getX()-base.LastSX, true);
					float dw2 = GlobalFunction.px2dip(base.mContext, event.getY()-base.LastSY, false);
					base.WidthChangeView(dx2+dw2);
				break;
			default:
				Log.d("vz","ssbl_def");
			break;
		}
		return true;
	}
	
}
