package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.smarthome.callback.SmarthomeCallback;
import com.zalronor.ZalroNorActivity;
import com.zalronor.dao.UserSDDao;

import unnamed.LoginActivity;

/**
 * Launch entry point that routes either straight to MainActivity or through the login screen,
 * depending on the "visible" extra; at the start a stored phone account logs in first.
 */
public class SmartHomeDalronexActivity extends Activity {
	public static Drawable avatar = null;
	public static String nickName = "Demouser";
	public static String account = "Demouser";
	public static String password = "Demouser";
	public static boolean visible = false;
	GlobalClass gC;
	private String parentname = "      ";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Message msg;
		super.onActivityResult(requestCode, resultCode, data);

		// 1232 (logged in) and 1233 (registered) go on to MainActivity in mode 1 or 0 with the
		// profile the login screen saved; 12340 (back on the login screen) closes this screen too
		if (resultCode == 1232 || resultCode == 1233) {
			visible = false;
			nickName = GlobalFunction.LoadPreferences(this, "account-nickname");
			String email = GlobalFunction.LoadPreferences(this, "account-email");
			account = email.length() > 0 ? email : GlobalFunction.LoadPreferences(this, "account-phone");
		}
		if (resultCode == 1232) {
			msg = new Message();
			msg.what = 10;
			msg.arg1=1;
			myHandler.sendMessage(msg);
		}
		if (resultCode == 1233) {
			msg = new Message();
			msg.what = 10;
			msg.arg1=0;
			myHandler.sendMessage(msg);
		}
		if (resultCode == 12340) {
			Log.d("vz", "RESULT_EXIT_PROGRAM");
        	finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// A missing extra counts as false, which takes the direct MainActivity route.
		visible = intent.getBooleanExtra("visible", false);
		
		gC =(GlobalClass)getApplicationContext();
        gC.getState().setRamCheck((byte) 1);
        // Routing only starts when CheckForRestart reports false; this message has no arg1, so the
        // mode sent on is 0.
        if(!gC.CheckForRestart(this)){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					myHandler.sendEmptyMessage(10);
				}
			}, 1);
        }
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Intent intent;
				
				GlobalFunction.LoadSettingOfInteger(gC, "account-login");
				gC.getSettings().checkpStore();
				GlobalFunction.getUserId(SmartHomeDalronexActivity.this);
				if(!visible)
				{
					intent = new Intent(SmartHomeDalronexActivity.this,
							MainActivity.class);
					intent.putExtra("mode", msg.arg1);
					startActivityForResult(intent, 1);
					// a stored phone account logs in above the tabs: its screen's own start (login_true)
					// installs the account callbacks and comes back here on to MainActivity
					if(SmarthomeCallback.dbListener == null && storedLogin())
						startActivity(new Intent(SmartHomeDalronexActivity.this, ZalroNorActivity.class));
					// This activity closes here, so only the login route stays open to receive the
					// result codes handled in onActivityResult.
					finish();
				}else{
					intent = new Intent(SmartHomeDalronexActivity.this,
							LoginActivity.class);
					intent.putExtra("mode", true);
					intent.putExtra("firstmode", true);
					startActivityForResult(intent, 1);
					
				}
				
				break;
			}
		}
	};

	/** Whether ZalroNorActivity's user table holds a logged-in account (the row its login_true reads). */
	private boolean storedLogin() {
		UserSDDao users = new UserSDDao(this);
		users.startReadableDatabase();
		boolean stored = users.queryList(new String[] { "id" }, "logined = ?", new String[] { "true" }, null, null, null, "1").size() > 0;
		users.closeDatabase();
		return stored;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
