package com.elnevik.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnevik.fragment.MyFragmenttwo;
import com.elnevik.model.Model;
import com.elnevik.utils.SPUtils;
import com.ralneno.app.R;
import com.tencent.tauth.Tencent;

/**
 * Main screen of the home-service part: the tabs 光明服务 (ElneVikServiceActivity) and 会员中心
 * (MemberCenterActivity), and on the first start the guide page over them (a tap closes it).
 */
public class MainActivity extends FragmentActivity {
	private static final String APP_ID = "100000000";
	public static Tencent mTencent;
	private LocalActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elnevik_main);
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		// 恢复登录状态
		Model.TOKEN = SPUtils.get(this, "token", "");
		Model.UID = SPUtils.get(this, "uid", "");

		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(v.getId() == R.id.tab_member ? 1 : 0);
			}
		};
		findViewById(R.id.tab_service).setOnClickListener(tabListener);
		findViewById(R.id.tab_member).setOnClickListener(tabListener);
		showTab(0);

		if (!"1".equals(SPUtils.get(this, "guide", ""))) {
			final View guide = findViewById(R.id.guide);
			final MyFragmenttwo page = new MyFragmenttwo(this);
			guide.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction().add(R.id.guide, page).commit();
			guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guide.setVisibility(View.GONE);
					getSupportFragmentManager().beginTransaction().remove(page).commit();
					SPUtils.put(MainActivity.this, "guide", "1");
				}
			});
		}
	}

	/** Shows tab 0 (光明服务) or 1 (会员中心); the other screen is paused. */
	private void showTab(int i) {
		Intent intent = new Intent(this, i == 0 ? ElneVikServiceActivity.class : MemberCenterActivity.class);
		View view = manager.startActivity(i == 0 ? "service" : "member", intent).getDecorView();
		FrameLayout content = (FrameLayout) findViewById(R.id.content);
		content.removeAllViews();
		content.addView(view, -1, -1);
		((TextView) findViewById(R.id.tab_service)).setTextColor(i == 0 ? Color.rgb(243, 151, 0) : Color.GRAY);
		((TextView) findViewById(R.id.tab_member)).setTextColor(i == 1 ? Color.rgb(243, 151, 0) : Color.GRAY);
	}

	/** The held screens start their screens through here, so their results come back here. */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity current = manager.getCurrentActivity();
		if (current instanceof ElneVikServiceActivity) {
			((ElneVikServiceActivity) current).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
