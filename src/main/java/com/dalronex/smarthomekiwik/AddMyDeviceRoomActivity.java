package com.dalronex.smarthomekiwik;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

/**
 * Last step of adding a device: the room picker of AddToRoomDialogActivity for the new slave
 * ("id"), whose type comes from the slave itself. However it closes, it returns RESULT_OK with an
 * Intent, so the add-device screens behind it close too.
 */
public class AddMyDeviceRoomActivity extends AddToRoomDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Slave slave = ((GlobalClass) getApplication()).getDevicelist().findSlave(getIntent().getLongExtra("id", -1));
		getIntent().putExtra("type", slave.getSlave_type());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(RC.get(this, "R.id.textView_title"))).setText(getString(RC.get(this, "R.string.selectroom")));
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent());
		super.finish();
	}
}
