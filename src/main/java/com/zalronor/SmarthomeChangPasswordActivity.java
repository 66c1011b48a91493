/*
 * Sets a new password for the phone number passed in the "ssid" extra, which
 * SmarthomeForgotPasswordActivity supplies after SMS verification. A click checks that both boxes
 * are filled and equal, then posts ssid and pwd to the updatePassword endpoint. The server's
 * plain-number reply picks a toast, and on success the app moves to ZalroNorActivity.
 */
package com.zalronor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

public class SmarthomeChangPasswordActivity extends AbActivity {

	private Button btn_ok;
	private EditText txt_password1;
	private EditText txt_password2;

	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Built as weburi plus "updatePassword" with no separator added, so weburi must end where a
	 * path segment can follow.
	 */
	private String ForgotUrl;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forgot_password);

	 
		Intent intent = getIntent();

		// The two password boxes are the views with ids ssid and smscode in this layout, and
		// forgotsms is the confirm button.
		txt_password1 = (EditText) findViewById(R.id.ssid);
		txt_password2 = (EditText) findViewById(R.id.smscode);
		btn_ok = (Button) findViewById(R.id.forgotsms);

		phoneNumber = intent.getStringExtra("ssid");

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10 * 1000); // 设置超时时间 10 秒
		ForgotUrl = this.getString(R.string.weburi) + "updatePassword";
		btn_ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// An empty box stops here with its own toast, and the equality check runs only
				// when both are filled, so an empty box and a mismatch give different messages.
				if ((txt_password1.getText().toString() != null)
						&& (txt_password1.getText().toString().length() != 0)
						&& (txt_password2.getText().toString() != null)
						&& (txt_password2.getText().toString().length() != 0)) {

					if (txt_password1.getText().toString()
							.equals(txt_password2.getText().toString())) {
						AbRequestParams params = new AbRequestParams();
						params.put("ssid", phoneNumber);
						params.put("pwd", txt_password1.getText()
								.toString());

						mAbHttpUtil.post(ForgotUrl, params,
								new AbStringHttpResponseListener() {

									// The body is read as a bare integer: 0 means failure, 1 means
									// success and opens ZalroNorActivity, 2 means a bad phone
									// format, and any other number matches no case and shows
									// nothing.
									@Override
									public void onSuccess(int statusCode,
											String content) {
										// 获取数据成功会调用这里 UI操作请在这里进行

										switch (Integer.parseInt(content)) {
										case 0:
											Toast.makeText(
													getApplicationContext(),
													"密码修改失败",
													Toast.LENGTH_SHORT)
													.show();
											break;
										case 1:
											Toast.makeText(
													getApplicationContext(),
													"密码修改成功",
													Toast.LENGTH_SHORT)
													.show();
											Intent intent = new Intent(SmarthomeChangPasswordActivity.this,
													ZalroNorActivity.class);
											startActivity(intent);
											break;
										case 2:
											Toast.makeText(
													getApplicationContext(),
													"输入的手机号码格式不正确",
													Toast.LENGTH_SHORT)
													.show();
											break;
										}
									}

									@Override
									public void onStart() {

									}

									// Transport errors show the same toast as a server reply of 0,
									// so the user cannot tell them apart.
									@Override
									public void onFailure(int statusCode,
											String content,
											Throwable error) {
										Toast.makeText(getApplicationContext(),
												"密码修改失败",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFinish() {

									}

								});

					} else {
						Toast.makeText(getApplicationContext(), "两次输入密码不一致",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "密码输入不为空",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

}
