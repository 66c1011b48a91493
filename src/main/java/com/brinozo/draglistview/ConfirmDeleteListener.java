/*
 * Confirm handler for deleting one row: it loads the row's stored signal by id, removes the row
 * from both adapter lists, deletes the signal and redraws the list.
 */
package com.brinozo.draglistview;

import android.content.DialogInterface;

import com.dalronex.database.Signal;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final SignalListAdapter adapter;
	private final int position;

	ConfirmDeleteListener(SignalListAdapter adapter, int i) {
		this.adapter = adapter;
		position = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The id is read before the removals below drop this position's map.
		Signal s = Signal.get(adapter.globalClass,(Long)adapter.items.get(position).get("id"));
		adapter.items.remove(position);
		adapter.signals.remove(position);
		s.delete();
		adapter.notifyDataSetChanged();
	}
}
