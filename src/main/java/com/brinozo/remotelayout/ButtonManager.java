/*
 * Connects stored remote data to the screen. It clears the container, feeds a controller's data
 * and layout bytes into the shared button objects held by gC, and has them build their views.
 * SetGlobalClass must be called before any LoadRemote.
 */
package com.brinozo.remotelayout;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.FileOperate;

public class ButtonManager {
	
	RelativeLayout mLayout;
	Context mContext;
	private FileOperate FileWR;
	private GlobalClass gC;

	public void SetGlobalClass(GlobalClass globalClass){
		gC = globalClass;
	}

	public ButtonManager(Context c,RelativeLayout re){
		mContext = c;
		mLayout = re;
		FileWR = new FileOperate(c);
	}

	
	/**
	 * Rebuilds the views from the layout already in memory without reading a controller.
	 */
	public boolean LoadRemote(){
		mLayout.removeAllViews();//若位置不正确，两部分切到OnResume
		gC.getButtons().getmBl().SetRelativeLayout(mContext, mLayout);
		gC.getButtons().getmBl().Show(gC);
		return true;
	}
	public boolean LoadRemote(Controller R){
		return LoadRemote(R,true);
	}
	/**
	 * A false clearFlag keeps the existing views and adds the new ones beside them. A null
	 * controller returns false and changes nothing.
	 */
	public boolean LoadRemote(Controller R,boolean clearFlag){
		if(R==null)	return false;
		if(clearFlag)	mLayout.removeAllViews();
		gC.getButtons().getmBd().LoadData(R.getCdata());
		gC.getButtons().getmBl().SetRelativeLayout(mContext, mLayout);
		gC.getButtons().getmBl().LoadLayout(R.getClayout());
		gC.getButtons().getmBl().Show(gC);
		
		return true;
	}


}
