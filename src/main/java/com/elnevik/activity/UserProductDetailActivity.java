package com.elnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.adapter.UserProductDetailAdapter;
import com.elnevik.info.UserOrderDetail;
import com.elnevik.info.UserOrderDetailGoodsList;
import com.elnevik.info.UserOrderDetailOrderInfo;
import com.elnevik.info.UserOrderDetailPaymentList;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shop order ("tnid" in the "value" bundle is its order_id): its data, payment and goods. An
 * order that can still be cancelled shows a cancel button.
 */
public class UserProductDetailActivity extends Activity {
	private ImageView ivClose;
	private TextView tv_order_sn, tv_order_status, tv_order_time, tv_total_fee, tv_consignee, tv_address, tv_pay_name;
	private Button btn_status;
	private ListView lvGoods;
	private List<UserOrderDetailGoodsList> listGoods = new ArrayList<UserOrderDetailGoodsList>();
	private UserProductDetailAdapter userProductDetailAdapter;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	private String tnid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_product_detail);
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name1), 0);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		tnid = getIntent().getBundleExtra("value").getString("tnid");
		initView();
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		btn_status = (Button) findViewById(R.id.btn_status);
		lvGoods = (ListView) findViewById(R.id.lvGoods);
		userProductDetailAdapter = new UserProductDetailAdapter(this, listGoods);
		lvGoods.setAdapter(userProductDetailAdapter);
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);
		btn_status.setOnClickListener(mOnclickListener);
	}

	private void loadDetail() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				MyUtils.getUidTokenUrl(Model.URL_BASE + Model.ORDER_DETAIL).replaceAll("tnid_parm", tnid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("1")) {
								String data = response.getString("data");
								if (!data.equals("")) {
									UserOrderDetail detail = JsonUtil.jsonToBean(data, UserOrderDetail.class);
									UserOrderDetailOrderInfo info = detail.getOrder_info();
									tv_order_sn.setText("订单号：" + info.getOrder_sn());
									tv_order_status.setText("订单状态：" + info.getOrder_status());
									tv_order_time.setText("下单时间：" + info.getOrder_time());
									tv_total_fee.setText("订单金额：" + info.getTotal_fee());
									tv_consignee.setText("收货人：" + info.getConsignee());
									tv_address.setText("收货地址：" + info.getAddress());
									String pay = "";
									for (UserOrderDetailPaymentList payment : detail.getPayment_list()) {
										pay += payment.getPay_name() + " ";
									}
									tv_pay_name.setText("支付方式：" + pay.trim());
									btn_status.setVisibility(info.getHandler_url().indexOf("cancel_order") >= 0 ? View.VISIBLE : View.GONE);
									listGoods.clear();
									listGoods.addAll(detail.getGoods_list());
									userProductDetailAdapter.notifyDataSetChanged();
								}
							} else {
								T.showShort(UserProductDetailActivity.this, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadingDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
		requestQueue.add(jsonObjectRequest);
		loadingDialog.show();
	}

	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.ivClose) {
				finish();
			}
			if (mID == R.id.btn_status) {
				// 取消订单
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
						MyUtils.getUidTokenUrl(Model.URL_BASE + Model.CANCEL_URL).replaceAll("tnid_parm", tnid), null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									T.showShort(UserProductDetailActivity.this, response.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								loadDetail();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				requestQueue.add(jsonObjectRequest);
			}
		}
	}
}
