/*
 * Holds the remote-layout editing state that screens share: edit mode and its enable flag, the
 * button mode, the study flag and the button being studied, an extending activity and a rubbish
 * view. The task, ButtonData and ButtonLayout objects are built on their first get and then
 * reused, so every caller shares one instance until a setter replaces it. Setting one of them to
 * null makes the next get build a fresh one, and ButtonData and ButtonLayout receive the
 * application object.
 */
package com.dalronex.global.paramclass;

import android.app.Activity;

import com.dalronex.global.GlobalClass;
import com.dalronex.remotedata.task;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonLayout;
import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotelayout.kwButton;

public class ButtonGlobalParam {
	
	private GlobalClass globalClass;
	
	public ButtonGlobalParam(GlobalClass gc) {
		this.globalClass = gc;
	}

	//btn properties
	private task maction = null;
	/**
	 * Edit mode is an int rather than a flag; it starts at 0 and is exposed as getEditmode and
	 * setEditmode.
	 */
	private int isEditmode = 0;
	private boolean isEditEnable = false;

	private ButtonData mBd = null;
	private ButtonLayout mBl = null;
	
	//编辑键盘
	private int buttonMode = 0;
	/**
	 * Study starts enabled, and stays enabled until setStudyEnableFlag(false) is called.
	 */
	private boolean studyEnableFlag = true;
	private kwButton studykwButton;
	private Activity extendActivity;
	
	public int globalId = 0x12345678;
	
	/**
	 * Stays null until setRubbishView is called; unlike mBd and mBl, the getter never creates one.
	 */
	private ButtonLayoutBase rubbishView = null;
	
	public int getButtonMode() {
		return buttonMode;
	}

	public int getEditmode() {
		return isEditmode;
	}

	public Activity getExtendActivity() {
		return extendActivity;
	}

	public task getMaction() {
		if(maction == null) maction = new task();
		return maction;
	}

	public ButtonLayoutBase getRubbishView() {
		return rubbishView;
	}
	
	public kwButton getStudykwButton() {
		return studykwButton;
	}

	public ButtonData getmBd() {
		if(mBd == null){
			mBd = new ButtonData(globalClass);
		}
		return mBd;
	}

	public ButtonLayout getmBl() {
		if(mBl == null){
			mBl = new ButtonLayout(globalClass);
		}
		return mBl;
	}

	public boolean isEditEnable() {
		return isEditEnable;
	}

	public boolean isStudyEnableFlag() {
		return studyEnableFlag;
	}

	public void setButtonMode(int buttonMode) {
		this.buttonMode = buttonMode;
	}

	public void setEditEnable(boolean isEditEnable) {
		this.isEditEnable = isEditEnable;
	}

	public void setEditmode(int editmode) {
		isEditmode = editmode;
	}

	public void setExtendActivity(Activity extendActivity) {
		this.extendActivity = extendActivity;
	}

	public void setMaction(task maction) {
		this.maction = maction;
	}

	public void setRubbishView(ButtonLayoutBase rubbishView) {
		this.rubbishView = rubbishView;
	}

	public void setStudyEnableFlag(boolean studyEnableFlag) {
		this.studyEnableFlag = studyEnableFlag;
	}

	public void setStudykwButton(kwButton studykwButton) {
		this.studykwButton = studykwButton;
	}

	public void setmBd(ButtonData mBd) {
		this.mBd = mBd;
	}

	public void setmBl(ButtonLayout mBl) {
		this.mBl = mBl;
	}

}
