package com.brinozo.selfdefinewidget;

/**
 * Pressed tint of the dialog buttons; it tints the same way as BtTouchListener.
 */
public class BtTouchListener2 extends BtTouchListener {

	public BtTouchListener2() {
	}
}
