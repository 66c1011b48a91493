/*
 * Lists a user's service orders, one row per order, showing its status, service items, two dates
 * and appointment number. Each row has a button that opens the appointment progress screen for
 * that order. Row views are cached in a Holder stored as the row's tag. getView rewrites every
 * text and the button listener on each bind, so recycled rows show only their current item.
 */
package com.elnevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnevik.activity.UserAppointmentProgressActivity;
import com.elnevik.info.ServiceOrderItemInfo;
import com.ralneno.app.R;

import java.util.List;

public class UserServiceOrderAdapter extends BaseAdapter {
	private int position = 0;
	/**
	 * Default row layout; the three-argument constructor swaps it, and any replacement must
	 * contain every id looked up in getView.
	 */
	private int layout = R.layout.item_user_service_order;
	private Context ctx;
	/**
	 * The caller's list is kept, not copied, so changes to it show up when the list view next
	 * calls getCount and getView.
	 */
	private List<ServiceOrderItemInfo> listServiceOrderItemInfo;

	public UserServiceOrderAdapter(Context _ctx, List<ServiceOrderItemInfo> _listServiceOrderItemInfo) {
		ctx = _ctx;
		listServiceOrderItemInfo = _listServiceOrderItemInfo;
	}

	public UserServiceOrderAdapter(Context _ctx, List<ServiceOrderItemInfo> _listServiceOrderItemInfo, int _layout) {
		ctx = _ctx;
		listServiceOrderItemInfo = _listServiceOrderItemInfo;
		layout = _layout;
	}

	@Override
	public int getCount() {
		return listServiceOrderItemInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listServiceOrderItemInfo.get(position);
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
			hold.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			hold.tv_service_item_str = (TextView) convertView.findViewById(R.id.tv_service_item_str);
			hold.tv_d_cdate = (TextView) convertView.findViewById(R.id.tv_d_cdate);
			hold.tv_d_actual_time = (TextView) convertView.findViewById(R.id.tv_d_actual_time);
			hold.tv_appointment_no = (TextView) convertView.findViewById(R.id.tv_appointment_no);
			hold.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);
			hold.btn_showbutton = (LinearLayout) convertView.findViewById(R.id.showbutton);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.tv_order_status.setText(listServiceOrderItemInfo.get(position).getOrder_status());
		hold.tv_service_item_str.setText(listServiceOrderItemInfo.get(position).getService_item_str());
		hold.tv_d_cdate.setText(listServiceOrderItemInfo.get(position).getD_cdate());
		hold.tv_d_actual_time.setText(listServiceOrderItemInfo.get(position).getD_actual_time());
		hold.tv_appointment_no.setText(listServiceOrderItemInfo.get(position).getAppointment_no());
		
		// A new listener is set on each bind, so the button of a recycled row opens the order now
		// in that row, not the one the row was first built for.
		hold.btn_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, UserAppointmentProgressActivity.class);
				Bundle bund = new Bundle();
				// The order id travels under "tnid" inside the bundle stored as the "value" extra;
				// UserAppointmentProgressActivity must unpack it in that shape.
				bund.putString("tnid", listServiceOrderItemInfo.get(position).getId());
				intent.putExtra("value", bund);
				ctx.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Stores the index in the position field; getView works from its own position parameter.
	 */
	public void setSelectItem(final int selectItem) {
		position = selectItem;
	}

	private static class Holder {
		TextView tv_order_status;
		TextView tv_service_item_str;
		TextView tv_d_cdate;
		TextView tv_d_actual_time;
		TextView tv_appointment_no;
		LinearLayout btn_showbutton;
		Button btn_progress;
	}

}
