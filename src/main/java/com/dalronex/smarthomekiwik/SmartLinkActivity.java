/*
 * Collects Wi-Fi credentials for adding a device and passes them to DeviceConnectingActivity.
 * onCreate fills the SSID field from the current Wi-Fi connection and the password field from the
 * "wifi-password" preference, or closes the screen with a toast when no network can be read. The
 * start button saves the typed password back to that preference and starts
 * DeviceConnectingActivity for a result. When that screen returns RESULT_OK, this one forwards the
 * result to its own caller and closes.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

public class SmartLinkActivity extends Activity {
	boolean isconncting = false;
	private String parentname = "      ";
	private boolean exitflag = false;
	int time = 0;
	boolean timerStopFlag = false;
	private String TAG = "SmartLinkActivity";
	/**
	 * False means the password field is masked; each tap on the eye icon flips it.
	 */
	boolean isPasswordShowFlag = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");

		// Only a successful connection closes this screen, with the result and data passed up
		// unchanged to whoever started it; any other result leaves the form open so the user can
		// retry with other credentials.
		if (resultCode == RESULT_OK) {
			Log.d(TAG, "onActivityResult");
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		ct = this;
		setContentView(RC.get(ct,"R.layout.layout_smartlink"));
		
		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		gC =(GlobalClass)getApplicationContext();
        
		// The views get their values and listeners only when CheckForRestart returns false;
		// otherwise none of the buttons below are wired.
		if(!gC.CheckForRestart(this)) {
			((EditText)findViewById(RC.get(ct,"R.id.pswd"))).setText(getSharedPreferences("SmarthomeNoname", Context.MODE_PRIVATE).getString("wifi-password", ""));

			((TextView)findViewById(RC.get(ct,"R.id.textView_back"))).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((Button)findViewById(RC.get(ct,"R.id.button_back"))).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView)findViewById(RC.get(ct,"R.id.textView_back"))).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			try{
			// Android reports this placeholder SSID when the connection's name can't be read, so
			// the screen closes at once instead of sending an unusable network name.
			if(getSSid().equals("<unknown ssid>")){
				GlobalFunction.sToast(gC,getString(RC.get(ct,"R.string.nonewifinetwork")));
				finish();
				return;
			}}catch(Exception e){
				GlobalFunction.sToast(gC,getString(RC.get(ct,"R.string.nonewifinetwork")));
				finish();
				return;
			}
			
			
			m_startBtn = (Button)findViewById(RC.get(ct,"R.id.start"));
			ssid = (EditText)findViewById(RC.get(ct,"R.id.ssid"));
			ssid.setText(getSSid());
			pswd = (EditText)findViewById(RC.get(ct,"R.id.pswd"));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView_eye"))).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The field's look follows the new flag value: true shows plain text, false
					// masks it again.
					isPasswordShowFlag=!isPasswordShowFlag;
					//点击的时候检查pswd 如果为真则显示
					if(isPasswordShowFlag) {
						pswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						
					}else {
						
						pswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
						
						}
					// Changing the transformation method redraws the text, so the cursor is put
					// back at the end to let typing continue where the user left off.
					CharSequence text = pswd.getText();  
			        if (text instanceof Spannable) {  
			            Spannable spanText = (Spannable)text;  
			            Selection.setSelection(spanText, text.length());  
			        } 
				}
			});
			m_startBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					EditText et = (EditText)findViewById(RC.get(ct,"R.id.pswd"));
					// Saving here lets the next visit prefill the password field in onCreate,
					// since both use the same preference name and key.
					SharedPreferences mSP= getSharedPreferences("SmarthomeNoname", Context.MODE_PRIVATE);
					Editor mSPE= mSP.edit(); 
					mSPE.putString("wifi-password", et.getText().toString()); 
					mSPE.commit(); 
					Intent intent = new Intent(SmartLinkActivity.this,DeviceConnectingActivity.class);
					intent.putExtra("parentname", getString(RC.get(ct,"R.string.connectdevice")));
					// The SSID comes from the edit field rather than from getSSid, so a name the
					// user typed in overrides the detected network.
					intent.putExtra("ssid", ssid.getText().toString());
					intent.putExtra("pswd", pswd.getText().toString());
					intent.putExtra("type", 0);
					startActivityForResult(intent, 1);
				}
			});}
	}

	Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	m_startBtn.setText(getString(RC.get(ct,"R.string.stopconnect")));
                	time = 60; 
                	timerStopFlag = false;
                break;
                case 2:
                	m_startBtn.setText(getString(RC.get(ct,"R.string.beginconnect")));
                	time = 0; 
                	timerStopFlag = true;
                break;    
        		case 3:
        			if (time > 0) time--;
        			if (time != 0){
        			String msgStr = getString(RC.get(ct,"R.string.stopconnect"));
        			msgStr += "(";
        			msgStr += time;
        			msgStr += "s)";
        			m_startBtn.setText(msgStr);
        			}
        		break;                              
            }
        }
    };
	SmartLinkManipulator.ConnectCallBack callback=new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnectTimeOut() {

			hand.post(new Runnable() {
				@Override
				public void run() {
					GlobalFunction.sToast(SmartLinkActivity.this, getString(RC.get(ct,"R.string.connectfail")));
					m_startBtn.setText(getString(RC.get(ct,"R.string.beginconnect")));
					time = 0;
					isconncting = false;
				}
			});

		}

		@Override
		public void onConnectOk() {

			hand.post(new Runnable() {
				@Override
				public void run() {
					GlobalFunction.sToast(SmartLinkActivity.this, getString(RC.get(ct,"R.string.connectsuccess")));
					m_startBtn.setText(getString(RC.get(ct,"R.string.beginconnect")));
					isconncting = false;
					SmartLinkActivity.this.finish();
				}
			});

		}

		@Override
		public void onConnect(ModuleInfo mi) {

			hand.post(new Runnable() {
				@Override
				public void run() {}
			});
		}

	};
	Button m_startBtn;
	EditText ssid;
	EditText pswd;
	Context ct;
	private SmartLinkManipulator sm;
	private GlobalClass gC;

	/**
	 * Returns "ssid" when the Wi-Fi service or its connection info is missing, "No WiFi" for names
	 * shorter than two characters, and otherwise the reported name. Android reports a UTF-8 name
	 * in double quotes, so a value like "Home" with quotes around it comes back as Home. A name
	 * quoted at only one end is returned unchanged.
	 */
	private String getSSid(){
		WifiManager mWM = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (mWM!=null){
			WifiInfo wi = mWM.getConnectionInfo();
			if (wi != null){
				String sid = wi.getSSID();
				if(sid.length() >= 2){
					// strip the surrounding quotes only when both are present
					if((sid.charAt(0) == '"' || sid.charAt(sid.length()-1) == '"')
							&& (sid.charAt(0) == '"' && sid.charAt(sid.length()-1) == '"')){
						return sid.substring(1, sid.length()-1);
					}
					else{
						return sid;							
					}
				}else{
					return "No WiFi";
				}
			}
		}
		return "ssid";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call below, so the statistics service can track the
		// time spent on this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
