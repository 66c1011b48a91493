package com.dalronex.smarthomekiwik;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class DeviceManageDetailActivity$ItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceManageDetailActivity activity;
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row taps are handled by listeners the adapter sets on each row view. This method only
		// fetches the tapped row's map.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) parent
				.getItemAtPosition(position);
	}

	DeviceManageDetailActivity$ItemClickListener(DeviceManageDetailActivity deviceManageDetailActivity) {
		super();
		this.activity = deviceManageDetailActivity;
	}
}
