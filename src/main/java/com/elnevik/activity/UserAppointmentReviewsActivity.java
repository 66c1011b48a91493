/*
 * Lets a user rate and review one service appointment, identified by the tnid passed in through
 * the launching intent. onCreate builds the loading dialog and a per-activity Volley queue before
 * initView, which sends a GET for the appointment's details and fills four text views from the
 * response. The rating bar's listener records the chosen star value in startvalue. The shared
 * click listener reads that value with the typed text to build a review POST. The queue is stopped
 * in onDestroy.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.SendMsgInfo;
import com.elnevik.info.UserAppointmentDetail;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.L;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.NormalPostRequest;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppointmentReviewsActivity extends Activity {

	private EditText dt_content;
	private ImageView ivClose;
	private Button btn_submit;
	private RatingBar rb_level;
	/**
	 * Appointment id from the launching intent; used both in the detail URL and as the tnid field
	 * of the review POST.
	 */
	private String tnid;
	private TextView tv_cdate, tv_appointment_no, tv_service_item_str,
			tv_actual_time;

	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	/**
	 * Last star value as text, e.g. 3.5 stars gives "3.5"; stays null until the rating bar reports
	 * a change, which is what the submit check relies on.
	 */
	private String startvalue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appointment_reviews);
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name1), 0);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		Intent intent = getIntent();
		// getBundleExtra returns null when no Bundle was put under "value", so the next line needs
		// the caller to supply one holding "tnid".
		Bundle bundle = intent.getBundleExtra("value");
		tnid = bundle.getString("tnid");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue created in onCreate halts its dispatchers, so requests still waiting
		// in it are not sent.
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		tv_appointment_no = (TextView) findViewById(R.id.tv_appointment_no);
		tv_cdate = (TextView) findViewById(R.id.tv_cdate);
		tv_service_item_str = (TextView) findViewById(R.id.tv_service_item_str);
		tv_actual_time = (TextView) findViewById(R.id.tv_actual_time);

		dt_content = (EditText) findViewById(R.id.dt_content);

		btn_submit = (Button) findViewById(cn.smssdk.R.id.btn_submit);

		/**
		 * 绑定监听器
		 */
		final MyOnclickListener mOnclickListener = new MyOnclickListener();
		// 关闭，提交 按钮监听

		ivClose.setOnClickListener(mOnclickListener);
		btn_submit.setOnClickListener(mOnclickListener);

		L.d("tag",MyUtils.getUidTokenUrl(Model.URL_BASE + Model.APPOINTMENT_REVIEWS).replaceAll("tnid_parm",tnid));

		// Every "tnid_parm" in the URL is replaced by tnid; replaceAll treats its replacement as a
		// pattern replacement, so a "$" or "\" in tnid is interpreted rather than copied.
		JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(
				Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE + Model.APPOINTMENT_REVIEWS).replaceAll("tnid_parm",tnid)

				, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				SendMsgInfo sendMsgInfo = (SendMsgInfo) JsonUtil
						.jsonToBean(response.toString(), SendMsgInfo.class);

				System.out.println("MEMBER_CENTER=" + response);
				try {

					// Only a status of "1" fills the views; any other status shows the server's
					// msg, and a missing key throws JSONException, which is printed and leaves the
					// views at their layout defaults.
					if (response.getString("status").equals("1")) {
						String data = response.getString("data");
						// An empty data string means nothing to show, so the four text views keep
						// their layout defaults.
						if (!data.equals("")) {
							UserAppointmentDetail userAppointmentDetail = (UserAppointmentDetail) JsonUtil
									.jsonToBean(data,UserAppointmentDetail.class);
							tv_appointment_no.setText(userAppointmentDetail.getAppointment_no());
							tv_cdate.setText(userAppointmentDetail.getCdate());
							tv_service_item_str.setText(userAppointmentDetail.getService_item_str());
							tv_actual_time.setText(userAppointmentDetail.getActual_time());
						}
					} else {
						String msg = response.getString("msg");
						T.showShort(UserAppointmentReviewsActivity.this,msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("sorry,Error");
				T.showShort(UserAppointmentReviewsActivity.this, "加载失败！");
			}
		});
		requestQueue.add(jsonObjectRequest2);
		
		RatingBar ratingBar_default = (RatingBar)findViewById(R.id.rb_level);  
		// Fires for user and programmatic changes alike; the rating is kept only as a string for
		// the level field.
		ratingBar_default.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {  
            public void onRatingChanged(RatingBar ratingBar, float rating,  
                    boolean fromUser) {  
                startvalue=String.valueOf(rating);  
            }  
        });
		
	}

	/**
	 * Handles both the close icon and the submit button; the two checks are separate ifs, but a
	 * view has one id, so at most one branch runs.
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.ivClose) {
				finish();
			}
			// 提交，评价
			if (mID == cn.smssdk.R.id.btn_submit) {

				String GContent = dt_content.getText().toString().trim();

				// Rating is checked before content, so with neither given only the rating prompt
				// appears. A user-set rating of zero stores "0.0", which is not empty and passes.
				if (startvalue == null || "".equals(startvalue)) {
					// Duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(UserAppointmentReviewsActivity.this,
							"请对服务订单进行星级评价！", 0).show();

				} else if ("".equals(GContent)) {

					Toast.makeText(UserAppointmentReviewsActivity.this,
							"请输入评价内容！", 0).show();

				}
				else {
					Map<String,String> map = new HashMap<String, String>();
					map.put("action", "reviews_add");
					map.put("content", GContent);
					map.put("level",startvalue);
					map.put("tnid",tnid);
					// map is replaced by whatever getPostUidTokenUrl returns, and that returned
					// map is what the request sends.
					map = MyUtils.getPostUidTokenUrl(map);
					String url = Model.URL_BASE + Model.SERVICE_EVALUATION_URL;
					Request<JSONObject> request = new NormalPostRequest(url,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.d("TAG", "response -> "+response.toString());
									try {
										// On success only a message is shown and the activity
										// stays open.
										if (response.getString("status").equals("1")) {
											Toast.makeText(
													UserAppointmentReviewsActivity.this,"评价成功！", 0).show();
										
										} else {
											String msg = response.getString("msg");
											T.showShort(UserAppointmentReviewsActivity.this,msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Sits after the catch, so the dialog closes after either
									// branch and after a JSON error.
									loadingDialog.dismiss();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("TAG", error.getMessage(), error);
									loadingDialog.dismiss();
								}
							}, map);
					requestQueue.add(request);
					// Shown after enqueueing; both listeners dismiss it, so each finished request
					// closes it.
					loadingDialog.show();
				}
			}
		}
	}

}
