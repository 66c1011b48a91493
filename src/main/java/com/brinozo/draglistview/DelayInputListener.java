/*
 * Positive-button handler of a row's delay dialog: it parses the typed seconds and stores them as
 * whole milliseconds on the database signal, the row's map and its signal object, then redraws.
 */
package com.brinozo.draglistview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalronex.database.Signal;

class DelayInputListener implements DialogInterface.OnClickListener {
	
	private final SignalListAdapter adapter;
	private final EditText input;
	private final int position;

	DelayInputListener(SignalListAdapter adapter, EditText edTxt, int i) {
		this.adapter = adapter;
		input = edTxt;
		position = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String topic = input.getText().toString();
		// An empty field leaves the interval unchanged.
		if("".equals(topic)) {
			return;
		}else {
			double delay = 1;
			try{
				// Text that fails to parse, or a value below one, becomes 1 s; e.g. "2.5" gives
				// 2500 ms and "0.3" gives 1000 ms.
				delay = Double.parseDouble(topic);
				if(delay < 1)delay = 1;
			}catch(Exception ex){delay = 1;}
			
			Signal s = Signal.get(adapter.globalClass,(Long)adapter.items.get(position).get("id"));
			s.setSignal_interval((int)(delay*1000));
			s.save();
			adapter.items.get(position).put("interval", (int)(delay*1000));
			adapter.signals.get(position).setSignal_interval((int)(delay*1000));
			adapter.notifyDataSetChanged();
		}
	}
}
