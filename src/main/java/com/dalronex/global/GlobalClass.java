/*
 * Creates the app-wide parameter holders when the process starts and sets up the device list's
 * database, the shared strings and the EzvizAPI client. It then restores a saved access token if
 * one exists and starts the push server. Activities reach the holders through the getters; only
 * getSettings and getState rebuild their holder when it is null. databaseUpdate backs up the
 * SD-card database and notifies a registered listener. CheckForRestart lets an activity close
 * itself after a failed RAM check.
 */
package com.dalronex.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dalronex.database.ios.BackupDB;
import com.dalronex.database.ios.DatabaseContext;
import com.dalronex.database.ios.SdCardDBHelper;
import com.dalronex.device.camera.CameraDriver;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.global.paramclass.ButtonGlobalParam;
import com.dalronex.global.paramclass.DatabaseParam;
import com.dalronex.global.paramclass.DeviceControlParam;
import com.dalronex.global.paramclass.DeviceListParam;
import com.dalronex.global.paramclass.SettingGlobalParam;
import com.dalronex.global.paramclass.StateGlobalParam;
import com.dalronex.global.paramclass.ViewGroupGlobalParam;
import com.smarthome.callback.SmarthomeCallback;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.openapi.EzvizAPI;

public class GlobalClass extends Application {

	private String TAG = "GlobalClass";
	
	private StateGlobalParam state;
	private ButtonGlobalParam buttons;
	private SettingGlobalParam settings;
	private ViewGroupGlobalParam viewParam;
	private DeviceControlParam devices;
	private DeviceListParam devicelist;
	
	private int resultCode = 0;
	
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private DatabaseParam database;
	
	/**
	 * Assigned the application object at the start of onCreate, so it is null until then; being
	 * static, it can be reached by code that holds no Context.
	 */
	public static Context context;
	
	/**
	 * APP_KEY is passed to EzvizAPI.init in onCreate, and API_URL and WEB_URL go to setServerUrl,
	 * so changing them afterwards does not reach the client that is already set up.
	 */
	public static String APP_KEY = "YOUR_EZVIZ_APP_KEY";
    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://auth.ys7.com";
	
	@Override
	public void onCreate() {
		super.onCreate();	
		
		context = this;
		/*定义Param*/		
		//app initial
		viewParam = new ViewGroupGlobalParam();
		buttons = new ButtonGlobalParam(this);
		devices = new DeviceControlParam(this);
		settings = new SettingGlobalParam(this);
		state = new StateGlobalParam();
		
		// DatabaseParam opens its writable and readable handles in its constructor, so the
		// database is already open before the device list below is built and initialised.
		database = new DatabaseParam(this);
		
		devicelist = new DeviceListParam(this);
		
		devicelist.DataBaseInit();
		
		GlobalFunction.InitString(this);
		EzvizAPI.init(this, APP_KEY, "");
        EzvizAPI.getInstance().setServerUrl(API_URL, WEB_URL);
     // 登录后，获取上次保存的token
        try {
            // A null token is skipped, and any exception is only logged, so startup continues with
            // no access token set on the client.
            String accessToken = CameraMasterHelper.getAccessToken(CameraDriver.getCameraMaster(this, CameraDriver.SDK_MANUFACTORY_EZVIZ));
            if (accessToken!=null) {
        		Log.d("vz","accessToken loaded");
                EzvizAPI.getInstance().setAccessToken(accessToken);
            }            
        } catch (Exception e) {
            Log.d("vz", "accessTokenFail:" + e.toString());
        }
        
        AndroidpnUtils.startPushServer(this);
      
		Log.d("vz", "EZVIZ START");
		
	}
	
	/**
	 * Backs up the database and notifies the registered listener.
	 */
	public void databaseUpdate(Context ct) {
		// The passed context is wrapped in DatabaseContext for SdCardDBHelper; the listener, if
		// registered, is called only after backup() returns and receives BackupDB.filename.
		DatabaseContext dbContext = new DatabaseContext(ct);
		SdCardDBHelper helper = new SdCardDBHelper(dbContext, SdCardDBHelper.DATABASE_NAME);
		new BackupDB(this, helper).backup();
		if (SmarthomeCallback.dbListener != null) {
			SmarthomeCallback.dbListener.onUpdate(ct, BackupDB.filename);
		}
	}
	
	public ButtonGlobalParam getButtons() {
		return buttons;
	}

	public DatabaseParam getDatabase() {
		return database;
	}

	public DeviceListParam getDevicelist() {
		return devicelist;
	}

	public DeviceControlParam getDevices() {
		return devices;
	}

	public int getResultCode() {
		return resultCode;
	}

	public SettingGlobalParam getSettings() {
		// Settings and state are rebuilt when null, so setSettings(null) or setState(null) is
		// undone on the next get; the other getters return null instead.
		if (settings == null) settings = new SettingGlobalParam(this);
		return settings;
	}

	public StateGlobalParam getState() {
		if(state == null) state = new StateGlobalParam();
		return state;
	}

	public ViewGroupGlobalParam getViewParam() {
		return viewParam;
	}

	public void setButtons(ButtonGlobalParam buttons) {
		this.buttons = buttons;
	}

	public void setDatabase(DatabaseParam database) {
		this.database = database;
	}

	public void setDevicelist(DeviceListParam devicelist) {
		this.devicelist = devicelist;
	}

	public void setDevices(DeviceControlParam devices) {
		this.devices = devices;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setSettings(SettingGlobalParam settings) {
		this.settings = settings;
	}

	public void setState(StateGlobalParam state) {
		this.state = state;
	}

	public void setViewParam(ViewGroupGlobalParam viewParam) {
		this.viewParam = viewParam;
	}

	
	
	public boolean CheckForRestart(Activity at){
		boolean flag = false;
		// Finishes the activity and returns true only when the RAM check is -1; any other value
		// returns false and leaves the activity open.
		int cm = getState().getRamCheck();
		if(cm == -1){
			at.finish();
			flag = true;
		}
		return flag;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory");
		// Only logs and requests a garbage collection; none of the held parameter objects is
		// released.
		System.gc();
	}
}
