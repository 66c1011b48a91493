/*
 * Shows the user's product orders in a list that loads more on demand, fetching five orders per
 * request and appending them to one list shared with the adapter. onCreate creates the request
 * queue and dialog before initView wires the close button, row clicks and the load listener, so
 * onLoad always finds the queue and adapter ready. Each onLoad sends the current list size as the
 * offset, so pages follow in order as long as the list only grows. Tapping a row opens the product
 * detail screen for that order's id.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnevik.adapter.UserProductOrderAdapter;
import com.elnevik.info.UserProductOrderInfo;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.elnevik.view.PullToRefreshLayout;
import com.elnevik.view.PullableListView;
import com.ralneno.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProductOrderActivity extends Activity implements PullableListView.OnLoadListener {
	//控件
	private ImageView ivClose;
	private PullableListView lvProductOrder;
	//加载对话框
	private LoadingDialog loadingDialog;
	//数据对象集合
	private List<UserProductOrderInfo> listUserProductOrderInfo = new ArrayList<UserProductOrderInfo>();
	private UserProductOrderAdapter userProductOrderAdapter;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_product_order);

		//初始化下拉控件
		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(new MyListener());
		// Created before initView registers the load listener, so onLoad can use it; it is stopped
		// in onDestroy.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		loadingDialog = new LoadingDialog(this,
				getString(R.string.layout_loading_name2), 0);
		
		initView();
	}
	
	/**
	 * 监听下拉刷新事件
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Only closes the pull-down gesture; nothing is fetched again and the loaded orders
			// stay.
			pullToRefreshLayout.refreshFinish(0);
		}
	}
	
	/**
	 * 初始化控件事件
	 */
	private void initView() {
		this.ivClose = (ImageView)this.findViewById(R.id.ivClose);
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		this.ivClose.setOnClickListener(mOnclickListener);
		
		this.lvProductOrder = (PullableListView)this.findViewById(R.id.lvProductOrder);
		// Passing the shared list means appends in onLoad appear once notifyDataSetChanged is
		// called.
		this.userProductOrderAdapter = new UserProductOrderAdapter(this,listUserProductOrderInfo);
		this.lvProductOrder.setAdapter(userProductOrderAdapter);
		this.lvProductOrder.setOnItemClickListener(new ListOnItemClickListener());
		
		lvProductOrder.setOnLoadListener(this);
	}
	
	/**
	 * 监听事件，返回上一个界面
	 *
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            if(v.getId() == R.id.ivClose){
            	UserProductOrderActivity.this.finish();
            }
		}
	}
	
	/**
	 * 点击列表项事件
	 *
	 */
	private class ListOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(UserProductOrderActivity.this,
					UserProductDetailActivity.class);

			Bundle bund = new Bundle();
			//传递数据
			bund.putString("tnid", listUserProductOrderInfo.get(arg2).getOrder_id());
			intent.putExtra("value", bund);
			startActivity(intent);
		}
	}

	/**
	 * 请求数据，一次只请求5个
	 * 
	 */
	@Override
	public void onLoad(final PullableListView pullableListView) {
		//获取数据
		JsonObjectRequest	jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				MyUtils.getUidTokenUrl(Model.URL_BASE+Model.USER_ORDER_LIST).replaceAll("amount_parm", "5").replaceAll("last_parm", String.valueOf(listUserProductOrderInfo.size())),
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
				// Status "1" means success; any other status shows the server's msg as a toast and
				// adds nothing.
				if (response.getString("status").equals("1")) {
					String data = response.getString("data");
					// An empty data string adds no orders, leaving the list and the next offset
					// unchanged.
					if (!data.equals("")) {
					Gson gson = new Gson();
						// A TypeToken is needed because the generic element type of the list is
						// erased at runtime.
						List<UserProductOrderInfo> list = gson.fromJson(data,new TypeToken<List<UserProductOrderInfo>>(){}.getType());
						for(int i = 0;i<list.size();i++) {
							listUserProductOrderInfo.add(list.get(i));
						}
						// Without this the list view keeps the old item count and new orders stay
						// hidden.
						userProductOrderAdapter.notifyDataSetChanged();
					}
				}else {
					String msg = response.getString("msg");
					T.showShort(UserProductOrderActivity.this, msg);
				}
				// Reached on both status branches, so the list can start its next load.
				pullableListView.finishLoading();
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDialog.dismiss();
				// A failed request leaves the list untouched, so the next onLoad asks for the same
				// offset again.
				pullableListView.finishLoading();
			}
		});
		// The URL was fixed when onLoad ran, e.g. with 10 orders held it carries amount_parm 5 and
		// last_parm 10, even if the response arrives later.
		this.requestQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue means no further requests from this screen are dispatched after it
		// closes.
		requestQueue.stop();
		super.onDestroy();
	}
}
