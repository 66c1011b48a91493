/*
 * Registers an account by email and password, and holds helpers for login, profile fetch and
 * avatar download. onCreate creates the shared NetworkHelper and wires the back controls, a
 * password-visibility toggle and the register button. The register handler saves the typed email
 * and password to preferences, calls HttpRegister and turns the returned code into an activity
 * result or a toast. HttpRegister answers some codes itself (2, 1022, 1023) before posting, and
 * otherwise returns the server's "code" field, or 0 when the reply cannot be read. HttpLogin and
 * HttpGetInfo use the same httpClient, so they need onCreate to have run first; HttpGetInfo saves
 * profile fields and fetches the avatar through getImage and readStream.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkHelper;

public class RegisterActivity22 extends Activity {
	private GlobalClass gC;
	Context ct;
	public static final int RESULT_LOGIN = 1232;
	/**
	 * Passed to setResult when registration returns code 1024.
	 */
	public static final int RESULT_REGISTER = 1233;
	
	/**
	 * Blank label text for the back control; onCreate falls back to it when the "parentname" extra
	 * is missing.
	 */
	private String parentname = "      ";
	/**
	 * Read from the "mode" intent extra; when true the back controls are collapsed and the
	 * hardware back key exits the process.
	 */
	private boolean mode = false;// false:normal mode
	private NetworkHelper httpClient;
	
	private String nickname;
	String email;
	String avatar;
	/**
	 * Copies the stream in reads of at most 1024 bytes until read returns -1, then closes both
	 * streams. A 2500-byte body ends up as one 2500-byte array.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	/**
	 * Canonicalizes both paths, which resolves ".." and symlinks, then needs the target to start
	 * with the base plus a separator. The base itself does not count, and an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The added separator stops a sibling such as "/data/xy/f" from matching the base
			// "/data/x".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * A null reply is only logged, and JSON that will not parse leaves obj null, so nothing is
	 * saved. Nothing is stored unless nickname, email and avatar are all present.
	 */
	public void HttpGetInfo() {
		String response = httpClient.fetchText("https://www.vendor.example/account/app/getInfo/");

		if (response == null) {
			Log.d("vz", "res:"+String.valueOf(response));
		} else {
			Log.d("vz", "res:"+String.valueOf(response));
			JSONObject obj = null;
			try {
	            obj = new JSONObject(response);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        if(obj != null)
	        {
		        try {
		        	// The value is read and thrown away; a missing "code" only prints a stack
		        	// trace and does not stop processing.
		        	obj.getInt("code");
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		        try {
		    		nickname = obj.getString("nickname");
		    		
		    		email = obj.getString("email");
		    		avatar = obj.getString("avatar");
		    		Log.d("vz", "nickname:"+String.valueOf(nickname) );
					Log.d("vz", "email:"+String.valueOf(email) );
					Log.d("vz", "avatar:"+String.valueOf(avatar) );
		        } catch(Exception e){ 
		        	Log.d("vz", "HttpGetInfo:"+e.toString());
		        	return;
		        }
		        GlobalFunction.SavePreferences(this, "account-nickname", nickname);
				GlobalFunction.SavePreferences(this, "account-email", email);
				GlobalFunction.SavePreferences(this, "account-avatar", avatar);
				// download the avatar image in the background and store it locally
				Runnable connectNet = new Runnable() {  
		            @Override  
		            public void run() {   
		            	byte[] avatarImg = null;
		        		try {
		        			avatarImg = getImage(avatar);
						} catch (Exception e) {
							Log.d("vz", "avatarImg:"+e.toString());
						}
		        		// The email comes from the server and is joined into the file name, so the
		        		// path must stay under FileOperate.FilePath. An email such as "../x"
		        		// canonicalizes outside it and is not written.
		        		if(avatarImg != null && !isInsideFolder(FileOperate.FilePath, FileOperate.FilePath+email+"-avatar.jpg")){
		        			Log.d("vz", "write jpg: invalid path");
		        		}else if(avatarImg != null){
		        			FileOperate file = new FileOperate(RegisterActivity22.this);
							file.WriteFile(avatarImg , FileOperate.FilePath+email+"-avatar.jpg");
							Log.d("vz", "write jpg:"+FileOperate.FilePath+email+"-avatar.jpg");
		        		}else{
		        			Log.d("vz", "write jpg:"+String.valueOf(avatarImg));
		        		}
		            }  
		        };  
		        new Thread(connectNet).start();
	        }
		}
	}
	/**
	 * Posts the two fields as form parameters and returns the reply's "code". A reply that cannot
	 * be parsed, or has no code, shows the login-fail toast and returns 0.
	 */
	public int HttpLogin() {
		EditText ed1 = (EditText) findViewById(RC.get(ct,"R.id.ssid"));
		EditText ed2 = (EditText) findViewById(RC.get(ct,"R.id.pswd"));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", ed1.getText().toString()));
		params.add(new BasicNameValuePair("password", ed2.getText().toString()));
		String res = httpClient.postParams(params, "https://www.vendor.example/account/app/login/");
        JSONObject obj;
        try {
            obj = new JSONObject(res);
            return obj.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginfailtips")));
        }
        return 0;
	}
	/**
	 * Checks run in order: email format gives 2, a password shorter than 8 gives 1022, and a
	 * failed checkPassword gives 1023. A password of "abc12" therefore returns 1022 without
	 * contacting the server. Otherwise it returns the server's code, or 0 with a toast.
	 */
	public int HttpRegister() {
		EditText ed1 = (EditText) findViewById(RC.get(ct,"R.id.ssid"));
		EditText ed2 = (EditText) findViewById(RC.get(ct,"R.id.pswd"));
		if(GlobalFunction.checkEmail(ed1.getText().toString()) != true){
			return 2;
		}else{
			if(ed2.getText().toString().length() < 8)return 1022;
			if(GlobalFunction.checkPassword(ed2.getText().toString()) == false)return 1023;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", ed1.getText().toString()));
			params.add(new BasicNameValuePair("password", ed2.getText().toString()));
			String res = httpClient.postParams(params, "https://www.vendor.example/account/app/register/");
	        JSONObject obj;
	        try {
	            obj = new JSONObject(res);
	            return obj.getInt("code");
	        } catch (Exception e) {
	            e.printStackTrace();
	            GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.registerfailtips")));
	        }
		}
        return 0;
	}
	boolean isPasswordShowFlag = false;
	/**
	 * Sets a 5-second connect timeout and returns the body only for status 200. Any other status
	 * that does not throw returns null, and the connection is always disconnected in finally.
	 */
	public byte[] getImage(String path) throws IOException{  
        URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        try {
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        InputStream inputStream = conn.getInputStream();   
        if(conn.getResponseCode() == 200){  
            byte[] data = readStream(inputStream);   
            return data;  
        }  
        inputStream.close();
        return null;  
        } finally {
            conn.disconnect();
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_register"));
		// HttpLogin, HttpRegister and HttpGetInfo all go through this client.
		httpClient = new NetworkHelper(this);
		Intent intent = getIntent();
		mode = intent.getBooleanExtra("mode", false);
		parentname = intent.getStringExtra("parentname");
		gC = (GlobalClass) getApplicationContext();
		// Listeners are attached only when CheckForRestart returns false; otherwise the layout is
		// shown without any handlers.
		if (!gC.CheckForRestart(this)) {
			TextView txtView = (TextView) findViewById(RC.get(ct,"R.id.textView_back"));
			if (parentname == null)
				parentname = "      ";
			txtView.setText(parentname);
			txtView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Button backButton = (Button) findViewById(RC.get(ct, "R.id.button_back"));
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Zero-sized layout params collapse the back label and button, so in this mode the
			// user cannot leave through them.
			if (mode) {
				RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) txtView.getLayoutParams();
				params1.height = 0;
				params1.width = 0;
				txtView.setLayoutParams(params1);
				RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) backButton.getLayoutParams();
				params2.height = 0;
				params2.width = 0;
				backButton.setLayoutParams(params2);
			}
			final EditText ed1 = (EditText) findViewById(RC.get(ct,"R.id.ssid"));
			final EditText ed2 = (EditText) findViewById(RC.get(ct,"R.id.pswd"));
			final ImageView image = (ImageView) findViewById(RC.get(ct, "R.id.imageView_eye"));
			image.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each tap flips the flag: HideReturnsTransformationMethod shows the
					// characters and PasswordTransformationMethod masks them again.
					isPasswordShowFlag = !isPasswordShowFlag;
					if (isPasswordShowFlag)
					{
						ed2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}
					else
					{
						ed2.setTransformationMethod(PasswordTransformationMethod.getInstance()) ;
					}
				}
			});
			
			Button regbtn = (Button) findViewById(RC.get(ct,"R.id.register"));
			regbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both values are saved before the request, whatever the outcome.
					GlobalFunction.SavePreferences(RegisterActivity22.this, "account-email", ed1.getText().toString());
					GlobalFunction.SavePreferences(RegisterActivity22.this, "account-pswd", ed2.getText().toString());
	                // The request runs on the UI thread inside the click handler.
	                int code = HttpRegister();
	                //RESULT_REGISTER用来告诉主Activity是登陆成功还是注册
	                //同时取得返回参数。
	                if (1024 == code) {
						// 1024 counts as success: it returns RESULT_REGISTER, closes the screen
						// and sets "account-login" to 1. Codes 1 and 3 both show the
						// address-exists toast, and any unlisted code, including 0, shows the
						// generic failure toast.
						setResult(RESULT_REGISTER);
						finish();
						GlobalFunction.SavePreferences(RegisterActivity22.this, "account-login", 1);
					} else if (2 == code) {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginmailaddressnotrighttips")));
					} else if (3 == code) {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginmailaddressexittips")));
					} else if (1 == code) {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginmailaddressexittips")));
					} else if (1023 == code) {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginpasswordhasspecial")));
					} else if (1022 == code) {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.loginpasswordlength")));
					} else {
						GlobalFunction.sToast(RegisterActivity22.this, getString(RC.get(ct, "R.string.registerfailtips")));
					}
				}
			});
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode true, back ends the whole process instead of finishing this activity.
		if (mode && keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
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
		// Marks this activity as the current context in the shared state each time it comes to the
		// front.
		gC.getState().setContextNow(this);
	}
}
