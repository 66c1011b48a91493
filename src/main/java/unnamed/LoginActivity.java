/*
 * Hosts the login screen as two embedded activities: one for the phone tab and EmailLoginActivity
 * for the mail tab. They are started through a LocalActivityManager, their window views become
 * pages of a ViewPager, and selectTab recolors the two tab buttons to match. Launch extras decide
 * the first tab and how the back key behaves. On each resume the pager follows
 * RegisterActivity.currentPage, and once RegisterActivity.loginDone is set the screen clears it
 * and closes with result 1233. Every finish also hands any camera access token to the EzvizAPI
 * singleton.
 */
package unnamed;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.device.camera.CameraDriver;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;

public class LoginActivity extends Activity {
    /**
     * Set to the newest instance in onCreate, so other code can reach this screen statically.
     */
    public static LoginActivity instance = null;
    /** When true, registering skips the SMS and goes on even when the server refuses the code. Nothing sets it. */
    public static boolean active = false;
    /**
     * Created in onCreate in single mode, so only the current embedded activity is kept resumed.
     * It owns both login pages.
     */
    private LocalActivityManager activityManager = null;
    /**
     * Static so other classes can move the pager. It stays null until initPager runs and is
     * replaced by each new instance.
     */
    public static ViewPager pager = null;

    private Context context;
    /**
     * Text of the back label. It is replaced by the 'parentname' extra and falls back to six
     * spaces when that extra is absent.
     */
    private String parentName = "      ";
    private GlobalClass appState;//全局
    private NetworkHelper apiClient;//网络

    /**
     * 'mode' extra. When true, onKeyDown takes over the back key.
     */
    private boolean mode = false;
    /**
     * Only matters when mode is true. It picks between returning result 12340 and ending the
     * process.
     */
    private boolean firstMode = false;
    /**
     * 'type' extra naming the first tab shown: 0 is the phone tab, and any other value is the mail
     * tab.
     */
    private int type = 0;
    private boolean register = false;
    private boolean enableBack = false;

    /**
     * Starts or reuses the embedded activity registered under the given id and returns its window
     * decor view, so that activity's UI can be placed in the pager as a plain View.
     */
    private View startLocalActivity(String strActivityId, Intent intent) {
        return activityManager.startActivity(strActivityId, intent).getDecorView();
    }

    /**
     * Page order matters: index 0 must be the phone-side activity and index 1 EmailLoginActivity,
     * because selectTab and both tab buttons address pages by these numbers.
     */
    private void initPager() {
        pager = (ViewPager) findViewById(RC.get(context, "R.id.viewpage"));
        ArrayList<View> list = new ArrayList<View>();
        Intent intent;
        //Activity1
        intent = new Intent(this, LoginActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        list.add(startLocalActivity("Login0", intent));
        //Activity2
        intent = new Intent(this, EmailLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        list.add(startLocalActivity("Login1", intent));
        //Pager
        PageListAdapter adapter = new PageListAdapter(this, list);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Applies the starting tab from the 'type' extra. For example, type 1 opens on the mail
        // page with the mail button highlighted.
        selectTab(type);
    }

    /**
     * Moves the pager, then restyles both buttons. The chosen button gets a light background with
     * main-color text, and the other gets the translucent main color with light text. Only 0 means
     * the phone tab; 1 or any other value highlights the mail tab.
     */
    final void selectTab(int position) {
        Button textView1 = (Button) findViewById(RC.get(context, "R.id.button_mail"));
        Button textView0 = (Button) findViewById(RC.get(context, "R.id.button_phone"));
        pager.setCurrentItem(position);
        if (position == 0) {
            textView0.setBackgroundColor(getResources().getColor(
                    RC.get(context, "R.color.lightwhite")));
            textView0.setTextColor(getResources().getColor(
                    RC.get(context, "R.color.maincolor")));
            textView1.setBackgroundColor(getResources().getColor(
                    RC.get(context, "R.color.maincoloralpha")));
            textView1.setTextColor(getResources().getColor(
                    RC.get(context, "R.color.lightwhite")));
        } else {
            textView0.setBackgroundColor(getResources().getColor(
                    RC.get(context, "R.color.maincoloralpha")));
            textView0.setTextColor(getResources().getColor(
                    RC.get(context, "R.color.lightwhite")));
            textView1.setBackgroundColor(getResources().getColor(
                    RC.get(context, "R.color.lightwhite")));
            textView1.setTextColor(getResources().getColor(
                    RC.get(context, "R.color.maincolor")));
        }
    }

    /**
     * Finishes first, then reads the camera master's access token and gives it to EzvizAPI when it
     * is not null. Any exception is only logged, so closing cannot fail here.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            String token = CameraMasterHelper.getAccessToken(CameraDriver
                    .getCameraMaster(appState,
                            CameraDriver.SDK_MANUFACTORY_EZVIZ));
            if (token != null) {
                Log.d("vz", "accessToken:set");
                EzvizAPI.getInstance().setAccessToken(token);
            }
        } catch (Exception e) {
            Log.d("vz", "accessTokenFail:" + e.toString());
        }
    }

    /**
     * Result codes 1232 and 1233 from a child screen are passed on unchanged, with their data, to
     * whoever opened this screen, and this screen then closes. All other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("vz", "onActivityResult:LoginActivity");
        if (resultCode == 1232) {
            setResult(resultCode, data);
            finish();
        }
        if (resultCode == 1233) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_login"));
        instance = this;
        apiClient = new NetworkHelper(this);
        //Intent
        Intent myIntent = getIntent();
        register = myIntent.getBooleanExtra("register", false);
        mode = myIntent.getBooleanExtra("mode", false);
        firstMode = myIntent.getBooleanExtra("firstmode", false);
        parentName = myIntent.getStringExtra("parentname");
        enableBack = myIntent.getBooleanExtra("enableBack", false);
        type = myIntent.getIntExtra("type", 0);
        //activity
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        //appState
        appState = ((GlobalClass) getApplicationContext());
        // When the application reports a restart, setup stops here and no listeners or pages are
        // created.
        if (appState.CheckForRestart(this)) {
            return;
        }
        TextView textView1 = (TextView) findViewById(RC.get(context, "R.id.textView_back"));

        // getStringExtra returns null when the extra is missing, which overwrites the field
        // default, so the blank label is restored here.
        if (parentName == null) {
            parentName = "      ";
        }
        textView1.setText(parentName);

        textView1.setOnClickListener(new BackClickListener(this));
        Button button_close = (Button) findViewById(RC.get(context, "R.id.button_back"));
        button_close.setOnClickListener(new CloseClickListener(this));

        Button button1 = (Button) findViewById(RC.get(context, "R.id.button_mail"));
        button1.setOnClickListener(new PageOneClickListener(this));
        Button button0 = (Button) findViewById(RC.get(context, "R.id.button_phone"));
        button0.setOnClickListener(new PageZeroClickListener(this));
        // Built last, after the tab buttons exist, because selectTab looks those buttons up.
        initPager();
    }

    /**
     * Only the back key is intercepted, and only when mode is true. With firstMode the screen
     * returns 12340 and closes; otherwise System.exit(0) ends the whole process. Other keys, or
     * mode false, fall through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("vz", "LoginActivity-mode:" + mode);
        if (mode && keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstMode) {
                setResult(12340);
                finish();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
        appState.getState().setContextNow(this);
        // Jumps without animation to the page shared through RegisterActivity, then checks the
        // shared loginDone flag.
        pager.setCurrentItem(RegisterActivity.currentPage, false);
        if (RegisterActivity.loginDone) {
            // Cleared before closing so the flag is consumed once. With registration mode 0,
            // 'account-login' is saved as 1 first.
            RegisterActivity.loginDone = false;
            if (RegisterActivity.mode == 0) {
                Log.d("vz", "LA:RG");
                GlobalFunction.SavePreferences(this, "account-login", 1);
            }
            // Uses the same code that onActivityResult forwards, so the caller sees 1233 from
            // either path.
            setResult(1233);
            finish();
        }
    }
}
