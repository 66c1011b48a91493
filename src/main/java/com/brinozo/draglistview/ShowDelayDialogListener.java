/*
 * Click handler that places the given input field into the given dialog as its content view and
 * then shows the dialog.
 */
package com.brinozo.draglistview;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ShowDelayDialogListener implements View.OnClickListener {
	
	private final AlertDialog dialog;
	private final EditText input;

	ShowDelayDialogListener(AlertDialog dg, EditText edTxt) {
		dialog = dg;
		input = edTxt;
	}

	@Override
	public void onClick(View v) {
		dialog.setView(input);
		dialog.show();
	}
}
