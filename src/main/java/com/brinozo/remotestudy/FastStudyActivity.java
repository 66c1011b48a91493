/*
 * Shows a key-learning screen: it loads a remote layout through ButtonManager, sends OK to
 * SaveRemoteActivity, and lets Back close the screen. A repeating Runnable reads the current slave
 * state every 2 s and sends it to myHandler, which colors two indicator views. Setting isExit in
 * finish or onDestroy stops that loop from posting again. When SaveRemoteActivity returns 100 and
 * ActivityMode is 1, CreateNewRemote builds a Controller from the studied button data and inserts
 * it. While the global study-enable flag is false, OK, Back and all key presses are ignored.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonManager;

import java.util.Locale;

public class FastStudyActivity extends Activity {
	GlobalClass gC;
	private String[] ModeSpinnerStr;
	private String[] ModeSpinnerIRStr;
	private String[] ModeSpinnerRFStr;

	private ButtonManager bm;
	private FileOperate foperate;

	private final int HANDLER_LIGHT = 2;

	View rview;
	Context ct;
	AudioManager am = null;
	String SceneName;

	/**
	 * Read from the intent extra with default 0; only the value 1 makes onActivityResult create a
	 * remote.
	 */
	private int ActivityMode = 0;// 0:正常进入保存位置可用 1:直接学习一个按键保存，
	private int count = 0;
	boolean isExit = false;

	private String TAG = FastStudyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rview = inflater.inflate(
				RC.get(ct, "R.layout.layout_faststudy"), null,
				true);
		setContentView(rview);

		// Labels indexed by controller type code 0..14; index 3 reuses the stbmodel string with
		// "2" appended.
		ModeSpinnerIRStr = new String[] {
				getString(RC.get(ct, "R.string.light")),
				getString(RC.get(ct, "R.string.tvmodel")),
				getString(RC.get(ct, "R.string.stbmodel")),
				getString(RC.get(ct, "R.string.stbmodel")) + "2",
				getString(RC.get(ct, "R.string.acmodel")),
				getString(RC.get(ct, "R.string.netboxmodel")),
				getString(RC.get(ct, "R.string.iptvmodel")),
				getString(RC.get(ct, "R.string.dvdmodel")),
				getString(RC.get(ct, "R.string.fanmodel")),
				getString(RC.get(ct, "R.string.projectormodel")),
				getString(RC.get(ct, "R.string.soundmodel")),
				getString(RC.get(ct, "R.string.cameramodel")),
				getString(RC.get(ct, "R.string.satellitemodel")),
				getString(RC.get(ct, "R.string.camera")),
				getString(RC.get(ct, "R.string.temp")) };

		ModeSpinnerRFStr = new String[] { getString(RC.get(ct,
				"R.string.rf")) };

		// Sized 105 so a type code can index it directly: IR labels fill 0..14, the single RF
		// label sits at 100, and all other slots stay null.
		ModeSpinnerStr = new String[105];
		for (int i = 0; i < ModeSpinnerIRStr.length; i++) {
			ModeSpinnerStr[i] = ModeSpinnerIRStr[i];
		}
		for (int i = 0; i < ModeSpinnerRFStr.length; i++) {
			ModeSpinnerStr[i + 100] = ModeSpinnerRFStr[i];
		}

		foperate = new FileOperate(this);

		Intent intent = getIntent();
		ActivityMode = intent.getIntExtra("ActivityMode", 0);
		SceneName = intent.getStringExtra("SceneName");
		gC = ((GlobalClass) getApplicationContext());
		// When CheckForRestart returns true, everything below is skipped, so this instance gets no
		// listeners and no polling.
		if (gC.CheckForRestart(FastStudyActivity.this)) {
		} else {
			RelativeLayout RL = (RelativeLayout) this
					.findViewById(RC.get(ct, "R.id.LayOut0"));
			bm = new ButtonManager(FastStudyActivity.this, RL);
			bm.SetGlobalClass(gC);
			bm.LoadRemote();

			ImageView Btok = (ImageView) findViewById(RC.get(ct,
					"R.id.button_ok"));
			Btok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (gC.getButtons().isStudyEnableFlag()) {
						// 跳转到保存按键页面
						Intent intent = new Intent(FastStudyActivity.this,
								SaveRemoteActivity.class);
						intent.putExtra("ActivityMode", 1);
						// Request code 1; the returned result code is dispatched in
						// onActivityResult.
						startActivityForResult(intent, 1);
					}
				}
			});

			Button BtBack = (Button) findViewById(RC.get(ct,
					"R.id.button_back"));
			BtBack.setOnTouchListener(new BtTouchListener(FastStudyActivity.this));
			BtBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (gC.getButtons().isStudyEnableFlag()) {
						gC.setResultCode(99999);
						finish();
					}
				}
			});

			final Handler handler = new Handler();
			// First run after 11 ms, then every 2000 ms until finish() or onDestroy() sets isExit. No message is
			// sent while there is no current slave.
			handler.postDelayed(new Runnable() {// 每隔2s执行
						@Override
						public void run() {

							// A new Message each tick; arg1 carries the slave state that myHandler
							// turns into a color.
							Message message = new Message();
							message.what = HANDLER_LIGHT;
							if (gC.getState().getSlaveNow() != null) {
								message.arg1 = gC.getState().getSlaveNow()
										.getSlave_state();
								myHandler.sendMessage(message);
							}
							// A tick that runs after isExit is set may still send one last
							// message, but it does not post itself again.
							if (!isExit) {
								handler.postDelayed(this, 2000L);
							}
						}

					}, 11);
		}
	}

	/**
	 * Names the remote from brand plus type label, stores the first generated JSON string and the
	 * type's layout asset, inserts it, and returns its id as a string.
	 */
	private String CreateNewRemote() {
		ButtonData btnd = gC.getButtons().getmBd();
		Controller newController = new Controller(gC);

		newController.setCtype(btnd.getmType());
		// ctype must be a valid index into REMOTE_DEFAULT_IMAGE; this lookup runs before the range
		// check below.
		newController.setCicon(FormatTools.getInstance().Drawable2Bytes(
				getResources().getDrawable(
						GlobalFunction.REMOTE_DEFAULT_IMAGE[newController
								.getCtype()])));
		newController.setCsignal(btnd.getmSignalType());
		newController.setCdescription(btnd.getmDesc());
		newController.setCfreq(btnd.getmFreq());
		newController.setCmodel(btnd.getmModel());
		newController.setCbrand(btnd.getmBrand());
		newController.setCbrandchn(btnd.getmBrandChn());
		if (newController.getCtype() >= 0
				&& newController.getCtype() < ModeSpinnerStr.length) {
			// With a Chinese default locale the Chinese brand name is used. For example, ctype 1
			// with brand "B" gives "B" followed by the tvmodel label.
			String lang = Locale.getDefault().getLanguage();
			if("zh".equals(lang)){
				newController.setCname(newController.getCbrandchn()
						+ ModeSpinnerStr[newController.getCtype()]);
			}else{
				newController.setCname(newController.getCbrand()
						+ ModeSpinnerStr[newController.getCtype()]);
			}
		} else {
			// Negative type codes, and codes of 105 or more, get this fixed name.
			newController.setCname("IR Remote");
		}
		// The layout asset name is "t" plus the type code, so type 4 reads "t4".
		String JsonLayStr = "t" + newController.getCtype();
		// Only the first element of GenerateJsonString is kept, encoded with the platform default
		// charset by getBytes().
		newController.setCdata(gC.getButtons().getmBd().GenerateJsonString()[0]
				.getBytes());
		newController.setClayout(foperate.ReadRfAssetsFile(JsonLayStr));

		newController.insert();

		// The id is read only after insert().
		return newController.getId() + "";
	}

	/**
	 * Created during construction on the UI thread, so its messages run there. The views are
	 * looked up again for each message, and both always get the same drawable: 0 gives red, 1
	 * gives yellow, and any other value, such as 2, gives green.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LIGHT:
				TextView iv = (TextView) rview.findViewById(RC.get(
						ct, "R.id.light"));
				TextView iv2 = (TextView) rview.findViewById(RC
						.get(ct, "R.id.light2"));
				if (msg.arg1 == 0) {
					iv.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_red"));
					iv2.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_red"));
				} else if (msg.arg1 == 1) {
					iv.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_yellow"));
					iv2.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_yellow"));
				} else {
					iv.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_green"));
					iv2.setBackgroundResource(RC.get(ct,
							"R.drawable.colorstyle_light_green"));
				}
				break;

			}
		}

	};

	/**
	 * Twenty floats in the 4x5 row layout that ColorMatrixColorFilter takes; BtTouchListener
	 * applies it to a pressed button's background.
	 */
	public static final float BT_SELECTED[] = { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2,
			0, 2, 0, 0, 0, 1, 0 };

	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest integer: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated to 3
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void finish() {
		super.finish();
		// The polling Runnable sees this on its next tick and stops posting itself.
		isExit = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the flag is false every key, Back included, is reported as handled, so keys cannot
		// close the screen.
		if (gC.getButtons().isStudyEnableFlag()) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	/** 接收上下文信息返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult:" + resultCode);
		// Checks run in this order: the scene code, then a global result code of 10 whatever
		// resultCode is, then resultCode 10, then 100. Any other code leaves the screen open.
		if(resultCode == GlobalFunction.SCENE_RESULT_CODE)
		{
			setResult(GlobalFunction.SCENE_RESULT_CODE);
			finish();
			
		}else if (gC.getResultCode() == 10) {
			setResult(10);
			finish();

		} else if (resultCode == 10) {
			// 直接返回遥控器主页面
			setResult(10);
			// Also stored globally, so screens that run the same global check as the branch above
			// close in turn.
			gC.setResultCode(10);
			finish();
		} else if (resultCode == 100) {
			// In mode 1 the remote is created and the global code set before finishing; mode 0
			// only reports RESULT_OK.
			if (ActivityMode == 1) {
				// 本页面结束 结束上一页面
				CreateNewRemote();
				gC.setResultCode(GlobalFunction.REMOTE_RESULT_CODE);
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Applied again on every resume, including the return from SaveRemoteActivity.
		gC.getButtons().setButtonMode(1);
		gC.getState().setContextNow(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the polling loop from posting again; a tick already queued can still run once.
		isExit = true;
		super.onDestroy();
	}
}
