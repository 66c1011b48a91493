/*
 * Hosts the phone or email registration page, used for either registering or resetting, inside its
 * own layout through a LocalActivityManager. onCreate reads type, mode and titleName from the
 * intent and sets the static instance, mode and loginDone. Each onResume rebuilds the embedded
 * page for currentPage. If loginDone has been set by then, it closes with result 1233, first
 * marking the account logged in when mode is 0.
 */
package unnamed;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

/*整个注册界面，根据type在子页面中显示手机注册或邮箱注册*/
public class RegisterActivity extends Activity {                 

	private Context context;

	/**
	 * Points to the newest instance; onCreate reassigns it.
	 */
	public static RegisterActivity instance = null;
	public static int mode = 0; // 0-Register ,1-Reset
	/**
	 * Cleared in onCreate. Once it is true, the next onResume finishes the activity with result
	 * 1233.
	 */
	public static boolean loginDone = false;

	private NetworkHelper helper;

	private String blankTitle = "      ";

	/**
	 * Static, so it outlives any one instance. onCreate resets it to the intent's type only when
	 * no restart is detected.
	 */
	public static int currentPage = 0;                           //当前页面，用来区别是电话注册还是邮箱注册

	public LocalActivityManager localActivityManager = null;     //LocalActivityManager:主要用来加载Activity，可用来 启动 销毁 系统中存在的Activity

	private boolean initialized = false;

	private String titleName;

	private GlobalClass app;

	/**
	 * Starts or brings back the child activity under the given id and returns its window's decor
	 * view for embedding. Depends on localActivityManager having been created in onCreate.
	 */
	public View startChildActivity(String id, Intent intent)     //开启子Activity
	{
		Window child = localActivityManager.startActivity(id, intent);
		return child.getDecorView();
	}

	public void switchPage(int page)                             //转换页面，不同的页面有一些不同的东西需要显示
	{
		View view = null;
		// Page 0 embeds PhoneRegisterActivity under id "scene", and any other value embeds
		// RegisterEmail0Activity under "task". Both receive titleName and CLEAR_TOP. The container
		// is emptied first so only one child view shows, and that view fills it (-1 is
		// MATCH_PARENT).
		RegisterActivity.currentPage = page;
		if (page == 0) {
			Intent intent = new Intent(this, PhoneRegisterActivity.class);//为了启动PhoneRegisterActivity，新建一个Intent
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("titleName", titleName);
			view = startChildActivity("scene", intent);            //电话注册页面
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(RC.get(context, "R.id.relative_layout"));  //relative_layout理解为要显示的子页面的布局
			relativeLayout.removeAllViews();
			relativeLayout.addView(view, -1, -1);
		} else {
			Intent intent = new Intent(this, RegisterEmail0Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("titleName", titleName);
			view = startChildActivity("task", intent);             //邮箱注册页面
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(RC.get(context, "R.id.relative_layout"));
			relativeLayout.removeAllViews();
			relativeLayout.addView(view, -1, -1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Taken from the intent's type extra, default 0, and copied into currentPage.
	 */
	private int type = 0;// 0-phone-0,1-email

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects a window feature requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(RC.get(context, "R.layout.layout_register"));
		instance = this;
		RegisterActivity.loginDone = false;
		helper = new NetworkHelper(this);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);                    //得到调用者传过来的数据，通过type，判断是电话还是邮箱
		mode = intent.getIntExtra("mode", 0);
		// 0-phone,1-email
		titleName = intent.getStringExtra("titleName");

		Log.d("vz", "RegisterActivity:"+titleName );
		
		app = (GlobalClass) this.getApplicationContext();
		// The child manager is created and currentPage reset to type only when the app's restart
		// check returns false.
		if (!app.CheckForRestart(this))
		{

			localActivityManager = new LocalActivityManager(this, true);
			// Passes the saved state on to the embedded child activities.
			localActivityManager.dispatchCreate(savedInstanceState);
			currentPage = type;
			Log.d("vz", GlobalFunction.getLanguageCode());
		}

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
		app.getState().setContextNow(this);
		// Rebuilds the embedded page on every resume, so returning from another screen shows the
		// current page again.
		switchPage(currentPage);

		// Checked after the page switch. In mode 0 (register) it also records the account as
		// logged in; a reset only returns 1233 to the caller.
		if (loginDone) {
			if (mode == 0) {
				GlobalFunction.SavePreferences(this, "account-login", 1);
			}
			setResult(1233);
			finish();
		}

	}

}
