/*
 * Turns a list of appointment progress steps into list rows, one step per row, each drawn either
 * as handled or as pending. getView inflates a row and caches its views in a Holder stored as the
 * row's tag, so recycled rows skip the lookups. It then fills every view from the item at that
 * position. The adapter keeps the caller's list rather than a copy, so getCount and getView see
 * later changes to it once the list view is refreshed.
 */
package com.elnevik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevik.info.UserAppointmentProgressItem;
import com.ralneno.app.R;

import java.util.List;

public class UserAppointmentProgressAdapter extends BaseAdapter {
	private int position = 0;
	/**
	 * Default row layout, which the three-argument constructor replaces; any layout used must
	 * contain every id looked up in getView.
	 */
	private int layout = R.layout.item_user_appointment_progress;
	private Context ctx;
	private List<UserAppointmentProgressItem> listUserAppointmentProgressItem;

	public UserAppointmentProgressAdapter(Context _ctx,
			List<UserAppointmentProgressItem> _listUserAppointmentProgressItem) {
		ctx = _ctx;
		listUserAppointmentProgressItem = _listUserAppointmentProgressItem;
	}

	public UserAppointmentProgressAdapter(Context _ctx,
			List<UserAppointmentProgressItem> _listUserAppointmentProgressItem,
			int _layout) {
		ctx = _ctx;
		listUserAppointmentProgressItem = _listUserAppointmentProgressItem;
		layout = _layout;
	}

	@Override
	public int getCount() {
		return listUserAppointmentProgressItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listUserAppointmentProgressItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		if (null == convertView) {

			hold = new Holder();
			convertView = View.inflate(ctx, layout, null);
			// Holder names differ from the layout ids: tv_show_flow holds the tv_label view, and
			// tv_label holds the tv_status view.
			hold.tv_show_flow = (TextView) convertView.findViewById(R.id.tv_label);
			hold.tv_label = (TextView) convertView.findViewById(R.id.tv_status);
			hold.tv_deal_time = (TextView) convertView.findViewById(R.id.tv_deal_time);
			hold.v_progress1 = convertView.findViewById(R.id.v_progress1);
			hold.v_progress2 = convertView.findViewById(R.id.v_progress2);
			hold.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.tv_show_flow.setText(listUserAppointmentProgressItem.get(position).getLabel());
		// Only deal == 1 draws the handled state; 0 or any other value falls to the pending
		// branch. Both branches set the same five views, so a recycled row keeps nothing from its
		// earlier item.
		if(listUserAppointmentProgressItem.get(position).getDeal() == 1) {	
			hold.v_progress1.setBackgroundResource(R.color.progress_color_true);
			hold.v_progress2.setBackgroundResource(R.color.progress_color_true);
			hold.tv_label.setText(listUserAppointmentProgressItem.get(position).getStatus());
			// The date part and the time part are joined by one space: a ymd part A and an hi part
			// B give "A B".
			hold.tv_deal_time.setText(listUserAppointmentProgressItem.get(position).getDeal_time_ymd()+" "+listUserAppointmentProgressItem.get(position).getDeal_time_hi());
			hold.iv_image.setImageResource(R.drawable.bg_orange_circle_smic);
		} else {
			hold.v_progress1.setBackgroundResource(R.color.progress_color_false);
			hold.v_progress2.setBackgroundResource(R.color.progress_color_false);
			hold.tv_label.setText("待处理");
			hold.tv_deal_time.setText("待处理");
			hold.iv_image.setImageResource(R.drawable.bg_orange_small_circle_smic);
		}
		return convertView;
	}

	public void setSelectItem(final int selectItem) {
		position = selectItem;
	}

	private static class Holder {
		TextView tv_show_flow;
		TextView tv_label;
		TextView tv_deal_time;
		View v_progress1;
		View v_progress2;
		ImageView iv_image;
	}

}
