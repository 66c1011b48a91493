/*
 * Adds an Ezviz camera in several steps, with the SDK's screens and broadcasts driving each step.
 * onCreate registers a receiver for the SDK's add-device-success broadcast and opens the SDK login
 * page. A button tap posts a delayed message that reads the SDK access token and passes it to
 * getCameraList, which stores it on the camera Master and opens the SDK scanner. When the SDK
 * broadcasts the scanned serial, addDevice fetches that camera on a worker thread, reuses or
 * inserts a matching Slave, links it to the shared static cameraMaster, and opens the room screen.
 * Results from the room and register screens return through onActivityResult, so getCameraList
 * must have set cameraMaster before any new Slave is linked.
 */
package com.dalronex.device.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.content.BroadcastReceiver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.AddMyDeviceRoomActivity;
import com.dalronex.tools.RC;
import com.videogo.openapi.EzvizAPI;
import com.videogo.scan.main.CaptureActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import unnamed.NetworkHelper;

/**
 * 添加萤石摄像头
 *
 */
public class AddCam1FirstActivity extends Activity {

    /**
     * Public static list that addDevice only clears; nothing in this class adds to it.
     */
    public static ArrayList<Slave> cameraSlave = new ArrayList<Slave>();
    /**
     * Shared camera Master, set or created by getCameraList; addDevice links new cameras to it, so
     * it must already be set when the scan broadcast arrives.
     */
    public static Master cameraMaster = null;
    private static boolean isFirst = false;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so one registration lasts
     * the activity's lifetime.
     */
    private MessageReceiver receiver = null;
    /**
     * Back-label text, replaced by the caller's "parentname" extra; blanks are the fallback when
     * that extra is missing.
     */
    private String parentname = "      ";
    Context ct;
    GlobalClass gC;
    private String TAG = "AddCam1FirstActivity";

    /**
     * Static nested receiver holding an explicit activity reference; it forwards each scanned
     * serial to addDevice.
     */
    public static class MessageReceiver extends BroadcastReceiver {
        final AddCam1FirstActivity activity;

        public MessageReceiver(AddCam1FirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The SDK puts the new device's serial in this extra; it is logged and then passed on
            // as is.
            String deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
            Log.d("vz",deviceSerial);
            activity.addDevice(deviceSerial);
        }
    }

    /**
     * Asks CameraDriver for camera number 1 of the serial; the callback below runs on the worker
     * thread that getCamera starts, not on the UI thread.
     */
    final void addDevice(final String deviceSerial) {

        CameraDriver.getCamera(gC,CameraDriver.SDK_MANUFACTORY_EZVIZ,1,deviceSerial,new ResultListener() {
            @Override
            public void receive(ArrayList<Object> clist) {
                cameraSlave.clear();
                // Only the first entry is read; getCamera adds at most one Slave per call.
                Object o = clist.get(0);
                Slave cs = (Slave)o;
                boolean has = false;
                // 已存在相同设备时沿用已有的实体
                for(Slave tempcs:gC.getDevicelist().getSlaveList()) {
                    if(CameraSlaveHelper.isEqual(tempcs, (Slave)o)) {
                        cs = tempcs;
                        has = true;
                        break;
                    }
                }
                // For a camera not yet known, sets the camera type, persists it, adds it to the
                // global slave list, then links it to cameraMaster and persists the master so the
                // link survives.
                if(!has) {
                    cs.setSlave_type(GlobalFunction.DEVICE_TYPE_CAMERA);
                    cs.insert();
                    gC.getDevicelist().getSlaveList().add(cs);
                    cameraMaster.addSlaveIfNotExist(cs);
                    cameraMaster.update();
                    Log.d("vz", "cm:" + cameraMaster.getSlavesFromGlobal().get(0));
                    Log.d("vz", "cs insert:" + cs.getId());
                }

                // Runs for both reused and new cameras; request code 1 sends the room screen's
                // result back to onActivityResult, which decides whether to finish.
                Intent intent = new Intent(AddCam1FirstActivity.this, AddMyDeviceRoomActivity.class);
                //传递父界面(当前界面)名字
                intent.putExtra("parentname", getString(RC.get(ct, "R.string.Back")));
                intent.putExtra("id", cs.getId());
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 消息处理器
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1, posted 500 ms after the button tap, is the only one handled; any other
            // value is ignored.
            switch (msg.what) {
                case 1:
                    HttpAccessToken(AddCam1FirstActivity.this);
                    break;
            }
        }
    };

    private void animationInit(){
        int MEASURE_SPEC_0 = GlobalFunction.dip2px(this, 10, true);
        ImageView wifi1View = (ImageView)findViewById(RC.get(ct, "R.id.imageView2"));
        Animation WifiScale = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,
                MEASURE_SPEC_0,MEASURE_SPEC_0);
        WifiScale.setDuration(200);
        WifiScale.setRepeatCount(Animation.INFINITE);
        WifiScale.setRepeatMode(Animation.REVERSE);
        wifi1View.startAnimation(WifiScale);

        ImageView wifi2View = (ImageView)findViewById(RC.get(ct, "R.id.imageView4"));
        Animation WifiTranslate = new TranslateAnimation(0.1f,13.0f,0.0f,0.0f);
        WifiTranslate.setDuration(1500);
        WifiTranslate.setRepeatCount(Animation.INFINITE);
        WifiTranslate.setRepeatMode(Animation.RESTART);
        wifi2View.startAnimation(WifiTranslate);
    }

    /**
     * Reuses the Ezviz camera Master found in the global list, or creates, inserts and registers a
     * new one so later getCameraMaster lookups find it. It then stores phone, device type,
     * manufactory and token on it, persists it, gives the same token to the SDK and opens the
     * scanner whose broadcast triggers addDevice.
     */
    private void getCameraList(final String accessToken, String phone) {

        cameraMaster = CameraDriver.getCameraMaster(gC,CameraDriver.SDK_MANUFACTORY_EZVIZ);

        if(cameraMaster == null) {
            cameraMaster = new Master(gC);
            cameraMaster.insert();
            gC.getDevicelist().getMasterList().add(cameraMaster);
        }

        CameraMasterHelper.set(cameraMaster,phone, GlobalFunction.ACCESSDEVICE_CAMERA,
                CameraDriver.SDK_MANUFACTORY_EZVIZ,accessToken);
        cameraMaster.update();

        EzvizAPI.getInstance().setAccessToken(accessToken);
        Log.d("vz", "+accessToken");
        startActivity(new Intent(AddCam1FirstActivity.this, CaptureActivity.class));
    }

    /**
     * Takes the token that the SDK singleton already holds after its login page, together with the
     * phone kept statically by CameraRegisterActivity, and always returns 200 without checking
     * either value.
     */
    public int HttpAccessToken(Context context) {
        getCameraList(EzvizAPI.getInstance().getAccessToken(),CameraRegisterActivity.phone);
        return 200;

    }

    /**
     * Posts an empty parameter list and reads "code" from the JSON reply; that code is returned
     * unless parsing or the request throws, in which case a network toast is shown and 0 is
     * returned.
     */
    public int HttpAccessToken3(Context context) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String result = new NetworkHelper(context).postParams(params,
                "https://www.vendor.example/3rdPartyDevice/ezviz/accessToken/");

        int reCode = 0;
        try {
            JSONObject jsonStr = (JSONObject) new JSONObject(result);
            // 返回状态码
            int code = jsonStr.getInt("code");
            reCode = code;
            // 获取返回码
            if (code == 200) {
                // 获取返回Result
                JSONObject jsonResultStr = (JSONObject) jsonStr.get("result");
                // 获取返回Result 中的 Data
                JSONObject jsonDataStr = (JSONObject) jsonResultStr.get("data");
                // 获取手机号
                CameraRegisterActivity.phone = jsonDataStr.getString("phone");
                getCameraList(jsonDataStr.getString("accessToken"),CameraRegisterActivity.phone);

            } else if (code == CameraRegisterActivity.EZVIZ_ACCOUNT_UNBOUND
                    || code == CameraRegisterActivity.EZVIZ_ACCOUNT_UNVERIFIED) {
                // 萤石帐号待绑定手机或待激活
                // 获取返回Result
                JSONObject jsonResultStr = (JSONObject) jsonStr.get("result");
                // 获取返回Result 中的 Data
                JSONObject jsonDataStr = (JSONObject) jsonResultStr.get("data");
                // 获取手机号
                CameraRegisterActivity.phone = jsonDataStr.getString("phone");

                final Intent intent = new Intent(gC, CameraRegisterActivity.class);
                intent.putExtra("type", 1);    //跳转页面判断
                intent.putExtra("tips", getString(RC.get(ct, "R.string.camerafirstaddtips")));
                //跳转到手机注册页
                startActivityForResult(intent, 1);
                overridePendingTransition(
                        RC.get(ct, "R.anim.push_bottom_in"),
                        RC.get(ct, "R.anim.push_bottom_out"));
            } else if (code == CameraRegisterActivity.EZVIZ_TOKEN_EXPIRED) {
                final Intent intent = new Intent(gC, CameraRegisterActivity.class);
                intent.putExtra("type", 2);    //跳转页面判断
                intent.putExtra("tips", jsonStr.getString("msg"));
                //跳转到手机注册页
                startActivityForResult(intent, 1);
                overridePendingTransition(
                        RC.get(ct, "R.anim.push_bottom_in"),
                        RC.get(ct, "R.anim.push_bottom_out"));
            } else if (code == CameraRegisterActivity.EZVIZ_ACCOUNT_UNBOUND_WITH_NO_PHONE) {
                final Intent intent = new Intent(gC, CameraRegisterActivity.class);
                intent.putExtra("type", 1);    //跳转页面判断
                intent.putExtra("tips", getString(RC.get(ct, "R.string.camerafirstaddtips")));
                //跳转到手机注册页
                startActivityForResult(intent, 1);
                overridePendingTransition(
                        RC.get(ct, "R.anim.push_bottom_in"),
                        RC.get(ct, "R.anim.push_bottom_out"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("vz",e.toString());
            //提示网络异常
            GlobalFunction.pToast(context, context.getString(
                    RC.get(ct, "R.string.networkabnormal")));
            reCode = 0;
        }

        return reCode;
    }

    /**
     * 重载Activity回调
     * //添加了后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored whatever the result code.
        if (data != null) {
            Log.d(TAG, "onActivityResult");
            // Room screen finished: passes the result up and closes this screen, unless the extra
            // "isRestart" is true, in which case this screen stays open.
            if (resultCode == RESULT_OK) { //摄像头添加完成
                if (!data.getBooleanExtra("isRestart", false)) { //导航搜索重启
                    setResult(resultCode, data);
                    this.finish();
                }
            }
            // Register screen succeeded: its phone and token restart getCameraList exactly as a
            // fresh token would.
            if (resultCode == CameraRegisterActivity.RESULT_SUCCESS ) {
                String phone = data.getStringExtra("phone");
                String accessToken = data.getStringExtra("accessToken");
                getCameraList(accessToken,phone);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before any RC.get call below, since each lookup takes it as its context.
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_addcam1"));

        // Registration comes before the CheckForRestart return, so onDestroy's unregisterReceiver
        // always has a matching registration.
        IntentFilter iFilter = new IntentFilter();
        receiver = new MessageReceiver(this);
        //注册广播
        iFilter = new IntentFilter();
        iFilter.addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
        this.registerReceiver(receiver, iFilter);

        parentname = getIntent().getStringExtra("parentname");
        // Assigned before the early return, so onResume can use it even when the view setup below
        // is skipped.
        gC = (GlobalClass)getApplicationContext();
        if (gC.CheckForRestart(this))
            return;
        TextView TextViewBack = (TextView) findViewById(
                RC.get(ct, "R.id.textView_back"));
        // The extra is null when the caller passed none; the blank default keeps the label's
        // layout.
        if (parentname == null) {
            parentname = "      ";
        }
        TextViewBack.setText(parentname);
        TextViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddCam1FirstActivity.this.finish();
            }
        });

        Button ButtonBack1 = (Button) findViewById(
                RC.get(ct, "R.id.button_back"));
        ButtonBack1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddCam1FirstActivity.this.finish();
            }
        });

        ((Button) findViewById(
                RC.get(ct, "R.id.button1"))).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalFunction.pToast(
                                AddCam1FirstActivity.this,
                                getString(RC.get(ct, "R.string.pleasewait")));

                        // Shows the wait toast first, then lets myHandler run HttpAccessToken half
                        // a second later.
                        myHandler.sendEmptyMessageDelayed(1, 500);
                    }
                });

        // Opens the SDK login page on entry; HttpAccessToken later reads the token this login
        // leaves in the SDK singleton.
        EzvizAPI.getInstance().gotoLoginPage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Records this activity as the current context in the app state on every resume.
        gC.getState().setContextNow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
