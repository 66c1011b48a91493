/*
 * Collects a free-text message from the user and posts it to the server. onCreate creates the
 * request queue and loading dialog before initView wires the close and submit buttons and a
 * watcher that warns at 200 characters. Submitting sends the trimmed text with fixed action, type
 * and title fields and shows the loading dialog until a response or error arrives. A status of "1"
 * closes the screen.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.NormalPostRequest;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言
 */
public class UserFeedbackActivity extends Activity {
	private EditText et_feedback_content;
	private ImageView ivClose;
	private Button btn_submit;

	/**
	 * Owned by this activity: created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		//创建一个请求队列
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		//在当前界面显示一个加载动画
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name4), 0);
		initView();
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		// The button's id comes from cn.smssdk.R, and the click handler compares against that same
		// id, so both must stay in step.
		btn_submit = (Button) findViewById(cn.smssdk.R.id.btn_submit);

		/**
		 * 绑定监听器
		 */
		final MyOnclickListener mOnclickListener = new MyOnclickListener();
		// 关闭，提交 按钮监听
		ivClose.setOnClickListener(mOnclickListener);
		btn_submit.setOnClickListener(mOnclickListener);
		//监听输入内容的长度
		et_feedback_content.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s, and warns only when the length equals 200
				// exactly: typing the 200th character triggers it, while pasting from 150 straight
				// to 230 does not.
				Editable editable = et_feedback_content.getText();
		        int len = editable.length();
		         
		        if(len == 200)
		        {        	
		        	T.showShort(UserFeedbackActivity.this, "信息内容不能超过200个字符");
		        }
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
			
		});

	}

	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.ivClose) {
				finish();
			}
			// btn_submit，留言，发表
			if (mID == cn.smssdk.R.id.btn_submit) {
				//获取留言内容
				String msg_content = et_feedback_content.getText().toString().trim();
				// Checks the trimmed text, so input of only spaces counts as empty.
				if (msg_content.length() < 1) {
					Toast.makeText(UserFeedbackActivity.this, "请输入留言内容", 0).show();
				}else {
					// Every message carries msg_type "0" and the same fixed title; only
					// msg_content varies.
					Map<String,String> map = new HashMap<String, String>();
					map.put("action", "act_add_message");
					map.put("msg_type", "0");
					map.put("msg_title", "手机客户端留言");
					map.put("msg_content", msg_content);
					MyUtils.getPostUidTokenUrl(map);
					String url = Model.URL_BASE+Model.ACT_ADD_MESSAGE;
					Request<JSONObject> request = new NormalPostRequest(url,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.d("TAG", "response -> "+response.toString());
									try {
										if (response.getString("status").equals("1")) {
											T.showShort(UserFeedbackActivity.this,"留言成功");
											// finish runs before the dismiss below, and that
											// dismiss still executes because it follows the try.
											finish();
										} else {
											String msg = response.getString("msg");
											T.showShort(UserFeedbackActivity.this,msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									loadingDialog.dismiss();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// On a network or server error the screen stays open with its
									// text, so the user can submit again.
									Log.e("TAG", error.getMessage(), error);
									loadingDialog.dismiss();
								}
							}, map);
					requestQueue.add(request);
					loadingDialog.show();
				}
			}
		}
	}
}
