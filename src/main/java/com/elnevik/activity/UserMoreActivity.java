/*
 * A more-options screen with close, about, update-check and support-call actions. onCreate builds
 * a Volley queue, a loading dialog and an UpdateFunction, and initView wires four views to one
 * listener that branches on view ID. The update check's callbacks share the dialog and
 * UpdateFunction with the activity, and onDestroy stops the queue.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.app.Config;
import com.elnevik.model.Model;
import com.elnevik.utils.T;
import com.elnevik.utils.UpdateFunction;
import com.ralneno.app.R;

public class UserMoreActivity extends Activity {
	private ImageView ivClose;
	private FrameLayout user_center_about_us;
	private FrameLayout user_center_versionCode;
	private FrameLayout user_center_server_tel;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	private UpdateFunction PUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercenter_more);
		// The application context keeps the queue from holding this activity.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name2), 0);
		PUpdate = new UpdateFunction(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so queued requests are not processed after the activity is
		// gone.
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		user_center_about_us = (FrameLayout) findViewById(R.id.user_center_about_us);
		user_center_versionCode = (FrameLayout) findViewById(R.id.user_center_versionCode);
		user_center_server_tel = (FrameLayout) findViewById(R.id.user_center_server_tel);
		MyOnclickListener mOnclickListener = new MyOnclickListener();

		ivClose.setOnClickListener(mOnclickListener);
		user_center_about_us.setOnClickListener(mOnclickListener);
		user_center_versionCode.setOnClickListener(mOnclickListener);
		user_center_server_tel.setOnClickListener(mOnclickListener);
	}

	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			// These are separate ifs, but each view has its own ID, so a click runs at most one
			// branch.
			if (mID == R.id.ivClose) {
				finish();
			}
			if (mID == R.id.user_center_about_us) {
				Intent intent = new Intent();
				intent.setClass(UserMoreActivity.this, ElneVikAboutUs.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			if (mID == R.id.user_center_versionCode) {
				StringRequest stringRequest = new StringRequest(Request.Method.GET,
						new StringBuilder(String.valueOf(Model.URL_BASE)).append("app/ver.json").toString(),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
										// Only when getServerVerCode accepts the body is
										// newVerCode compared with the installed code; for
										// example, server 12 against installed 11 starts the
										// update, while 11 against 11 shows the up-to-date
										// message.
										if (PUpdate.getServerVerCode(response)) {
									int vercode = Config.getVerCode(UserMoreActivity.this);
									if (PUpdate.newVerCode > vercode) {
										PUpdate.doNewVersionUpdate();
									} else {
										T.showShort(UserMoreActivity.this, "当前已是最新版本");
									}
								}
								// Dismissed on every reply, including one that fails to parse.
								loadingDialog.dismiss();
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors only close the dialog, and the user sees no message.
						loadingDialog.dismiss();
					}
				}
				) {

				};
				requestQueue.add(stringRequest);
				// Volley delivers callbacks later on the main thread, so either dismiss runs after
				// this show.
				loadingDialog.show();
			}
			if (mID == R.id.user_center_server_tel) {
				// ACTION_DIAL only fills in the dialer without placing the call, so no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.user_center_server_tel)));
				startActivity(intent);
			}
		}
	}
}
