/*
 * Binds one order's goods into list rows: the text fields come straight from each item, and the
 * thumbnail is fetched through a Volley ImageLoader. A Holder keeps the row's views and its
 * in-flight image request. When a row is recycled for another item, the earlier load is cancelled
 * before the new one starts. The request queue is created lazily by obtainRequestQueue and then
 * reused.
 */
package com.elnevik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.UserOrderDetailGoodsList;
import com.ralneno.app.R;

import java.util.List;

/**
 * Lists the goods of one order. Thumbnails load through Volley on a request queue shared by all
 * instances of this adapter and of UserProductOrderAdapter.
 */
public class UserProductDetailAdapter extends BaseAdapter {
	private int position = 0;
	private int layout = R.layout.item_user_product_detail;
	private Context ctx;
	private List<UserOrderDetailGoodsList> listUserOrderDetailGoodsList;
	RequestQueue requestQueue;
	/**
	 * Created on the first obtainRequestQueue call and kept in this static field from then on;
	 * UserProductOrderAdapter reads it through the same method.
	 */
	private static RequestQueue sharedRequestQueue;

	/**
	 * Synchronized so two first calls cannot each build a queue. The queue is built from the
	 * application context, so the passed context is not handed to Volley.
	 */
	static synchronized RequestQueue obtainRequestQueue(Context c) {
		if (sharedRequestQueue == null) {
			sharedRequestQueue = Volley.newRequestQueue(c.getApplicationContext());
		}
		return sharedRequestQueue;
	}

	public UserProductDetailAdapter(Context _ctx, List<UserOrderDetailGoodsList> _listUserOrderDetailGoodsList) {
		ctx = _ctx;
		listUserOrderDetailGoodsList = _listUserOrderDetailGoodsList;
		// All adapter instances use one request queue, which all of their rows' image loads
		// share.
		requestQueue = obtainRequestQueue(ctx);
	}

	public UserProductDetailAdapter(Context _ctx,
			List<UserOrderDetailGoodsList> _listUserOrderDetailGoodsList, int _layout) {
		ctx = _ctx;
		listUserOrderDetailGoodsList = _listUserOrderDetailGoodsList;
		layout = _layout;
		requestQueue = obtainRequestQueue(ctx);
	}

	@Override
	public int getCount() {
		return listUserOrderDetailGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return listUserOrderDetailGoodsList.get(position);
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
			hold.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			hold.tv_goods_attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			hold.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			hold.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
			hold.tv_subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
			hold.iv_goods_thumb = (ImageView) convertView.findViewById(R.id.iv_goods_thumb);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.tv_goods_name.setText(listUserOrderDetailGoodsList.get(position).getGoods_name());
		// Line breaks are stripped so the attributes read as one line; the getter must return
		// non-null, or replaceAll throws.
		hold.tv_goods_attr.setText(listUserOrderDetailGoodsList.get(position).getGoods_attr().replaceAll("\n",""));
		hold.tv_goods_price.setText(listUserOrderDetailGoodsList.get(position).getGoods_price());
		hold.tv_goods_number.setText(listUserOrderDetailGoodsList.get(position).getGoods_number());
		hold.tv_subtotal.setText(listUserOrderDetailGoodsList.get(position).getSubtotal());
		// A fresh cache of at most 20 entries is built on every getView call; the default sizeOf
		// counts each bitmap as one entry. Bitmaps it holds are therefore reused only within this
		// one loader.
		LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// image_load shows while the request runs, and again if it fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(hold.iv_goods_thumb, R.drawable.image_load,
				R.drawable.image_load);
		// Cancelling the recycled row's earlier request stops a late response for its old item
		// from replacing this item's thumbnail.
		if (hold.thumbRequest != null) {
			hold.thumbRequest.cancelRequest();
		}
		// The returned container is kept so the next bind of this row can cancel it.
		hold.thumbRequest = imageLoader.get(listUserOrderDetailGoodsList.get(position).getGoods_thumb(), listener);

		return convertView;
	}

	public void setSelectItem(final int selectItem) {
		position = selectItem;
	}

	private static class Holder {

		TextView tv_goods_name;
		TextView tv_goods_attr;
		TextView tv_goods_price;
		TextView tv_goods_number;
		TextView tv_subtotal;
		ImageView iv_goods_thumb;
		ImageLoader.ImageContainer thumbRequest;
	}

}
