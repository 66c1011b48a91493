package com.brinozo.selfdefinewidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalronex.tools.RC;

/**
 * Bottom popup offering the two ready-made RF code types (btn_433_ev1527, btn_315_pt2262). Both
 * buttons report to the caller's listener; cancel only closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(RC.get(context, "R.layout.popup_code_type"), null);
		view.findViewById(RC.get(context, "R.id.btn_433_ev1527")).setOnClickListener(itemsOnClick);
		view.findViewById(RC.get(context, "R.id.btn_315_pt2262")).setOnClickListener(itemsOnClick);
		view.findViewById(RC.get(context, "R.id.button_cancel")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background lets a touch outside close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
