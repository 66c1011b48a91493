/*
 * Click handler of a row's delete icon that opens a confirmation dialog. The positive button hands
 * the row position to ConfirmDeleteListener, which does the deletion, and the negative button only
 * closes the dialog. Resource ids are looked up by name through RC.
 */
package com.brinozo.draglistview;

import android.app.AlertDialog;
import android.view.View;

import com.dalronex.tools.RC;

class DeleteClickListener implements View.OnClickListener {
	
	private final SignalListAdapter adapter;
	private final int position;

	DeleteClickListener(SignalListAdapter adapter, int i) {
		this.adapter = adapter;
		position = i;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.context)
				.setTitle(
						adapter.context.getString(RC.get(adapter.globalClass, "R.string.confirmdelete")))
				.setIcon(
						RC.get(adapter.globalClass, "android.R.drawable.ic_dialog_info"))
				.setPositiveButton(
						adapter.context.getString(RC.get(adapter.globalClass, "R.string.yes1")),
						new ConfirmDeleteListener(adapter, position))
				.setNegativeButton(
						adapter.context.getString(RC.get(adapter.globalClass, "R.string.no1")),
						new CancelClickListener()).show();
	}
}
