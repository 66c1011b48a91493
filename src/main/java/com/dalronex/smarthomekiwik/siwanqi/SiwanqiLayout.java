/*
 * Holds a remote's button layout as SiwanqiButton objects. The constructor parses JSON bytes; on
 * failure it prints the stack trace and leaves the array null. toString serialises the array back
 * to JSON.
 */
package com.dalronex.smarthomekiwik.siwanqi;

import com.dalronex.tools.JSONHelper;

public class SiwanqiLayout {
	private SiwanqiButton[] sqButtons;

	public SiwanqiLayout(byte[] bs) {
		try {
			sqButtons = JSONHelper.parseArray(new String(bs), SiwanqiButton.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SiwanqiButton[] getSqButtons() {
		return sqButtons;
	}

	public void setSqButtons(SiwanqiButton[] sqButtons) {
		this.sqButtons = sqButtons;
	}	
	
	@Override
	public String toString() {
		return JSONHelper.toJSON(sqButtons);
	}
}
