/*
 * Verifies a phone number by SMS before the user picks a new password. The send button asks the
 * SMS SDK for a code and disables itself, and the confirm button submits the typed code. SDK
 * results come back through eventHandler, which wraps them in a Message for handler. A successful
 * submission opens SmarthomeChangPasswordActivity with the number in the "ssid" extra.
 */
package com.zalronor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class SmarthomeForgotPasswordActivity extends Activity {

	private Button btn_sendsms;
	private Button btn_ok;
	private EditText txt_ssid;
	private EditText txt_smscode;
	private EventHandler eventHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forgot_sms);

	// 忘记密码
		txt_ssid = (EditText) findViewById(R.id.ssid);
		txt_smscode = (EditText) findViewById(R.id.smscode);
		btn_sendsms = (Button) findViewById(R.id.sendsms);
		btn_ok = (Button) findViewById(R.id.forgotsms);

		// 初始化短信SDK
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// The SDK is initialized above, before these listeners exist, so no click reaches it
		// uninitialized.
		btn_sendsms.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if ((txt_ssid.getText() != null)
						&& (txt_ssid.getText().length() != 0)) {
					// 传手机号 并且发送验证码
					SMSSDK.getVerificationCode("86", txt_ssid.getText()
							.toString());
					// Stays disabled until handler sees a failed result, blocking repeated
					// requests while one is pending.
					btn_sendsms.setEnabled(false);
				} else {
					Toast.makeText(getApplicationContext(), "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 提交验证码
		btn_ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if ((txt_smscode.getText() != null)
						&& (txt_smscode.getText().length() != 0)) {
					// The number is read again from txt_ssid, so editing it after requesting a
					// code submits the edited number.
					SMSSDK.submitVerificationCode("86", txt_ssid.getText()
							.toString(), txt_smscode.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(), "验证码输入不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Only copies event, result and data into a Message; posting it moves the UI work
				// onto the thread that created handler, the main thread for an Activity field.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so the SDK's callbacks stop before the views go
		// away.
		SMSSDK.unregisterEventHandler(eventHandler);
		super.onDestroy();
	}

	// 创建Handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != -9 && msg.what != -8) {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				// -1：操作完成
				if (result == -1) {
					// 3：提交验证码成功，进入修改密码界面
					if (event == 3) {
						Intent intent = new Intent(SmarthomeForgotPasswordActivity.this,
								SmarthomeChangPasswordActivity.class);
						intent.putExtra("ssid", txt_ssid.getText().toString());
						startActivity(intent);
					} else if (event == 2) { // 2：获取验证码
						Toast.makeText(getApplicationContext(), "验证码以发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						((Throwable) data).printStackTrace();
					}
				} else {
					// Any result other than -1 re-enables the send button so a fresh code can be
					// requested.
					btn_sendsms.setEnabled(true);
					Toast.makeText(getApplicationContext(), "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	};
}
