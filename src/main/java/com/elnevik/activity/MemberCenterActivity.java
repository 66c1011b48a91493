/*
 * Shows the member's account summary and sends each tap to the matching member screen. onCreate
 * builds the request queue and calls initView, which binds the views and attaches one shared
 * MyOnclickListener to each clickable one. onResume calls checkUserLogin each time the screen
 * comes to the front. When logged in, checkUserLogin fills the name, card balance, points and
 * coupon count from a Volley GET; when logged out, it resets them to placeholders. Most taps open
 * a detail screen, or LoginActivity when MyUtils.isLogin() is false, and onDestroy stops the
 * queue.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.SendMsgInfo;
import com.elnevik.info.UserIndexInfo;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends BackActivity{
	private LoadingDialog										loadingDialog;
	/**
	 * Created in onCreate from the application context and stopped in onDestroy; checkUserLogin
	 * adds its request here, so it relies on onCreate having run first.
	 */
	private RequestQueue									requestQueue;
	// 账号栏布局
	private RelativeLayout								layout_account;
	private TextView											activity_user_center_account_text;	// 账号
	// 会员卡
	private LinearLayout									user_center_layout_memberCard;
	private TextView											user_center_membercard_money_tv;
	// 积分布局
	private LinearLayout									user_center_layout_integral;
	private TextView											user_center_integral_tv;
	// 优惠劵
	private LinearLayout									user_center_layout_coupon;
	private TextView											user_center_coupon_count_tv;

	// 订单布局
	private FrameLayout										user_center_layout_product_order;	// 产品订单
	private FrameLayout										user_center_layout_service_order;	// 服务订单

	private FrameLayout										user_center_layout_share;					// 分享
	private FrameLayout										user_center_layout_more;					// 更多
	private FrameLayout										user_center_layout_feedback;			// 反馈
	private FrameLayout										user_center_layout_invate;				// 注册有礼
	private FrameLayout										user_center_sign_in;							// 签到
	private FrameLayout										user_online;											// 在线客服
	// 等级logo
	private ImageView											user_logo;
	String Img_Path;
	Bitmap bitmap;
	/**
	 * On message 38183 it scales bitmap to 100x100, rounds its corners with radius 100 and shows
	 * the result in user_logo; bitmap must already hold the downloaded image when the message
	 * arrives.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 38183) {
				Bitmap bit = ImageUtil.getRoundedCornerBitmap(
						ImageUtil.zoomBitmap(bitmap, 100, 100), 100);
				user_logo.setImageBitmap(bit);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercenter);
		requestQueue = Volley
				.newRequestQueue(this.getApplicationContext());
		// Runs after setContentView, because every findViewById in initView looks up views in the
		// layout just set.
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		layout_account = (RelativeLayout) findViewById(R.id.layout_account);
		activity_user_center_account_text = (TextView) findViewById(R.id.activity_user_center_account_text);
		user_center_membercard_money_tv = (TextView) findViewById(R.id.user_center_membercard_money_tv);
		user_center_integral_tv = (TextView) findViewById(R.id.user_center_integral_tv);
		user_center_coupon_count_tv = (TextView) findViewById(R.id.user_center_coupon_count_tv);
		user_center_layout_service_order = (FrameLayout) findViewById(R.id.user_center_layout_service_order);
		user_center_layout_product_order = (FrameLayout) findViewById(R.id.user_center_layout_product_order);
		user_center_layout_more = (FrameLayout) findViewById(R.id.user_center_layout_more);
		user_center_sign_in = (FrameLayout) findViewById(R.id.user_center_sign_in);
		user_center_layout_share = (FrameLayout) findViewById(R.id.user_center_layout_share);
		user_center_layout_feedback = (FrameLayout) findViewById(R.id.user_center_layout_feedback);
		user_center_layout_invate = (FrameLayout) findViewById(R.id.user_center_layout_invate);

		user_center_layout_memberCard = (LinearLayout) findViewById(R.id.user_center_layout_memberCard);
		user_center_layout_integral = (LinearLayout) findViewById(R.id.user_center_layout_integral);
		user_center_layout_coupon = (LinearLayout) findViewById(R.id.user_center_layout_coupon);
		user_online = (FrameLayout) findViewById(R.id.user_online);

		user_logo = (ImageView) findViewById(R.id.user_logo);
		// A single listener instance serves every clickable view below and tells them apart by
		// view id.
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		layout_account.setOnClickListener(mOnclickListener);
		user_center_layout_service_order.setOnClickListener(mOnclickListener);
		user_center_layout_product_order.setOnClickListener(mOnclickListener);
		user_center_sign_in.setOnClickListener(mOnclickListener);
		user_center_layout_more.setOnClickListener(mOnclickListener);
		user_center_layout_share.setOnClickListener(mOnclickListener);
		user_center_layout_feedback.setOnClickListener(mOnclickListener);
		user_center_layout_invate.setOnClickListener(mOnclickListener);

		user_center_layout_memberCard.setOnClickListener(mOnclickListener);
		user_center_layout_integral.setOnClickListener(mOnclickListener);
		user_center_layout_coupon.setOnClickListener(mOnclickListener);
		user_online.setOnClickListener(mOnclickListener);

		
		// Model.PHONE is shown at once as a first value; checkUserLogin, which onResume calls, may
		// then replace it with the nickname or mobile number from the server. An empty PHONE
		// leaves the layout's own text in place.
		String str_username = Model.PHONE;
		if (!str_username.equals("")) {
			activity_user_center_account_text.setText(str_username);
		}
	}
	/**
	 * Refreshes the four summary fields. When logged in, it queues a GET to Model.URL_BASE +
	 * Model.MEMBER_CENTER after MyUtils.getUidTokenUrl has processed that address, and Volley
	 * delivers the reply on the main thread, so the listener can set the TextViews directly. When
	 * logged out, it shows the sign-in text, zero counts and the default icon.
	 */
	private void checkUserLogin() {
		if (MyUtils.isLogin()) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE
							+ Model.MEMBER_CENTER), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							SendMsgInfo sendMsg = (SendMsgInfo) JsonUtil
									.jsonToBean(response.toString(),
											SendMsgInfo.class);

							System.out.println("MEMBER_CENTER=" + response);

							try {
								// Only status "1" counts as success; any other status shows the
								// server's msg in a short toast. For example,
								// {"status":"1","data":{...}} fills the views, while
								// {"status":"0","msg":"..."} only shows the toast.
								if (response.getString("status").equals("1")) {

									String data = response.getString("data");

									// The data value is read as a string and parsed again into
									// UserIndexInfo; an empty string leaves every field as it was.
									if (!data.equals("")) {

										UserIndexInfo userIndexInfo = (UserIndexInfo) JsonUtil
												.jsonToBean(data,
														UserIndexInfo.class);

										// A member with an empty nickname sees the mobile number
										// on the account line instead.
										if (userIndexInfo.getTnickname()
												.equals("")) {
											activity_user_center_account_text
													.setText(userIndexInfo
															.getMobile());
										} else {
											activity_user_center_account_text
													.setText(userIndexInfo
															.getTnickname());
										}
										// Balance, points and coupon count are shown exactly as
										// the server's strings, with no formatting or number
										// parsing.
										user_center_membercard_money_tv
												.setText(userIndexInfo
														.getSurplus());
										user_center_integral_tv
												.setText(userIndexInfo
														.getIntegral());
										user_center_coupon_count_tv
												.setText(userIndexInfo
														.getBonus());
									}
								} else {
									String msg = response.getString("msg");
									T.showShort(MemberCenterActivity.this, msg);
								}
							} catch (JSONException e) {
								// Reached when status, data or msg is missing from the reply; the
								// trace is printed and the views keep their previous values.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Network and HTTP failures only print a line, so the screen keeps
							// whatever values it showed before.
							System.out.println("sorry,Error");

						}
					});
			requestQueue.add(jsonObjectRequest);
		} else {
			// 未登录状态
			activity_user_center_account_text.setText("登录账号");
			// Counters go back to "0" so figures from an earlier session do not stay on screen
			// after logout.
			user_center_membercard_money_tv.setText("0");
			user_center_integral_tv.setText("0");
			user_center_coupon_count_tv.setText("0");
			// Clearing the image lets the default icon, set as the background on the next line,
			// show through.
			user_logo.setImageBitmap(null);
			user_logo.setBackgroundResource(R.drawable.user_center_icon1);
		}
	}
	/**
	 * Downloads imagePath with a blocking HttpClient GET and decodes the body into a Bitmap. It
	 * returns null when the request throws or the body cannot be decoded. Because it does network
	 * work on the calling thread, it has to be called off the main thread.
	 */
	public static Bitmap getBitmapFromServer(String imagePath) {

		HttpGet httpRequest = new HttpGet(imagePath);

		HttpClient httpclient = new DefaultHttpClient();

		Bitmap pic = null;

		try {

			HttpResponse response = httpclient.execute(httpRequest);

			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			pic = BitmapFactory.decodeStream(is);

			is.close();

		} catch (ClientProtocolException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		// Runs after both success and a caught exception, and releases the connections of this
		// one-off client.
		httpclient.getConnectionManager().shutdown();

		return pic;

	}
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the summary picks up a
		// login or other change made in a screen opened from here.
		checkUserLogin();
		super.onResume();
	}

	/** 事件监听类 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();

			if (mID == R.id.layout_account) {
				if (MyUtils.isLogin()) {
					// 已登录-进入用户个人信息 页面
					Intent intent = new Intent(MemberCenterActivity.this,
							UserInfoActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}

			if (mID == R.id.user_center_layout_memberCard) {
				// 会员卡详情
				if (MyUtils.isLogin()) {
					// 已登录-进入用户会员卡信息页面
					Intent intent = new Intent(MemberCenterActivity.this,
							Activity_Web.class);
					// The card page address carries Model.UID and Model.TOKEN as query values and
					// goes to Activity_Web through the "url" extra.
					String url = "https://app.example/mobile/user.php?act=recharge&uid="
																					+ Model.UID
																					+ "&token="
																					+ Model.TOKEN;
					intent.putExtra("url", url);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}

			if (mID == R.id.user_center_layout_coupon) {
				// 优惠劵
				if (MyUtils.isLogin()) {
					// 已登录 -进入用户优惠劵页面
					Intent intent = new Intent(MemberCenterActivity.this,
							Activity_Web.class);
					// Same pattern as the member card branch; only the act value in the address
					// differs.
					String url = "https://app.example/mobile/user.php?act=bonus&uid="
																					+ Model.UID
																					+ "&token="
																					+ Model.TOKEN;
					intent.putExtra("url", url);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}

			if (mID == R.id.user_center_layout_product_order) {
				// 产品订单
				boolean checkLogin = MyUtils.isLogin();
				if (checkLogin) {
					// 已登录 -进入产品订单
					Intent intent = new Intent(MemberCenterActivity.this,
							UserProductOrderActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}

			if (mID == R.id.user_center_layout_service_order) {
				// 服务订单
				if (MyUtils.isLogin()) {
					// 已登录 -进入服务订单
					Intent intent = new Intent(MemberCenterActivity.this,
							UserServiceOrderActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}
			// More, share, feedback and the invite page open without any login check.
			if (mID == R.id.user_center_layout_more) {
				Intent intent = new Intent(MemberCenterActivity.this,
						UserMoreActivity.class);
				MemberCenterActivity.this.startActivity(intent);
			}
			if (mID == R.id.user_center_layout_share) {

				// Plain-text share through the system chooser, titled with this activity's title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "生活助手");
				intent.putExtra(Intent.EXTRA_TEXT, "生活小事我来搞掂");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MemberCenterActivity.this.startActivity(Intent.createChooser(
						intent, MemberCenterActivity.this.getTitle()));
			}
			if (mID == R.id.user_center_layout_feedback) {
				// 意见反馈
				Intent intent = new Intent(MemberCenterActivity.this,
						UserFeedbackActivity.class);
				MemberCenterActivity.this.startActivity(intent);
			}
			if (mID == R.id.user_center_sign_in) {
				// 签到
				if (MyUtils.isLogin()) {
					// 已登录
					Intent intent = new Intent(MemberCenterActivity.this,
							Sign_in_center.class);
					MemberCenterActivity.this.startActivity(intent);
				} else {
					// 未登录
					Intent intent = new Intent(MemberCenterActivity.this,
							LoginActivity.class);
					MemberCenterActivity.this.startActivity(intent);
				}
			}

			if (mID == R.id.user_center_layout_invate) {
				// 注册有礼
				Intent intent = new Intent(MemberCenterActivity.this,Member_explain.class);
				MemberCenterActivity.this.startActivity(intent);
			}
			if (mID == R.id.user_online) {
				// 客服在线
				int ret = MainActivity.mTencent.startWPAConversation(MemberCenterActivity.this, Model.QQ_Online, "");
				if (ret != 0) {
					Toast.makeText(getApplicationContext(), "start WPA conversation failed. error:" + ret, Toast.LENGTH_LONG).show();
				}

			}
		}
	}
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so pending requests no longer deliver
		// responses to this screen after it is destroyed.
		requestQueue.stop();
		super.onDestroy();
	}
	/**
	 * On message 0 it takes the "response" string from the message's bundle, puts each comma on
	 * its own line and shows the text in a dialog with one dismiss button. For example, "a:1,b:2"
	 * appears as two lines, "a:1" and "b:2".
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 0) {
            	Context con = MemberCenterActivity.this;
            	String response = msg.getData().getString("response");
            	if (null != response){
            		response = response.replace(",", "\r\n");
        	        AlertDialog ad = new AlertDialog.Builder(con).setMessage(response).
        	        		setNegativeButton("知道啦", null).create();
        	        ad.show();
            	}
            }
        }
    };
    
	/**
	 * Passes a completed response to mHandler as message 0, so the dialog is built on the main
	 * thread, and then dismisses the dialog through Util.dismissDialog.
	 */
	private class WPAApiListener extends BaseUIListener {
		private String		mScope				= "all";
		private Boolean		mNeedReAuth			= false;
		private Activity	mActivity;
		
        public WPAApiListener(String scope, boolean needReAuth, Activity activity) {
        	super(activity);
        	this.mScope = scope;
        	this.mNeedReAuth = needReAuth;
        	this.mActivity = activity;
        }

        @Override
        public void onComplete(Object response) {
            // obtainMessage takes a pooled Message already targeted at mHandler with what set to
            // 0.
            Message msg = mHandler.obtainMessage(0);
            Bundle bundle = new Bundle();
            bundle.putString("response", response.toString());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            Util.dismissDialog();
        }
    }
}
