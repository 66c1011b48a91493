/*
 * Lists the user's service appointments, loading five at a time into a list the adapter reads
 * directly, and opens the appointment detail screen when a row is tapped. onCreate sets up the
 * request queue and dialog, then initView connects the close button, the load listener and row
 * clicks to the list view. Every onLoad uses the number of appointments already held as the
 * offset, so each page continues where the last one ended as long as nothing is removed. Pulling
 * down only ends the gesture and does not reload.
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
import com.elnevik.adapter.UserServiceOrderAdapter;
import com.elnevik.info.ServiceOrderItemInfo;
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

public class UserServiceOrderActivity extends Activity implements
		PullableListView.OnLoadListener {
	//控件
	private ImageView ivClose;
	private PullableListView lvServiceOrder;

	private LoadingDialog loadingDialog;
	//数据
	private List<ServiceOrderItemInfo> listServiceOrderItemInfo = new ArrayList<ServiceOrderItemInfo>();
	private UserServiceOrderAdapter userServiceOrderAdapter;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_service_order);

		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(new MyListener());
		// Must exist before initView registers onLoad, which queues every request here.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		loadingDialog = new LoadingDialog(this,
				getString(R.string.layout_loading_name2), 0);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Here the queue is stopped after super.onDestroy, so nothing new is dispatched once the
		// screen is gone.
		requestQueue.stop();
	}

	/**
	 * 监听下拉刷新事件
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Ends the pull-down at once; the appointments already shown are kept.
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
		
		this.lvServiceOrder = (PullableListView)this.findViewById(R.id.lvServiceOrder);
		// The adapter reads the same list, so onLoad only needs to append and notify.
		this.userServiceOrderAdapter = new UserServiceOrderAdapter(this,listServiceOrderItemInfo);
		this.lvServiceOrder.setAdapter(userServiceOrderAdapter);
		this.lvServiceOrder.setOnLoadListener(this);
		this.lvServiceOrder.setOnItemClickListener(new ListOnItemClickListener());
	}
	
	/**
	 * 监听事件，返回上一个界面
	 *
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            if(v.getId() == R.id.ivClose){
            	UserServiceOrderActivity.this.finish();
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
			Intent intent = new Intent(UserServiceOrderActivity.this,
					UserAppointmentDetailActivity.class);

			Bundle bund = new Bundle();
			//传递数据
			bund.putString("tnid", listServiceOrderItemInfo.get(arg2).getId());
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
				MyUtils.getUidTokenUrl(Model.URL_BASE+Model.USER_APPOINTMENT_LIST).replaceAll("amount_parm", "5").replaceAll("last_parm", String.valueOf(listServiceOrderItemInfo.size())),
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only status "1" appends data; otherwise the server's msg is shown as a short
					// toast.
					if (response.getString("status").equals("1")) {
						String data = response.getString("data");
						// An empty data string means nothing to append, so the offset for the next
						// request stays the same.
						if (!data.equals("")) {
							Gson gson = new Gson();
							// Gson needs the TypeToken to know the element type of the parsed
							// list.
							List<ServiceOrderItemInfo> list = gson.fromJson(data,new TypeToken<List<ServiceOrderItemInfo>>(){}.getType());
							for(int i = 0;i<list.size();i++) {
								listServiceOrderItemInfo.add(list.get(i));
							}
							// Refreshes the view so the newly appended appointments are drawn.
							userServiceOrderAdapter.notifyDataSetChanged();
						}
					}else {
						String msg = response.getString("msg");
						T.showShort(UserServiceOrderActivity.this, msg);
					}
					// Called after either status branch so loading can be triggered again.
					pullableListView.finishLoading();
				}catch(JSONException e) {
					e.printStackTrace();
				}
			}}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDialog.dismiss();
				// On a network or HTTP error the list is unchanged, so the next onLoad retries the
				// same page.
				pullableListView.finishLoading();
			}
		});
		// The URL used the list size at call time, e.g. 15 held appointments give last_parm 15
		// with amount_parm 5.
		this.requestQueue.add(jsonObjectRequest);
	}
}
