/*
 * Shows a user's product orders as list rows and lets each row act on its order. When an order has
 * a handler url, the status button opens a confirm dialog. Confirming posts either a cancel_order
 * or an affirm_received request on the shared Volley queue, with a loading dialog shown until a
 * response or an error arrives. The progress button opens UserProductDetailActivity for that
 * order. Thumbnails load as in UserProductDetailAdapter, with the row's earlier request cancelled
 * first. reload fetches the next page of orders and appends it to the same list the adapter
 * displays.
 */
package com.elnevik.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnevik.activity.LoadingDialog;
import com.elnevik.activity.UserProductDetailActivity;
import com.elnevik.info.UserProductOrderInfo;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.NormalPostRequest;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProductOrderAdapter extends BaseAdapter {
	private int position = 0; 
	/**
	 * One dialog per adapter: it is shown after a status request is queued and dismissed by that
	 * request's success or error listener.
	 */
	private LoadingDialog loadingDialog;
	private int layout = R.layout.item_user_product_order;
	private Context ctx;
	private List<UserProductOrderInfo> listUserProductOrderInfo;
	RequestQueue requestQueue;
	public UserProductOrderAdapter(Context _ctx, List<UserProductOrderInfo> _listUserProductOrderInfo) {
		ctx = _ctx;
		listUserProductOrderInfo = _listUserProductOrderInfo;
		// Uses the queue shared with UserProductDetailAdapter, so order actions, order thumbnails
		// and goods thumbnails all go through one queue.
		requestQueue = UserProductDetailAdapter.obtainRequestQueue(ctx);
		loadingDialog = new LoadingDialog(ctx, ctx.getString(R.string.layout_loading_name4), 0);
	}

	public UserProductOrderAdapter(Context _ctx, List<UserProductOrderInfo> _listUserProductOrderInfo, int _layout) {
		ctx = _ctx;
		listUserProductOrderInfo = _listUserProductOrderInfo;
		layout = _layout;
		requestQueue = UserProductDetailAdapter.obtainRequestQueue(ctx);
		loadingDialog = new LoadingDialog(ctx, ctx.getString(R.string.layout_loading_name4), 0);
	}

	@Override
	public int getCount() {
		return listUserProductOrderInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listUserProductOrderInfo.get(position);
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
			hold.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
			hold.tv_total_fee = (TextView) convertView.findViewById(R.id.tv_total_fee);
			hold.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			hold.iv_order_thumb = (ImageView) convertView.findViewById(R.id.iv_order_thumb);
			hold.btn_status = (Button) convertView.findViewById(R.id.btn_status);
			hold.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);

			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.tv_order_status.setText(listUserProductOrderInfo.get(position).getOrder_status());
		hold.tv_order_sn.setText(listUserProductOrderInfo.get(position).getOrder_sn());
		hold.tv_total_fee.setText(listUserProductOrderInfo.get(position).getTotal_fee());
		hold.tv_order_time.setText(listUserProductOrderInfo.get(position).getOrder_time());
		// An empty handler url means this order has no action: the button turns gray and loses its
		// click listener. The getter must return non-null, since equals is called on it.
		if (listUserProductOrderInfo.get(position).getHandler_url().equals("")) {
			hold.btn_status.setBackgroundResource(R.drawable.btn_gray_v3);
			// a recycled row may still carry the listener of another order
			hold.btn_status.setOnClickListener(null);
		} else {
			hold.btn_status.setBackgroundResource(R.drawable.btn_yellow_v3);
			// When clicked, the listener reads the item by the index captured at bind time. The
			// dialog and the request use whatever item sits at that index at click time.
			hold.btn_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			    	StringBuffer sb = new StringBuffer();
			    	// For handler message M and order number N, the text reads 确定要M：N; the dialog
			    	// title is M alone.
			    	sb.append("确定要"+listUserProductOrderInfo.get(position).getHandler_msg()+"："+listUserProductOrderInfo.get(position).getOrder_sn());
			    	Dialog dialog = new AlertDialog.Builder(ctx)
			    	.setTitle(listUserProductOrderInfo.get(position).getHandler_msg())
			    	.setMessage(sb.toString()) 
			    	.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
			    		public void onClick(DialogInterface dialog, int which) { 
			    			// The POST parameters start from whatever MyUtils.getPostUidTokenUrl
			    			// puts in the map. action and order_id are added after it, so they
			    			// replace any equal keys it set.
			    			Map<String, String> map = new HashMap<String, String>();
			    			MyUtils.getPostUidTokenUrl(map);
			    			String url;
			    			// A url that contains "cancel_order" anywhere, including at the start,
			    			// matches. Every url that does not match sends affirm_received.
			    			if (listUserProductOrderInfo.get(position).getHandler_url().indexOf("cancel_order") >= 0) {
			    				map.put("action", "cancel_order");
			    				url = Model.URL_BASE + Model.CANCEL_ORDER;
			    			} else {
			    				map.put("action", "affirm_received");
			    				url = Model.URL_BASE + Model.AFFIRM_RECEIVED;
			    			}
			    			map.put("order_id", listUserProductOrderInfo.get(position).getOrder_id());
			    			Request<JSONObject> request = new NormalPostRequest(url,
			    					new Response.Listener<JSONObject>() {
					    				@Override
					    				public void onResponse(JSONObject response) {
					    					Log.d("TAG", "response -> " + response.toString());
					    					try {
					    						// Both status values toast the server's msg. A
					    						// missing status or msg key goes to the catch, and
					    						// the dialog is still dismissed after it.
					    						String status = response.getString("status");						
					    						String msg = response.getString("msg");
					    						if (status.equals("1")) {
					    							T.showShort(ctx, msg);
					    						} else {
					    							T.showShort(ctx, msg);
					    						}
					    					} catch (JSONException e) {
					    						e.printStackTrace();
					    					}
					    					loadingDialog.dismiss();
					    				}
					    			}, new Response.ErrorListener() {
					    				@Override
					    				public void onErrorResponse(VolleyError error) {
					    					// Dismissing here too means the loading dialog closes
					    					// on each outcome of the request.
					    					Log.e("TAG", error.getMessage(), error);
					    					loadingDialog.dismiss();
					    				}
					    			}, map);
							    	// The request is queued before the dialog is shown. Volley
							    	// delivers responses on the main thread, so dismiss cannot run
							    	// before this show returns.
							    	requestQueue.add(request);
							    	loadingDialog.show();
			    		} 
			    	}) 
			    	.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			    		public void onClick(DialogInterface dialog, int whichButton) { 
			    		} 
			    	}) 
			    	.create(); 
			    	dialog.show(); 
		    	}
			});
		}
		// The label is set in both branches, so a gray button still shows the handler message.
		hold.btn_status.setText(listUserProductOrderInfo.get(position).getHandler_msg());
		// Same thumbnail path as UserProductDetailAdapter: a 20-entry cache and a loader are built
		// on each call.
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
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(hold.iv_order_thumb, R.drawable.image_load,
				R.drawable.image_load);
		if (hold.thumbRequest != null) {
			hold.thumbRequest.cancelRequest();
		}
		hold.thumbRequest = imageLoader.get(listUserProductOrderInfo.get(position).getOrder_thumb(), listener);

		// The listener is replaced on every bind, so a recycled row's progress button opens the
		// order now shown in that row.
		hold.btn_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, UserProductDetailActivity.class);
				Bundle bund = new Bundle();
				// The order id goes under "tnid" in a bundle stored as the "value" extra;
				// UserProductDetailActivity must read both keys in that shape.
				bund.putString("tnid", listUserProductOrderInfo.get(position).getOrder_id());
				intent.putExtra("value", bund);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setSelectItem(final int selectItem) {
		position = selectItem;
	}
	
	/**
	 * Fetches the next page of orders: amount_parm becomes 5 and last_parm becomes the current
	 * list size. With 10 orders loaded, it asks for 5 orders after those 10. Parsed orders are
	 * appended to the adapter's list, and the list view is refreshed.
	 */
	private void reload() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
		MyUtils.getUidTokenUrl(Model.URL_BASE + Model.USER_ORDER_LIST).replaceAll("amount_parm", "5").replaceAll("last_parm", String.valueOf(listUserProductOrderInfo.size())),
		null,
		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String status = response.getString("status");
					if (status.equals("1")) {
						String data = response.getString("data");
						// An empty data string leaves the list unchanged and shows no toast.
						if (!data.equals("")) {
							Gson gson = new Gson();
							// The TypeToken keeps the List element type at runtime, so Gson builds
							// UserProductOrderInfo objects rather than maps.
							List<UserProductOrderInfo> list = gson.fromJson(data, new TypeToken<List<UserProductOrderInfo>>() {
							}.getType());
							for (int i = 0; i < list.size(); i++) {
								listUserProductOrderInfo.add(list.get(i));
							}
							notifyDataSetChanged();
							T.showShort(ctx, "更新");
						}
					} else {
						// Any status other than "1" only toasts the server's msg.
						String msg = response.getString("msg");
						T.showShort(ctx, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}
		);
		requestQueue.add(jsonObjectRequest);
	}	

	private static class Holder {

		TextView tv_order_status;
		TextView tv_order_sn;
		TextView tv_total_fee;
		TextView tv_order_time;
		Button btn_status;
		Button btn_progress;
		ImageView iv_order_thumb;
		ImageLoader.ImageContainer thumbRequest;
	}

}
