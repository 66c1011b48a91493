package com.elnevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnevik.info.ServiceCityInfo;

import java.util.List;

/**
 * Lists the service cities by name; the selected row is shown in orange.
 */
public class SelectCityAdapter extends BaseAdapter {
	private int position = 0;
	private int layout = android.R.layout.simple_list_item_1;
	private Context ctx;
	private List<ServiceCityInfo> listServiceCity;

	public SelectCityAdapter(Context _ctx, List<ServiceCityInfo> _listServiceCity) {
		ctx = _ctx;
		listServiceCity = _listServiceCity;
	}

	@Override
	public int getCount() {
		return listServiceCity.size();
	}

	@Override
	public Object getItem(int position) {
		return listServiceCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(ctx, layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(listServiceCity.get(position).getRegion_name());
		if (position == this.position) {
			tv.setTextColor(Color.WHITE);
			convertView.setBackgroundColor(Color.rgb(243, 151, 0));
		} else {
			tv.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public void setSelectItem(final int selectItem) {
		position = selectItem;
	}
}
