/*
 * Holds app-wide settings: the vibrate preference, read from shared preferences, and a lazily
 * created persistent cookie store.
 */
package com.dalronex.global.paramclass;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.cookies.PersistentCookieStore;

import java.util.Date;

public class SettingGlobalParam{

	private boolean vibrateFlag = true;
	
	public void setVibrateFlag(boolean vibrateFlag) {
		this.vibrateFlag = vibrateFlag;
	}

	private PersistentCookieStore pStore;
	
	private GlobalClass gC;
	
	public SettingGlobalParam(GlobalClass globalclass){
		gC = globalclass;
	}
	public boolean isVibrateFlag() {
		gC.getSharedPreferences("RfController", gC.MODE_PRIVATE);
		// The stored preference, defaulting to true, overwrites the field on every call, so a
		// value set through setVibrateFlag lasts only until the next read.
		vibrateFlag = gC.getSharedPreferences("SmarthomeDalronex", gC.MODE_PRIVATE).getBoolean("SpinnerVibrate", true);
		
		return vibrateFlag;
	}
	
	
	public PersistentCookieStore getpStore() {
		if(pStore == null){
			pStore = new PersistentCookieStore(gC);
		}
		return pStore;
	}
	public void setpStore(PersistentCookieStore pStoreIn) {
		// A null argument is replaced by a new store, so pStore is never null afterwards.
		if(pStoreIn == null){
			pStoreIn = new PersistentCookieStore(gC);
		}
		this.pStore = pStoreIn;
	}
	/**
	 * Creates the store if needed, drops cookies expired as of now, and reports whether any
	 * remain.
	 */
	public boolean checkpStore(){
		if(pStore == null){
			pStore = new PersistentCookieStore(gC);
		}
		Date date = new Date();
		pStore.clearExpired(date);
		
		if(pStore.getCookies().size() == 0){
			return false;
		}else{
			return true;
		}
		
	}

	
}
