/*
 * Registers a new account after checking that the phone number and both password boxes are filled
 * and the two passwords match, then posts ssid and pwd to the register endpoint. The JSON reply is
 * parsed into UserDto. On code 1 the returned uuid, phone, password, time and a logged-in flag are
 * saved through UserSDDao, the uuid also goes to Info, and SmartHomeDalronexActivity starts with
 * visible set to false. A progress dialog opened in onStart is removed on success or failure.
 */
package com.zalronor;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.dalronex.global.GlobalFunction;
import com.dalronex.global.Info;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.zalronor.dao.UserSDDao;
import com.zalronor.dto.UserDto;
import com.zalronor.mode.UserInfoMode;
import com.brinozo.selfdefinewidget.RoundedImageView;

import java.util.List;

public class SmarthomeRegisterActivity extends AbActivity {

	private EditText et_pwd1;
	private EditText et_pwd2;
	private EditText et_ssid;
	private boolean isPasswordShowFlag = false;
	private AbHttpUtil mAbHttpUtil = null;
	private String url;
	private Info user = null;

	private UserSDDao userinfodao = null;

	private static final String TAG = "SmarthomeRegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);

		et_ssid = (EditText) findViewById(R.id.ssid);
		et_pwd1 = (EditText) findViewById(R.id.smscode);
		et_pwd2 = (EditText) findViewById(R.id.pswd2);

		url = this.getString(R.string.weburi) + "register";

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		user = new Info();

		userinfodao = new UserSDDao(this);
		// The corner radius and the container's width and height go through the same dip2px call,
		// so a radius of 40 against an 80 by 80 box is exactly half the side.
		RoundedImageView imageView1 = (RoundedImageView) SmarthomeRegisterActivity.this
				.findViewById(R.id.imageView_avatar);
		imageView1.setCornerRadius(GlobalFunction.dip2px(
				SmarthomeRegisterActivity.this, 40, true));
		LinearLayout ly = (LinearLayout) findViewById(R.id.lly_avatar);
		// The cast requires lly_avatar's parent in layout_register to be a RelativeLayout, or a
		// ClassCastException is thrown here.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ly.getLayoutParams();
		param.width = GlobalFunction.dip2px(SmarthomeRegisterActivity.this, 80,
				true);
		param.height = GlobalFunction.dip2px(SmarthomeRegisterActivity.this, 80,
				true);
		ly.setLayoutParams(param);

		Button register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new Button.OnClickListener() {
			// Each empty field stops the chain with its own toast, both password boxes share the
			// passwordhints message, and the match check runs only when all three are filled.
			public void onClick(View v) {
				// 验证手机号码
				if ((et_ssid.getText().toString() != null)
						&& (et_ssid.getText().toString().length() != 0)) {
					// 验证密码
					if ((et_pwd1.getText().toString() != null)
							&& (et_pwd1.getText().toString().length() != 0)) {
						if ((et_pwd2.getText().toString() != null)
								&& (et_pwd2.getText().toString().length() != 0)) {
							// 判断两次密码是否一致
							if (!et_pwd1.getText().toString().equals(et_pwd2
									.getText().toString())) {
								AbToastUtil.showToast(
										SmarthomeRegisterActivity.this,
										R.string.passwordhintsnosame);
							} else {
								AbRequestParams params = new AbRequestParams();
								params.put("ssid", et_ssid.getText().toString());
								params.put("pwd", et_pwd1.getText().toString());

								mAbHttpUtil.post(url, params,
										new AbStringHttpResponseListener() {

											@Override
											public void onSuccess(
													int statusCode,
													String content) {
												// 获取数据成功会调用这里 UI操作请在这里进行
												Log.d(TAG, content);
												// The dialog from onStart is removed before parsing,
												// so it closes whatever code the reply carries.
												AbDialogUtil.removeDialog(SmarthomeRegisterActivity.this);
												
												Gson gson = new Gson();
												UserDto msg = gson.fromJson(
														content, UserDto.class);
												switch (msg.getJson()) {
												case 1: // 注册成功
													// The record is filled from the fields as they read
													// when the reply arrives, not when the request was
													// sent.
													UserInfoMode useruuid = new UserInfoMode();
													useruuid.setUuid(msg.getUuid());
													useruuid.setLogined(true);
													useruuid.setCreateTime(Times());
													useruuid.setSsid(et_ssid.getText().toString());
													useruuid.setPwd(et_pwd1.getText().toString());
													Save(useruuid);

													Info.setUuid(msg.getUuid());
													AbToastUtil.showToast(
															SmarthomeRegisterActivity.this,
															R.string.registersuccess);
													Intent it = new Intent(
															SmarthomeRegisterActivity.this,
															SmartHomeDalronexActivity.class);
													it.putExtra("visible", false);
													startActivity(it);
													break;
												case 2:
													AbToastUtil
															.showToast(
																	SmarthomeRegisterActivity.this,
																	R.string.registerext);
													break;
												case 0:
													AbToastUtil
															.showToast(
																	SmarthomeRegisterActivity.this,
																	R.string.registereronum);
													break;
												// Codes other than 0, 1 and 2 do nothing, leaving
												// the user on this screen with no message.
												default:

													break;
												}
											}

											@Override
											public void onStart() {
												AbDialogUtil
														.showProgressDialog(
																SmarthomeRegisterActivity.this,
																0, "正在查询...");
											}

											@Override
											public void onFailure(
													int statusCode,
													String content,
													Throwable error) {
												// The toast shows error.getMessage() as is, so its
												// text comes from the HTTP library's exception.
												AbDialogUtil.removeDialog(SmarthomeRegisterActivity.this);
												AbToastUtil.showToast(
														SmarthomeRegisterActivity.this,
														error.getMessage());
											}

											@Override
											public void onFinish() {

											}

										});
							}
						} else {
							AbToastUtil.showToast(
									SmarthomeRegisterActivity.this,
									R.string.passwordhints);
						}
					} else {
						AbToastUtil.showToast(SmarthomeRegisterActivity.this,
								R.string.passwordhints);
					}

				} else {
					AbToastUtil.showToast(SmarthomeRegisterActivity.this,
							R.string.inputphonenumtipsisnull);
				}
			}

		});

	}

	// 保存用户信息到本地数据库
	public void Save(UserInfoMode userinfos) {
		// Each call opens, inserts and closes in that order, so the database is held only for this
		// one insert.
		userinfodao.startWritableDatabase(false);
		userinfodao.insert(userinfos);
		userinfodao.closeDatabase();

	}

	// 获取系统时间
	public String Times() {
		// Builds the string from Time fields without zero padding; Time counts months from 0,
		// hence the +1, so month 0 gives "1" and minute 7 gives "7", not "07".
		Time t = new Time();
		t.setToNow();
		String time = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
				+ t.hour + ":" + t.minute + ":" + t.second;
		return time;
	}

	// 从本地数据库读取已保存用户的UUID，没有记录时设为 "false"
	public void login_true() {
		// The database is closed before the list is used, so the loop works only on the returned
		// rows.
		userinfodao.startReadableDatabase();
		List<UserInfoMode> Ilist = userinfodao.queryList();
		userinfodao.closeDatabase();
		if ((Ilist != null) && (Ilist.size() != 0)) {
			// Each row overwrites the previous uuid, so the last row in query order wins: with
			// rows A then B, Info holds B's uuid; a null list takes the "false" branch too.
			for (UserInfoMode userinfos : Ilist) {
				Info.setUuid(userinfos.getUuid());
			}
		} else {
			Info.setUuid("false");
		}
	}
}
