/*
 * Loads the user's sign-in summary once when the screen opens and shows a loading dialog until the
 * server answers. It fills the day count, point total and next reward, and keeps the server's
 * Pointed flag in Tmark. Tapping the sign-in area sends the add request only when that flag is
 * "0". The request's URL gets the raw reward and day values read back from the Tsign_in_* views,
 * so the first response must have arrived before a tap can do anything. On a successful sign-in
 * the screen closes.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign_in_center extends Activity {

	private ImageView ivClose,goback;
	private TextView sign_in_day,sign_in_integral,sign_in_today,sign_in_button,Tsign_in_today,Tsign_in_day;
	private LinearLayout sign_in;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	/**
	 * Copy of the Pointed field from the load response. It stays null until that response arrives,
	 * so a tap before then is ignored by the "0".equals check in the click handler.
	 */
	private String Tmark;
	private final int REQUEST_CODE=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_center);
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name2), 0);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops this screen's own queue, created in onCreate, so requests still queued are not
		// processed after the activity is gone.
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		ivClose=(ImageView) findViewById(R.id.ivClose);
		goback=(ImageView) findViewById(R.id.goback);
		sign_in_day=(TextView) findViewById(R.id.sign_in_day);
		sign_in_integral=(TextView) findViewById(R.id.sign_in_integral);
		sign_in_today=(TextView) findViewById(R.id.sign_in_today);
		sign_in_button=(TextView) findViewById(R.id.sign_in_button);
		sign_in=(LinearLayout) findViewById(R.id.sign_in);
		Tsign_in_today=(TextView) findViewById(R.id.Tsign_in_today);
		Tsign_in_day=(TextView) findViewById(R.id.Tsign_in_day);
		
		
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);
		goback.setOnClickListener(mOnclickListener);
		sign_in.setOnClickListener(mOnclickListener);
		
		// The request is only built and queued here. The listener runs on the main thread, after
		// initView returns.
		JsonObjectRequest S_jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,MyUtils.getUidTokenUrl(Model.URL_BASE+Model.SIGN_IN_URL), null, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try{
					// A status other than "1" shows the server's msg instead. A missing key throws
					// JSONException, which the catch below handles by dismissing the dialog.
					if (response.getString("status").equals("1")) {
						String data = response.getString("data");
						loadingDialog.dismiss();
						// An empty data string leaves the layout's default texts and Tmark null,
						// so sign-in taps stay inert.
						if(!data.equals("")){
							JSONObject GetVal = new JSONObject(data);
							// Example: SignInDay "3", All_point "120", Pointed "0", GetScore "5"
							// gives "3天", "120分", Tmark "0", the not-signed-in button label and
							// Tsign_in_today "5".
							sign_in_day.setText(GetVal.getString("SignInDay") + "天");
							sign_in_integral.setText(GetVal.getString("All_point") + "分");
							Tmark=GetVal.getString("Pointed");
							Tsign_in_day.setText(GetVal.getString("SignInDay"));
							// Pointed "1" means today's sign-in is done, so the reward text speaks
							// of tomorrow. Both branches put the bare score in Tsign_in_today.
							if("1".equals(GetVal.getString("Pointed"))){	
							sign_in_today.setText("明天签到可得:" + GetVal.getString("GetScore") + "分");
							sign_in_button.setText("已签到");
							Tsign_in_today.setText(GetVal.getString("GetScore"));
							}else{
							sign_in_today.setText("今天签到可得:" + GetVal.getString("GetScore") + "分");	
							sign_in_button.setText("未签到");
							Tsign_in_today.setText(GetVal.getString("GetScore"));
							};
						}
					}else {
						loadingDialog.dismiss();
						String msg = response.getString("msg");
						T.showShort(Sign_in_center.this, msg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				T.showShort(Sign_in_center.this, "网络请求失败");

			}
		});
		requestQueue.add(S_jsonObjectRequest);
		// The dialog is shown after queuing, but it is still shown before any response can dismiss
		// it, because responses are delivered on this same thread.
		loadingDialog.show();
	}
	
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final int mID = v.getId();
			if (mID == R.id.ivClose) {
				Sign_in_center.this.finish();
			}
			if (mID == R.id.goback) {
				Sign_in_center.this.finish();
			}
			
			if (mID == R.id.sign_in) {
				// These hold the unit-free values written by the load response. With the example
				// above they are "3" and "5".
				final String Gsign_in_day=Tsign_in_day.getText().toString();
				final String Gsign_in_today=Tsign_in_today.getText().toString();
				// Only an unsigned state sends the add request. Tmark "1" or null makes the tap do
				// nothing.
				if("0".equals(Tmark)){
				JsonObjectRequest S_jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,
						MyUtils.getUidTokenUrl(Model.URL_BASE+Model.SIGN_IN_Add_URL).replaceAll("points_parm", Gsign_in_today).replaceAll("contius_parm", Gsign_in_day), 
						null, 
						new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try{
							if (response.getString("status").equals("1")) {
								loadingDialog.dismiss();
								Toast.makeText(Sign_in_center.this,"签到成功！", Toast.LENGTH_SHORT).show();
								// The screen closes on success, so it is never redrawn with the
								// new totals.
								Sign_in_center.this.finish();
							}else {
								loadingDialog.dismiss();
								String msg = response.getString("msg");
								T.showShort(Sign_in_center.this, msg);
							}
						}catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						T.showShort(Sign_in_center.this, "签到失败");

					}
				});
				requestQueue.add(S_jsonObjectRequest);
				loadingDialog.show();
				}
			}
		}
	}
}
