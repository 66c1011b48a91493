package com.elnevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "busy" dialog: a spinner and a message. The third argument is the dialog theme (0 =
 * the default one).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
