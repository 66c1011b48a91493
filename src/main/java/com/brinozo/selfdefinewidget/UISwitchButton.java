package com.brinozo.selfdefinewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the account screens. It is a CheckBox, so setChecked, setEnabled and
 * setOnCheckedChangeListener behave as the framework's.
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
