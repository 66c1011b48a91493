/*
 * Signs a user in to a remote account service and keeps the app's local database in step with that
 * account's server copy. On create it reads the last signed-in row from UserSDDao and, if one
 * exists, fills the form and logs in again; otherwise it snapshots the current database to a
 * shared folder. A successful login stores account data in Info and in static path fields, records
 * the account locally, restores or syncs the database, fetches the avatar and opens
 * SmartHomeDalronexActivity. It also installs static SmarthomeCallback listeners for backup,
 * restore, database upload, nickname change and avatar change, which rely on the static paths that
 * login sets.
 */
package com.zalronor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.dalronex.activity.login.UrlShowActivity;
import com.dalronex.database.ios.BackupDB;
import com.dalronex.database.ios.SdCardDBHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.global.Info;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.smarthome.callback.AvatarUpdateListener;
import com.smarthome.callback.BackupListener;
import com.smarthome.callback.DatabaseUpdateListener;
import com.smarthome.callback.EditAccountListener;
import com.smarthome.callback.RestoreListener;
import com.smarthome.callback.SmarthomeCallback;
import com.zalronor.dao.UserSDDao;
import com.zalronor.dto.Json;
import com.zalronor.dto.UserDto;
import com.zalronor.http.Http;
import com.zalronor.mode.UserInfoMode;
import com.zalronor.util.Copy;
import com.zalronor.util.MD5File;
import com.videogo.openapi.EzvizAPI;
import com.brinozo.selfdefinewidget.RoundedImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ZalroNorActivity extends AbActivity {
	
	/**
	 * The URL fields are built in onCreate from server_url; dowm_url and down_user_img_url end in
	 * "/" so a uuid or file name can be appended directly.
	 */
	private String login_url; //用户登入url
	private String upload_url; //上传数据库url
	private String dowm_url; //恢复数据库url
	private String upload_nickname_url; //修改昵称url
	private String upload_user_img_url; //修改头像url
	private String down_user_img_url; //下载头像url
	private String server_url; //服务器地址
	/**
	 * Shared return flag for the backup, restore and database-update callbacks; each one resets it
	 * to false before setting it.
	 */
	private boolean boltf=false;
	private String TAG = "ZalroNorActivity";
	private EditText editView_email;
	private EditText editView_pswd;
	private boolean isPasswordShowFlag = false;
	private ImageView avatarIv;

	private AbHttpUtil mAbHttpUtil = null;
	//帮助类
	private UserSDDao userinfodao = null;
	private Http http=null; //上传下载帮助类
	
	/**
	 * Message code that handler treats as a request to upload a picked avatar file.
	 */
	public static final int PICK_AVATAR = 1000;
	public static final String DbBack = "smarthome_backup.db";
	public static final String OldBack = "smarthome_old_backup.db";
	public static final String RestoreBack = "smarthome_restore_backup.db";
	public static final String DataBase = "smarthomekiwik_db";
	public static final String SaveDir = "/homehelper";

	/**
	 * These static paths start null and are filled by onCreate, logining or Up_State_True; the
	 * backup and update callbacks return false while DBFilePath is still null.
	 */
	public static String OldFilePath = null; //旧数据库备份路径
	public static String DBFilePath = null; //上传路径
	public static String SDFilePath = null; // SD卡路径
	public static String DATABASES_DIR = null; // 数据库路径
	public static String RESTORE_DIR = null; // 下载数据库路径
	public static File SDpath = null; //SD路径

	private EzvizAPI mEApi = null;
	
	/**
	 * Set in onCreate to the most recently created instance; getHandler reads its handler through
	 * this field.
	 */
	public static ZalroNorActivity mySmartHomelibActivity; 

	
	/**
	 * Message codes 1 and 2 both show msg.obj as a toast, so callbacks can report progress by
	 * posting to this handler, which is bound to the looper of the thread that built the activity.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2: {
				String str = (String) msg.obj;
				GlobalFunction.sToast(ZalroNorActivity.this, str); 
				break;				}
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_entry);
		
		mySmartHomelibActivity = this;
		
		mEApi = EzvizAPI.getInstance();
		server_url = getString(R.string.weburi);
		login_url = server_url +"login";
		upload_url = server_url +"upload_android_db";
		dowm_url = server_url+"down_android_db/";
		upload_nickname_url = server_url +"updateNickName";
		upload_user_img_url = server_url +"upload_user_img";
		down_user_img_url = server_url+"down_user_img/";
		//获取资源
		editView_email = (EditText) this.findViewById(R.id.ssid);
		editView_pswd = (EditText) this.findViewById(R.id.smscode);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		//新增数据库
		userinfodao =new UserSDDao(this);
		
		// Full path of the app's database file, used as both copy source and copy target for the
		// old-backup snapshot.
		DATABASES_DIR = getApplicationContext().getDatabasePath(DataBase).getAbsolutePath();
		
		SDpath = Environment.getExternalStorageDirectory();
		OldFilePath = SDpath.getPath() + SaveDir;
			
		Info.setDb_type("android");
		Info.setPwd("PASSWORD_PLACEHOLDER");
		
		//更新User信息
		login_true();
		
		RoundedImageView imageView1 = (RoundedImageView) findViewById(R.id.imageView_avatar);
		// A 40dp radius is half the 80dp square set on the avatar container below, which makes the
		// image a circle.
		imageView1.setCornerRadius(GlobalFunction.dip2px(this, 40f, true));
		
		LinearLayout lly = (LinearLayout) findViewById(R.id.lly_avatar);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) lly.getLayoutParams();
		param.width = GlobalFunction.dip2px(this, 80f, true);
		param.height = GlobalFunction.dip2px(this, 80f, true);
		lly.setLayoutParams(param);
		
		
		ImageView ivbuy = (ImageView) findViewById(R.id.imageViewBuy);
		ivbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buy, about and provision links all open UrlShowActivity, differing only in
				// the title and the id extra (1, 0 and 2).
				Intent it = new Intent(ZalroNorActivity.this, UrlShowActivity.class);
				it.putExtra("title", getString(R.string.howtobuy));
				it.putExtra("id", 1);
				startActivity(it);
			}
		});
		
		ImageView ivabout = (ImageView) findViewById(R.id.imageViewAbout);
		ivabout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ZalroNorActivity.this, UrlShowActivity.class);
				it.putExtra("title", getString(R.string.aboutsmarthome));
				it.putExtra("id", 0);
				startActivity(it);
			}
		});
		
		TextView Provisiontips = (TextView) findViewById(R.id.textViewProvisiontips);
		Provisiontips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(ZalroNorActivity.this, UrlShowActivity.class);
				it.putExtra("title", getString(R.string.provisiontips));
				it.putExtra("id", 2);
				startActivity(it);
			}
		});

		
		
		final ImageView iveye = (ImageView) findViewById(R.id.imageView_eye);
		iveye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPasswordShowFlag = !isPasswordShowFlag;
				if (isPasswordShowFlag) {
					iveye.setImageResource(R.drawable.eye_open);
					editView_pswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					iveye.setImageResource(R.drawable.eye_close);
					editView_pswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
		        // Changing the transformation method can move the cursor, so the selection is put
		        // back at the end of the text.
		        CharSequence etext = editView_pswd.getText();
		        if(etext instanceof Spannable) {
		        	Spannable spanText = (Spannable)etext;
		        	Selection.setSelection(spanText, etext.length());
		        }
			}
		});
		
		
		Button login = (Button) this.findViewById(R.id.login);
		login.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {	
				logining();
			}
		});
		TextView register = (TextView) this.findViewById(R.id.register);
		register.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {	
				Intent it = new Intent(ZalroNorActivity.this,SmarthomeRegisterActivity.class);
				startActivity(it);
			}
		});
		
		
		TextView forgot = (TextView) this.findViewById(R.id.forgotsms);
		forgot.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {	
				Intent it = new Intent(ZalroNorActivity.this,SmarthomeForgotPasswordActivity.class);
				startActivity(it);
			}
		});
		
		//设置备份回调
		
		SmarthomeCallback.backupListener = new BackupListener() {
			
			@Override
			public boolean onBackup(Context context, String filePath) {
				// Copies the given database file to the account's upload path, posts a progress
				// toast, then uploads on the calling thread; true only when Http.upload returns 1.
				boltf=false;
				if (DBFilePath == null) return boltf; //还没有登入
				String str="上传备份中.......";
				Copy.copyFile(filePath, DBFilePath);
				Message msg = new Message();  
				msg.what=1;
				msg.obj=str;  
				myHandler.sendMessage(msg);  
				http = new Http();
				int res = http.upload(upload_url, DBFilePath);
				switch (res) {
				case 1: {boltf=true; break;}
				case 0: {
					break;
				}
					
				} 
				return boltf;
			}
		};
		//设置恢复回调
		SmarthomeCallback.restoreListener= new RestoreListener() {
			@Override
			public boolean onRestore(Context context, String filePath) {
				// Downloads the account's server copy into filePath and accepts it only if its MD5
				// matches the one the login response returned.
				boltf=false;
				String url =dowm_url+Info.getUuid();
				http = new Http();
				http.download(url, filePath);
				// When the server gave no MD5, equals(null) is false, so the else branch below
				// reports that there is no backup yet rather than a download error.
				if (MD5File.md5sum(filePath).equals(Info.getDb_md5())){
					boltf=true;
				}else{
					if (Info.getDb_md5() == null) {
						Message msg = new Message();  
						msg.what=1;
						String str="还没有备份，请先备份.......";
						msg.obj=str;  
						myHandler.sendMessage(msg); 
					}else{
						Message msg = new Message();  
						msg.what=2;
						String str="下载备份出错.......";
						msg.obj=str;  
						myHandler.sendMessage(msg); 
					}
				}
				return boltf;
			}
		};
		//设置更新回调
		SmarthomeCallback.dbListener = new DatabaseUpdateListener() {
			
			@Override
			public boolean onUpdate(Context context, String filePath) {
				// Copies the database to the upload path and posts it as a multipart file under
				// the db type name set in onCreate.
				boltf=false;
				if (DBFilePath == null) return boltf; //还没有登入
				Copy.copyFile(filePath, DBFilePath);
				File newfile = new File(DBFilePath);
				//加载参数
				AbRequestParams params = new AbRequestParams();
				params.put(Info.getDb_type(), newfile);
				// post returns before the server answers, so boltf is only set to true later in
				// onSuccess when the response code is 1.
				mAbHttpUtil.post(upload_url, params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson=new Gson();  
						UserDto msg = gson.fromJson(content, UserDto.class);
						switch (msg.getJson()) {
						case 1: {
							boltf=true;
							break;
						}
						case 0: {
							break;
						}
							
						} 
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(ZalroNorActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
					}
				});
				return boltf;
			}
		};
		
		//设置编辑昵称回调
		SmarthomeCallback.editAccountListener = new EditAccountListener() {

			@Override
			public boolean onUpdate(Context ct, String arg0) {
				// Blocks the calling thread until the nickname request finishes; the one-element
				// array lets the anonymous listener write the result back.
				final boolean[] retf = { false };
				final CountDownLatch answered = new CountDownLatch(1);
				final String newNick = arg0;
				// The new nickname is URL-encoded so spaces or slashes stay inside a single path
				// segment after the uuid.
				String naick_url =upload_nickname_url+"/"+Info.getUuid()+"/"+Uri.encode(arg0);
				//加载参数
				mAbHttpUtil.get(naick_url, new AbStringHttpResponseListener(){

					@Override
					public void onSuccess(int statusCode, String content) {
						AbDialogUtil.removeDialog(ZalroNorActivity.this);
						Gson gson=new Gson();  

						Json msg = gson.fromJson(content, Json.class);
						switch (msg.getJson()) {
						case 0: {
							AbToastUtil.showToast(ZalroNorActivity.this, R.string.nicknamechangfaild);
							break;
						}
						case 1: {
							// On code 1 the shared nickname is updated before reporting success,
							// so the main screen sees the new name.
							SmartHomeDalronexActivity.nickName = newNick;
							retf[0] = true;
							AbToastUtil.showToast(ZalroNorActivity.this, R.string.nicknamesuccess);
							break;
						}
						}   	
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(ZalroNorActivity.this, error.getMessage());
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						Log.d(TAG, "onFinish");
						// onFinish counts the latch down whatever the outcome, which is what lets
						// await below return after both success and failure.
						answered.countDown();
					}
					
				});
				try {
					// An interrupt is swallowed and the method returns whatever retf holds at that
					// moment.
					answered.await();
				} catch (InterruptedException e) {
				}
				return retf[0];
			}
			
		};
		
		//设置头像更新回调
		SmarthomeCallback.avatarUpdateListener = new AvatarUpdateListener() {

			@Override
			public boolean onUpdate(Context ct, ImageView iv) {
				Log.d(TAG, "avatarUpdateListener onUpdate :");
				avatarIv = iv;
				Intent it = new Intent();
				it.setClass(ZalroNorActivity.this, SetAvatarActivity.class);
				startActivityForResult(it, 0);
				return false;
			}
			
		};
		
	}
	
	
	/**
	 * Posts the typed account and password to the login URL; an empty field only shows the json0
	 * message and sends nothing.
	 */
	public void logining(){
		if (editView_email.getText().toString()==null ||editView_email.getText().toString().length()==0
				||editView_pswd.getText().toString()==null ||editView_pswd.getText().toString().length()==0) {

			AbToastUtil.showToast(ZalroNorActivity.this, R.string.json0);
		}else{
			//加载参数
			AbRequestParams params = new AbRequestParams();
			params.put("ssid", editView_email.getText().toString());
			params.put("pwd", editView_pswd.getText().toString());
			
			mAbHttpUtil.post(login_url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Gson gson=new Gson();  
					UserDto msg = gson.fromJson(content, UserDto.class);
					// Response code 0 and 2 show separate error messages; only 1 continues with
					// the sign-in steps below.
					switch (msg.getJson()) {
					case 0: {AbToastUtil.showToast(ZalroNorActivity.this, R.string.registereronum);;break;}
					case 2: {AbToastUtil.showToast(ZalroNorActivity.this, R.string.loginero);;break;}
					case 1: {
					
						UserInfoMode userinfo = new UserInfoMode();
						userinfo.setUuid(msg.getUuid());
						userinfo.setLogined(true);
						userinfo.setCreateTime(Times());
						userinfo.setNickname(msg.getNickname());
						userinfo.setDbmd5(msg.getDbmd5());
						userinfo.setSsid(editView_email.getText().toString());
						userinfo.setPwd(editView_pswd.getText().toString());
						
						// Per-account folder under SaveDir; mkdir creates only this last level, so
						// SaveDir must already exist (login_true creates it on the first run).
						SDFilePath = SDpath.getPath() + SaveDir + File.separator + userinfo.getSsid()+ File.separator;
						File SDFileUlr = new File(SDFilePath);
						if (!SDFileUlr.exists()) {
							SDFileUlr.mkdir();
							System.out.println("Mkdir:" + SDFilePath);
						}
						
						// Info's ssid is still the previous account here, because the Info setters
						// come after this; updateData compares old and new ssid, so this must run
						// first.
						if (Info.getSsid() == null) {
							Save(userinfo);
						}else{
							updateData(userinfo);
						}
						Info.setUuid(msg.getUuid());
						Info.setNickname(msg.getNickname());
						Info.setDb_md5(msg.getDbmd5());
						Info.setSsid(msg.getSsid());
						SmartHomeDalronexActivity.nickName = Info.getNickname();
						SmartHomeDalronexActivity.account = editView_email.getText().toString();
						
						RESTORE_DIR = SDFilePath + RestoreBack;
						// Upload file name combines the uuid with the backup name, giving one
						// backup file per account inside its folder.
						DBFilePath = SDFilePath + msg.getUuid() + "_" + DbBack;

						//服务器没有备份时使用旧数据库备份
						if (Info.getDb_md5() == null) {
							Copy.copyFile(OldFilePath + OldBack, DATABASES_DIR);
						} else {
							CheckDB();
						}
						
						UserImg_Start();
						
						//关闭输入法
						InputMethodManager imm = (InputMethodManager) ZalroNorActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Both fields are hidden in case either one held focus when the login
						// finished.
						imm.hideSoftInputFromWindow(editView_email.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(editView_pswd.getWindowToken(), 0);
						
						GlobalFunction.pToast(ZalroNorActivity.this, getString(R.string.logining));
						Intent it = new Intent(ZalroNorActivity.this,SmartHomeDalronexActivity.class);
						// The visible extra is false when opening the main screen.
						it.putExtra("visible", false);
						startActivity(it);

					}
					} 
					
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					AbToastUtil.showToast(ZalroNorActivity.this, error.getMessage());
				}

				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	/**
	 * 输入的信息数据保存到数据库
	 * @param userinfos
	 */
	public void Save(UserInfoMode userinfos){
		// Logs out of the mEApi session before inserting the new account row, the same step
		// updateData takes when the account changes.
		Log.d("..............","mEApi.logout, Info.getSsid() : null , INPUser.getSsid() : " + userinfos.getSsid());
		mEApi.logout();
		userinfodao.startWritableDatabase(false);
		userinfodao.insert(userinfos);
 		userinfodao.closeDatabase();
	}
	/**
	 * 
	 * @return 时间字符
	 */
	public String Times(){
		// Month is zero-based in Time, hence +1; parts are not zero-padded, so a minute value of 5
		// prints as "5", not "05".
		Time t = new Time();
		 t.setToNow(); // 取得系统时间。
		 String time  = t.year +"-"+(t.month+1)+"-"+t.monthDay+" "+t.hour+":"+t.minute+":"+t.second;
		 return time;
}
	
	public void login_true(){
		
		userinfodao.startReadableDatabase();
		String [] columns ={"id","ssid","uuid","pwd","logined","dbmd5","nickname","state"};
		// Reads at most one row, the account marked logined, so the loop below runs zero or one
		// time.
		List<UserInfoMode> Ilist = userinfodao.queryList(columns, "logined ='true'",null, null, null,null, "1");
		userinfodao.closeDatabase();
		
		if (Ilist == null || Ilist.size() == 0) {
			// No signed-in account: the current database is saved as the old backup, which a first
			// login with no server copy restores.
			File oldfile = new File(OldFilePath);	
			if (!oldfile.exists()) {
				oldfile.mkdir();
			}
			String oldpath=OldFilePath + OldBack;
			Copy.copyFile(DATABASES_DIR, oldpath);
		}else{
			for (UserInfoMode userinfos:Ilist ) {
				Info.setLocal_id(userinfos.getId());
				Info.setUuid(userinfos.getUuid());
				Info.setSsid(userinfos.getSsid());
				
				// A state flag still true means an earlier upload never got a code 1 reply, so the
				// local database is uploaded again before logging in.
				if (userinfos.getState()) {
					Up_State_True();
				}
				editView_email.setText(userinfos.getSsid());
				editView_pswd.setText(userinfos.getPwd());
				logining();
			}
		}
	}
	
	public void updateData(UserInfoMode INPUser){
		// Only acts when the account changes: mEApi is logged out, the previous account's row is
		// marked logged out, and the new one is marked logged in or inserted.
		if (!Info.getSsid().equals(INPUser.getSsid())) {
			mEApi.logout();
			Log.d("..............","mEApi.logout, Info.getSsid() : " + Info.getSsid() + ", INPUser.getSsid() : " + INPUser.getSsid());

		}
		
		if (!Info.getSsid().equals(INPUser.getSsid())) {
			//readdatabase
			userinfodao.startReadableDatabase();
			String [] columns1 ={"id","ssid"};
			// Both lookups use a single readable session; the previous ssid comes from Info and
			// the new one from the login result.
			List<UserInfoMode> Ilist1 = userinfodao.queryList(columns1, "ssid = ?",new String[]{Info.getSsid()}, null, null,null, "1");
			
			String [] columns ={"id","ssid"};
			List<UserInfoMode> Ilist = userinfodao.queryList(columns, "ssid = ?",new String[]{INPUser.getSsid()}, null, null,null, "1");
			userinfodao.closeDatabase();
			
			//updatedatabase
			if (Ilist1 != null && Ilist1.size() != 0) {
				for (UserInfoMode userinfos:Ilist1 ) {
					UserInfoMode updateuser = new UserInfoMode();
					updateuser.setId(userinfos.getId());
					updateuser.setLogined(false); 

					userinfodao.startWritableDatabase(false);
					long l = userinfodao.update(updateuser);
					
					userinfodao.closeDatabase();
				}
			}
			
			//updatedatabase
			if (Ilist == null || Ilist.size() == 0) {
				// No row for this account yet, so it is inserted as a whole rather than updated.
				Save(INPUser);
			}else{
				for (UserInfoMode userinfos:Ilist ) {
					UserInfoMode updatenewuser = new UserInfoMode();

					updatenewuser.setId(userinfos.getId());
					updatenewuser.setLogined(true);
					userinfodao.startWritableDatabase(false);
					userinfodao.update(updatenewuser);
					userinfodao.closeDatabase();
				}
			}
		}
	}
	
	public static Handler getHandler() {
		// Lets other screens post PICK_AVATAR to the current instance without holding a reference
		// to it.
		return mySmartHomelibActivity.handler;
	}

	/**
	 * Handles PICK_AVATAR by reading "filename" from the message data and uploading that file as
	 * the img part of a multipart post.
	 */
	public final Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == PICK_AVATAR){
				
				Bundle bundle = msg.getData();
				String picPath = bundle.getString("filename");
				
				// The filename string goes through Uri.parse and toString before use as a file
				// path.
				String img_path = Uri.parse(picPath).toString();
				File file = new File(img_path);
				//加载参数
				AbRequestParams params = new AbRequestParams();
				params.put("img", file);
				
				mAbHttpUtil.post(upload_user_img_url, params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson=new Gson();  
						UserDto msg = gson.fromJson(content, UserDto.class);
						switch (msg.getJson()) {
						case 0: 
							AbToastUtil.showToast(ZalroNorActivity.this, R.string.up_user_img_errro);
							break;
						case 1:
							AbToastUtil.showToast(ZalroNorActivity.this, R.string.up_user_img_success);
							break;
						}
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(ZalroNorActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
					}
				});
				
			}
		}
	};
	
	public void UserImg_Start(){

		// The avatar is cached as uuid.jpg in the account folder; a cached file is loaded at once,
		// otherwise it is downloaded on a background thread.
		String userimgpath = SDFilePath + Info.getUuid() + ".jpg";
		System.out.println(userimgpath);
		File img = new File(userimgpath);
		if (img.exists()) {
			SmartHomeDalronexActivity.avatar = Drawable.createFromPath(userimgpath);
		}else{
			new Thread(){
				@Override
				public void run() {
					String url =down_user_img_url + Info.getUuid() + ".jpg";
					String userimgpath = SDFilePath + Info.getUuid() + ".jpg";
					http = new Http();
					// The download runs off the UI thread; the drawable is set only if a file now
					// exists at the path.
					http.download(url, userimgpath);
					File downimg = new File(userimgpath);
					if (downimg.exists()) {
						SmartHomeDalronexActivity.avatar = Drawable.createFromPath(userimgpath);
					}
					
				}
			}.start();

		}
	}
	
	/**
	 * 启动时候检查是否需要恢复数据库
	 */
	public void CheckDB(){
		// Compares the MD5 of the local backup file with the server's; a null server MD5 means
		// nothing to sync.
		Log.d(TAG, "CheckDB First:" + MD5File.md5sum(BackupDB.filename) + ":" + Info.getDb_md5());
		if (Info.getDb_md5() == null) 
			return;
		if (!MD5File.md5sum(BackupDB.filename).equals(Info.getDb_md5())) {
			// A mismatch shows a progress dialog and downloads the server copy to RESTORE_DIR on a
			// background thread.
			AbDialogUtil.showProgressDialog(ZalroNorActivity.this, 0, "同步用户设置中...");
			new Thread(){
				@Override
				public void run() {
					String url = dowm_url+Info.getUuid();
					http = new Http();
					http.download(url, RESTORE_DIR);
					// Checking and restoring happen on the UI thread, and the dialog is removed
					// whether or not the check passes.
					runOnUiThread(new Runnable() {
						public void run() {
					// Only a download whose MD5 matches the server's is written back into the
					// app's database through BackupDB.restore.
					if (MD5File.md5sum(RESTORE_DIR).equals(Info.getDb_md5())){
						//服务器上的是备份格式(BackupDB)，经 BackupDB.restore 写回程序数据库
						SdCardDBHelper restoreDb = new SdCardDBHelper(ZalroNorActivity.this, RESTORE_DIR);
						new BackupDB((GlobalClass) getApplicationContext(), restoreDb).restore();
						restoreDb.close();
						Log.d(TAG, "CheckDB RESTORE:" + MD5File.md5sum(RESTORE_DIR) + ":" + Info.getDb_md5());
					}	
					AbDialogUtil.removeDialog(ZalroNorActivity.this);	
						}
					});
				}
			}.start();
		}
	}
	

	/**
	 * The Boolean parameter is the state flag written to the current account's row, found by
	 * Info's ssid.
	 */
	public void Update_State( Boolean id ){
		userinfodao.startReadableDatabase();
		String [] columns ={"id","ssid"};
		List<UserInfoMode> Ilist = userinfodao.queryList(columns, "ssid = ?",new String[]{Info.getSsid()}, null, null,null, "1");
		userinfodao.closeDatabase();
		if (Ilist == null || Ilist.size() == 0) {

			
		}else{
			for (UserInfoMode userinfos:Ilist ) {
				UserInfoMode UpState = new UserInfoMode();
				UpState.setId(userinfos.getId());
				UpState.setState(id); 
				userinfodao.startWritableDatabase(false);
				userinfodao.update(UpState);
				userinfodao.closeDatabase();
			}
		}
	}
	/**
	 * 上传本地数据库并修改状态
	 */
	public void Up_State_True(){
		// Paths are rebuilt from Info because login_true calls this before logining has set them.
		SDFilePath = SDpath.getPath() + SaveDir + File.separator + Info.getSsid()+ File.separator;
		DBFilePath = SDFilePath + Info.getUuid() + "_" + DbBack;
		
		Copy.copyFile(BackupDB.filename, DBFilePath);
		File newfile = new File(DBFilePath);
		
		//加载参数
		AbRequestParams params = new AbRequestParams();
		params.put(Info.getDb_type(), newfile);
		// State is set true before the post and cleared only on a code 1 reply, so a failed or
		// lost upload is retried at the next start.
		Update_State(true);
		mAbHttpUtil.post(upload_url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson=new Gson();  
				UserDto msg = gson.fromJson(content, UserDto.class);
				switch (msg.getJson()) {
				case 1: 
					Update_State(false);
					AbDialogUtil.removeDialog(ZalroNorActivity.this);
					break;
				}   	
			}

			@Override
			public void onStart() {
				// The progress dialog shown here is removed in onFinish after success or failure.
				AbDialogUtil.showProgressDialog(ZalroNorActivity.this, 0, "同步用户设置中...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(ZalroNorActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ZalroNorActivity.this);
			}
		});
	}
	
	
}
