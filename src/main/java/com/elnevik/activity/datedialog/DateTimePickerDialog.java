package com.elnevik.activity.datedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a date and a time (24-hour) in one dialog and reports them, in milliseconds, to its
 * OnDateTimeSetListener when "确定" is pressed.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		datePicker.setCalendarViewShown(false);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		setView(layout);
		setTitle("设置服务时间");
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mOnDateTimeSetListener != null) {
			Calendar c = Calendar.getInstance();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			mOnDateTimeSetListener.OnDateTimeSet(this, c.getTimeInMillis());
		}
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}
}
