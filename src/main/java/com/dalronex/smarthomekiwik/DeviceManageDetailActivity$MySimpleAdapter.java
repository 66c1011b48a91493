package com.dalronex.smarthomekiwik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalronex.tools.RC;

import java.util.List;
import java.util.Map;

class DeviceManageDetailActivity$MySimpleAdapter extends SimpleAdapter {
	final DeviceManageDetailActivity activity;

	public DeviceManageDetailActivity$MySimpleAdapter(
			DeviceManageDetailActivity deviceManageDetailActivity,
			Context context,
			List<? extends Map<String, ?>> data,
			int resource, String[] from,
			int[] to) {
		super(context, data, resource,
				from, to);
		// Row clicks are set on each row view here. Which action a row gets depends on its
		// position in activity.list.
		this.activity = deviceManageDetailActivity;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view = super.getView(position, convertView,
				parent);
		final TextView detailTextView = (TextView) view
				.findViewById(RC.get(activity.ct,
						"R.id.detail"));
		final ImageView arrowimage = (ImageView) view
				.findViewById(RC.get(activity.ct,
						"R.id.imageView1"));
		final TextView rightview = (TextView) view
				.findViewById(RC.get(activity.ct,
						"R.id.textView2"));
		view.setOnClickListener(null);
		view.setClickable(false);
		arrowimage.setOnClickListener(null);
		arrowimage.setClickable(false);
		arrowimage.setImageDrawable(null);
		rightview.setText("");
		if (position == 0) {
			arrowimage.setImageResource(RC.get(activity.ct,
					"R.drawable.arrow_gray"));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final EditText editText = new EditText(activity);
					editText.setText(activity.slave.getSlave_name());
					new AlertDialog.Builder(activity)
							.setTitle(
									activity.getString(RC.get(
											activity.ct,
											"R.string.inputnametips")))
							.setIcon(
									RC
											.get(activity.ct,
													"android.R.drawable.ic_dialog_info"))
							.setView(editText)
							.setPositiveButton(
									activity.getString(RC.get(
											activity.ct, "R.string.yes")),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String str = editText.getText()
													.toString();
											// Empty input is ignored. Otherwise the new name is
											// shown at once and saved through a copy.
											if (!"".equals(str)) {
												detailTextView.setText(str);
												activity.slave
														.setSlave_name(str);
												activity.slave.Copy().update();
											}
										}
									})
							.setNegativeButton(
									activity.getString(RC.get(
											activity.ct, "R.string.no")),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).setCancelable(true).show();
				}
			});
		} else if (position == 1) {
			arrowimage.setImageResource(RC.get(activity.ct,
					"R.drawable.arrow_gray"));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							AddToRoomDialogActivity.class);
					intent.putExtra("id", activity.id);
					intent.putExtra("type",
							activity.slave.getSlave_type());
					// A negative request code means no result is delivered back to this activity.
					activity.startActivityForResult(intent, -1);
				}
			});
		} else if ((position == 2)
				&& (activity.slave.getSlave_version() >= 12)) {
			arrowimage.setImageResource(RC.get(activity.ct,
					"R.drawable.arrow_gray"));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MasterAccountActivity.class);
					intent.putExtra("id", activity.id);
					activity.startActivityForResult(intent, -1);
				}
			});
		} else if ((position == -1 + activity.list.size())
				&& (activity.hardwareVersion != -1)
				&& (activity.slave.isMaster())
				&& (activity.hardwareVersion > activity.slave
						.getSlave_version())) {
			String str = "";
			// Same format as the version row: hardware version 123 becomes 223 and shows "  ->
			// 2.2.3".
			int i = 100 + activity.hardwareVersion;
			str = str + "  -> " + i / 100;
			str = str + ".";
			str = str + i % 100 / 10 + ".";
			str = str + i % 10;
			rightview.setText(str);
			arrowimage.setImageResource(RC
					.get(activity.ct, "R.drawable.upgrade"));
			arrowimage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(
							activity.getApplication(), UpdateActivity.class));
					intent.putExtra("parentname",
							activity.getString(RC.get(activity.ct,
									"R.string.Back")));
					intent.putExtra("slaveid", activity.slave.getId());
					activity.startActivity(intent);
				}
			});
		}
		return view;
	}
}
