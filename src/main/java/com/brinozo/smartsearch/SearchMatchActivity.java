/*
 * Drives a remote-code matching screen. It downloads candidate key-code sets for a device category
 * and brand from the app's website, lets the user step through them with left and right buttons,
 * and sends the current candidate's button signal so the user can see whether the device reacts.
 * Candidates build up in keyData, and ItemCount is a 1-based cursor into them. Stepping goes
 * through PreNextClick, which sends RF data and rebuilds the button grid through GridViewRefresh.
 * Fetches and steps are queued as messages to myHandler. Confirm opens RemoteTestActivity for the
 * chosen candidate, and its result can finish this screen.
 */
package com.brinozo.smartsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.RemoteTestActivity;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.remotelayout.KeyData;
import com.brinozo.remotelayout.KeyDataBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NetworkHelper;

public class SearchMatchActivity extends Activity {

	private String TAG = "SearchMatchActivity";
	KeyData keyData = null;
	/**
	 * Each row, indexed by the Type extra, lists the server type numbers to query for that
	 * category. Type 1 is split by Type2: Type2 0 uses the first entry, and any other value uses
	 * the remaining two. For example, Type 3 queries types 5 and 6.
	 */
	private int[][] MapNum = { { 1 }, { 2, 3, 12 }, { 4 }, { 5, 6 }, { 7 }, {8}, {9}, {10}, {11} };
	/**
	 * Server type numbers sent by getData, one request per entry with the same brand and page.
	 */
	private int[] SearchNum = { 1 };

	int Type = -1;
	int Type2 = -1;

	/**
	 * Confirm only opens a candidate whose 1-based index is greater than this value. The handler
	 * resets it to 0, so every loaded candidate qualifies.
	 */
	int mLocaleStart = 0;

	int ButtonTime = 0;

	/**
	 * 1-based cursor into keyData.getKeydata(). It can point one past the loaded list while the
	 * next page is pending, and GridViewRefresh and confirm treat that as having no current
	 * candidate.
	 */
	int ItemCount = 1;
	/**
	 * True while a left or right button is held. The repeat runnables stop rescheduling themselves
	 * once it is false.
	 */
	boolean SentFlag = false;
	/**
	 * Carries only the hold-to-repeat runnables, so removeCallbacksAndMessages(null) clears them
	 * without touching myHandler's queue.
	 */
	private final Handler buttonHandler = new Handler();
	private int count = 0;
	/**
	 * Remaining 100 ms ticks of the send animation. Each send resets it to 5, so sends in quick
	 * succession extend one running animation.
	 */
	int TimeCount = 0;
	/**
	 * Page index sent as p. It advances only when a fetch adds candidates.
	 */
	private int RequestPageNum = 0;

	Toast ptoast = null;

	String Keyname;
	private String Name;
	private String StaticName;
	String SceneName;

	/**
	 * Slave state copied by UpdateConnect. A value of 0 blocks stepping and shows the
	 * not-connected toast.
	 */
	private int IsConnect = 0;
	Context context;

	Handler myHandler = new SearchMatchActivityHandler(SearchMatchActivity.this);

	public static String SearchMatchActivityReceiverInStr = "android.intent.action.brinozo.rfcontroller.SearchMatch.cmd";

	private GlobalClass globalClass;

	public String[] TypeList;

	private String[] IconList;

	public static String[] ModeSpinnerStr;

	private int[] TypeIcon;
	/**
	 * 4x5 colour matrix for ColorMatrixColorFilter, applied to a button background while it is
	 * pressed.
	 */
	static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	Vibrator vibrator;

	AnimationDrawable frameanim;

	private FileOperate fileOperate;

	/**
	 * Reuses one toast so repeated calls replace its text instead of queuing new toasts. On first
	 * creation a ProgressBar is inserted at the top of the toast's own layout, which turns it into
	 * a busy indicator.
	 */
	final void pToast(String Msg) {// 自定义提示内容
		if (ptoast == null) {
			ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
			ptoast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastView = (LinearLayout) ptoast.getView();
			ProgressBar bar = new ProgressBar(getApplicationContext());
			toastView.addView(bar, 0);
		} else {
			ptoast.setText(Msg);
		}
		ptoast.show();
		ptoast.setGravity(Gravity.CENTER, 0, 0);
	}

	private Toast toast = null;

	/**
	 * Shares one toast across calls. Messages shorter than 8 characters get five spaces on each
	 * side, so "OK" becomes "     OK     ". An empty message cancels the visible toast instead of
	 * showing it.
	 */
	final void sToast(final String InMsg) {
		final String TMsg;
		if (InMsg.length() < 8)
			TMsg = "     " + InMsg + "     ";// 补足字符串长度以适应短小的信息提示框
		else
			TMsg = InMsg;
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), TMsg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(TMsg);
		}
		if (InMsg.equals("")) {
			toast.cancel();
		} else {
			toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		UpdateConnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of RESULT_OK or 100 ends this screen with RESULT_OK. A scene result is passed
		// on unchanged. For other results, the screen still finishes if the global result code
		// marks a remote result.
		if (resultCode == 100 || resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			this.finish();
		}
		if (resultCode == GlobalFunction.SCENE_RESULT_CODE) {
			this.setResult(GlobalFunction.SCENE_RESULT_CODE);
			this.finish();
		} else if (globalClass.getResultCode() == GlobalFunction.REMOTE_RESULT_CODE) {
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = SearchMatchActivity.this;
		setContentView(RC.get(context, "R.layout.smartmatchlayout"));

		TypeIcon = new int[] { RC.get(context, "R.drawable.bt_direction_ok") };
		ModeSpinnerStr = new String[] { getString(RC.get(context, "R.string.blankmodel")), getString(RC.get(context, "R.string.tvmodel")), getString(RC.get(context, "R.string.stbmodel")),
                getString(RC.get(context, "R.string.stbmodel")), getString(RC.get(context, "R.string.acmodel")), getString(RC.get(context, "R.string.netboxmodel")), getString(RC.get(context, "R.string.iptvmodel")), getString(RC.get(context, "R.string.dvdmodel")),
                getString(RC.get(context, "R.string.fanmodel")),getString(RC.get(context, "R.string.projectormodel")),getString(RC.get(context, "R.string.soundmodel")),getString(RC.get(context, "R.string.cameramodel")),
                getString(RC.get(context, "R.string.satellitemodel")) };
		TypeList = new String[] { getString(RC.get(context, "R.string.typelist0")), getString(RC.get(context, "R.string.typelist1")), getString(RC.get(context, "R.string.typelist2")), getString(RC.get(context, "R.string.typelist3")),
				getString(RC.get(context, "R.string.typelist4")), getString(RC.get(context, "R.string.typelist5")), getString(RC.get(context, "R.string.typelist6")), getString(RC.get(context, "R.string.typelist7")),
                getString(RC.get(context, "R.string.typelist8")) };
		IconList = new String[] { getString(RC.get(context, "R.string.clicksenttest")) };

		keyData = new KeyData(SearchMatchActivity.this);
		fileOperate = new FileOperate(SearchMatchActivity.this);

		Intent intent = this.getIntent();
		Type = intent.getIntExtra("Type", 0);
		Type2 = intent.getIntExtra("Type2", 0);
		SceneName = intent.getStringExtra("SceneName");

		globalClass = (GlobalClass) getApplication();
		// When CheckForRestart reports true, the rest of the setup is skipped.
		if (globalClass.CheckForRestart(SearchMatchActivity.this))
			return;

		// For example, Type 1 with Type2 0 queries only type 2, and Type 1 with any other Type2
		// queries types 3 and 12.
		if (Type == 1) {
			if (Type2 == 0)
				SearchNum = new int[] { MapNum[Type][0] };
			else
				SearchNum = new int[] { MapNum[Type][1], MapNum[Type][2] };
		} else {
			SearchNum = MapNum[Type];
		}

		Keyname = intent.getStringExtra("Keyname");
		if (Keyname == null)
			Keyname = " ";

		Name = intent.getStringExtra("Name");
		if (Name == null)
			Name = " ";

		StaticName = Name + ":" + getString(RC.get(context, "R.string.matchremote"));
		TextView titlecaption = (TextView) findViewById(RC.get(context, "R.id.textView_title"));
		titlecaption.setText(StaticName);

		TextView numView = (TextView) findViewById(RC.get(context, "R.id.textView_num"));
		numView.setText("(0/0)");

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ImageView img = (ImageView) findViewById(RC.get(context, "R.id.imageView1"));
		// Frame animation on the image background, started and stopped by SignalAnimation.
		frameanim = (AnimationDrawable) img.getBackground();

		Button back = (Button) findViewById(RC.get(context, "R.id.ExtendBack"));
		back.setOnClickListener(new ButtonBackListener());

		Button buttonLeft = (Button) findViewById(RC.get(context, "R.id.button_left"));
		buttonLeft.setOnTouchListener(new BtTouchListener());
		Button buttonRight = (Button) findViewById(RC.get(context, "R.id.button_right"));
		buttonRight.setOnTouchListener(new BtTouchListener());

		Button buttonConfirm = (Button) findViewById(RC.get(context, "R.id.button_confirm"));
		buttonConfirm.setOnClickListener(new ButtonDownloadListener());
		// The touch listener returns false, so confirm gets both the pressed tint and its normal
		// click.
		buttonConfirm.setOnTouchListener(new BtTouchListener());

		GridViewRefresh();

		// The handler treats arg1 10 as the start case. It calls SearchForData, which fetches only
		// if the cursor (1) is past the loaded list, so it fetches when nothing is loaded yet.
		Message message0 = new Message();
		message0.what = 2;
		message0.arg1 = 10;
		myHandler.sendMessage(message0);

	}

	/**
	 * Called with true on press and false on release. Pending repeats are cleared first, so each
	 * gesture has at most one repeat loop. Right steps by +1 and left by -1 at once, through what
	 * 5, then poll every 20 ms after 200 ms. The confirm button matches neither id, so for it only
	 * the flag and counter are reset.
	 */
	final void ButtonClickOnTimer(final View v, boolean Flag) {
		SentFlag = Flag;
		buttonHandler.removeCallbacksAndMessages(null);
		ButtonTime = 0;
		if (SentFlag) {
			if (v.getId() == RC.get(context, "R.id.button_right")) {
				Message message = new Message();
				message.what = 5;
				message.arg1 = 1;
				myHandler.sendMessage(message);
				final Handler handler = buttonHandler;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (SentFlag) {
							ButtonTime++;
							// The first poll runs 200 ms after the press, and the 20th tick comes
							// 19 × 20 ms later. So the first repeat fires about 580 ms after the
							// press, then about every 400 ms while the button stays held.
							if (ButtonTime >= 20) {
								ButtonTime = 0;
								Message message = new Message();
								message.what = 5;
								message.arg1 = 1;
								myHandler.sendMessage(message);
							}
							handler.postDelayed(this, 20);
						} else
							ButtonTime = 0;
					}
				}, 200);
			}
			if (v.getId() == RC.get(context, "R.id.button_left")) {
				Message message = new Message();
				message.what = 5;
				message.arg1 = -1;
				myHandler.sendMessage(message);
				final Handler handler = buttonHandler;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (SentFlag) {
							ButtonTime++;
							if (ButtonTime == 20) {
								ButtonTime = 0;
								Message message = new Message();
								message.what = 5;
								message.arg1 = -1;
								myHandler.sendMessage(message);
							}
							handler.postDelayed(this, 20);
						} else
							ButtonTime = 0;
					}
				}, 200);
			}
		}
	}

	class ButtonBackListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			SearchMatchActivity.this.finish();
		}
	}

	/**
	 * Resends the tapped button from the current candidate without moving the cursor. The grid
	 * position is used as the button index into mBdbList.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PreNextClick(0, position);
		}
	}

	class ButtonLeftListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	class ButtonRightListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Returns false so the view still runs its own click handling. MOVE is ignored so sliding
	 * keeps the button held. Any other action, such as UP or CANCEL, removes the tint and stops
	 * the repeat.
	 */
	class BtTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			switch (event.getAction()) {// 加灰色，悬浮效果
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
				ButtonClickOnTimer(v, true);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				v.getBackground().clearColorFilter();
				v.setBackgroundDrawable(v.getBackground());
				ButtonClickOnTimer(v, false);
				break;
			}
			return flag;
		}
	}

	class ButtonDownloadListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Uses the same condition the handler uses to grey out confirm, so nothing happens
			// without a current candidate.
			if (keyData == null || keyData.getRecords() == 0 || keyData.getKeydata().size() < ItemCount) {
				return;
			}

			KeyDataBase kdb = keyData.getKeydata().get(ItemCount - 1);
			if (ItemCount > mLocaleStart) {
				// The URL is the website string plus "/remote/getRemote/?m=" plus the candidate's
				// md5. The result comes back through onActivityResult with request code 1.
				String url = getResources().getString(RC.get(context, "R.string.website")) + "/remote/getRemote/?m=";
				url = url + kdb.getmd5();
				Intent intent = new Intent(SearchMatchActivity.this, RemoteTestActivity.class);
				intent.putExtra("url", url);
				startActivityForResult(intent, 1);

			}
		}
	}

	/**
	 * Shown by getData when a fetch adds no candidates. The positive button opens AddModelActivity
	 * with the same scene and type extras.
	 */
	private void DiyTipsDialog() {
		new AlertDialog.Builder(this).setTitle(getString(RC.get(context, "R.string.matchfinishtips")))// 设置对话框标题
				.setMessage(getString(RC.get(context, "R.string.tipsdiy")))// 设置显示的内容
				.setPositiveButton(getString(RC.get(context, "R.string.begindiy")), new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
								Intent intent = new Intent(getApplication(), AddModelActivity.class);
								intent.putExtra("SceneName", SceneName);
								intent.putExtra("Type", Type);
								intent.putExtra("Type2", Type2);
								startActivityForResult(intent, 1);
							}
						}).setNegativeButton(getString(RC.get(context, "R.string.no")), new DialogInterface.OnClickListener() {// 添加取消按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {// 响应事件
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shown by getData when there is no active network. The page counter stays unchanged, so the
	 * same page is requested next time.
	 */
	private void NetTipsDialog() {
		new AlertDialog.Builder(this).setTitle(getString(RC.get(context, "R.string.onlinematch")))// 设置对话框标题
				.setMessage(getString(RC.get(context, "R.string.onlinematchmsg")))// 设置显示的内容
				.setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Posts what 2 without arg1 10 after 10 ms, which makes the handler run getData.
	 */
	private void DelaySearchForData() {
		Handler handler0 = new Handler();
		handler0.postDelayed(new Runnable() {
			public void run() {
				Message message1 = new Message();
				message1.what = 2;
				myHandler.sendMessage(message1);
			}
		}, 10);
	}

	/**
	 * Without a device object nothing is sent and no animation plays.
	 */
	void SendRfData(byte[] origindat, int Freq, int SignalType) {
		if (globalClass.getDevices() != null) {
			globalClass.getDevices().SendRfData(origindat, Freq, SignalType);
			SignalAnimation();
		}
	}

	/**
	 * IsNext greater than 0 steps forward, less than 0 steps back, and 0 resends the current
	 * candidate. MType selects which of its buttons is sent. Any exception, such as MType beyond
	 * the candidate's button count, ends the send, but the grid is still refreshed.
	 */
	final void PreNextClick(int IsNext, int MType) {
		try {
			UpdateConnect();
			if (IsConnect == 0) {
				sToast(getString(RC.get(context, "R.string.notconnecttips")));
				return;
			} else {
				SearchForData();
				if (keyData.getRecords() == 0 || keyData.getKeydata() == null || keyData.getKeydata().size() == 0) {
					return;
				}
				if (IsNext > 0) {
					if (ItemCount < keyData.getKeydata().size()) {
						ItemCount++;
					} else {
						// The fetch message is handled only after this call returns, so the size
						// check below still sees the old count. At the end of the list, this press
						// only starts the fetch, and a later press moves on.
						Message message0 = new Message();
						message0.what = 2;
						myHandler.sendMessage(message0);
						if (ItemCount >= keyData.getKeydata().size())
							return;
						else
							ItemCount++;
					}
				} else if (IsNext < 0) {
					if (ItemCount <= 1) {
						sToast(getString(RC.get(context, "R.string.nodata2")));
						return;
					} else
						ItemCount--;
				}

				TextView numView = (TextView) findViewById(RC.get(context, "R.id.textView_num"));

				// For example, the cursor at 3 of 10 loaded candidates shows "(3/10)".
				numView.setText("" + "(" + ItemCount + "/" + keyData.getKeydata().size() + ")");

				KeyDataBase kdb = keyData.getKeydata().get(ItemCount - 1);
				Log.d("vz", "" + keyData.getKeydata().size() + "s");
				if (kdb != null) {
					// Sends nothing when the candidate has no buttons or its first button has no
					// signal variants.
					if (kdb.getmBdbList().size() == 0 || kdb.getmBdbList().get(0).getSubBvList().size() == 0)
						return;
					byte[] origindat = kdb.getmBdbList().get(MType).getSubBvList().get(0).data;
					if (origindat != null) {
						SendRfData(origindat, kdb.getmFreq(), kdb.getmSignalType());
						Log.d("vz", "l:" + origindat.length);
					}
				}
			}
		} catch (Exception e) {
		}
		GridViewRefresh();
	}

	/**
	 * Fetches only when the cursor is past the loaded list. It shows the busy toast and, 200 ms
	 * later, posts what 2 with arg1 0 so the handler calls getData.
	 */
	final void SearchForData() {
		if (keyData.getKeydata().size() < ItemCount) {
			pToast(getString(RC.get(context, "R.string.searching")));
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					Message message1 = new Message();
					message1.what = 2;
					myHandler.sendMessage(message1);
				}
			}, 200);
		}
	}

	/**
	 * Runs one request per SearchNum entry, all with the same page. An example URL is website +
	 * "/remote/getKeyData/?type=5&brand=<UTF-8 encoded brand>&p=0". Each non-null response is
	 * appended through LoadData. Growth compared with the count before the loop means success.
	 */
	final void getData(String Brand) {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo NetworkInfo = connMgr.getActiveNetworkInfo();
		boolean isConnected = NetworkInfo != null ? NetworkInfo.isAvailable() : false;
		if (isConnected) {
			NetworkHelper helper = new NetworkHelper(this);
			int tempNum = keyData.getKeydata().size();
			for (int j = 0; j < SearchNum.length; j++) {
				String url = getResources().getString(RC.get(context, "R.string.website")) + "/remote/getKeyData/?";
				url = url + "type=" + SearchNum[j];
				url = url + "&brand=";
				try {
					url = url + URLEncoder.encode(Brand, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = url + "&p=";
				url = url + RequestPageNum;
				byte[] dat = helper.fetchBytes(url);
				if (dat != null) {
					keyData.LoadData(new String(dat));
				}
			}
			// When candidates were added, the next call asks for the following page. When none
			// were added, the page stays the same and the manual-setup dialog is shown.
			if (keyData.getKeydata().size() != tempNum) {
				RequestPageNum++;
				sToast(getString(RC.get(context, "R.string.finddata")));
			} else {
				DiyTipsDialog();
			}
		} else {
			NetTipsDialog();
		}
	}

	/**
	 * When there is no current slave, IsConnect keeps its previous value.
	 */
	private void UpdateConnect() {
		if (globalClass.getState().getSlaveNow() != null) {
			IsConnect = globalClass.getState().getSlaveNow().getSlave_state();
		}
	}

	/**
	 * 发送信号是显示动画效果
	 */
	private void SignalAnimation() {
		// A new polling loop starts only when no animation is counting down. Otherwise, resetting
		// TimeCount to 5 keeps the existing loop running about 500 ms longer.
		if (TimeCount <= 0) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (TimeCount <= 0) {
						frameanim.stop();
						frameanim.selectDrawable(0);
					} else {
						TimeCount--;
						handler.postDelayed(this, 100);
					}
				}
			}, 100);
			frameanim.start();
		}
		TimeCount = 5;
	}

	/**
	 * Without a current candidate, four placeholder cells are shown (Power, Menu, 1, 2), drawn
	 * dimmed. Otherwise there is one cell per button of the candidate under the cursor.
	 */
	final void GridViewRefresh() {
		GridView gridview = (GridView) findViewById(RC.get(context, "R.id.GridLayout_button"));
		List<Map<String, Object>> Gridlist = new ArrayList<Map<String, Object>>();
		if (keyData.getRecords() == 0 || keyData.getKeydata().size() == 0 || ItemCount > keyData.getKeydata().size()) {
			Map<String, Object> _item = new HashMap<String, Object>();
			_item.put("textItem", GlobalFunction.getString(this, "Power"));
			_item.put("imageItem", fileOperate.GetDrawableByNum(2));
			Gridlist.add(_item);

			_item = new HashMap<String, Object>();
			_item.put("textItem", GlobalFunction.getString(this, "Menu"));
			_item.put("imageItem", fileOperate.GetDrawableByNum(3));
			Gridlist.add(_item);

			_item = new HashMap<String, Object>();
			_item.put("textItem", "1");
			_item.put("imageItem", fileOperate.GetDrawableByNum(22));
			Gridlist.add(_item);

			_item = new HashMap<String, Object>();
			_item.put("textItem", "2");
			_item.put("imageItem", fileOperate.GetDrawableByNum(23));
			Gridlist.add(_item);
		} else {
			KeyDataBase kdb = keyData.getKeydata().get(ItemCount - 1);
			ArrayList<ButtonDataBase> mBdbList = kdb.getmBdbList();
			for (int i = 0; i < mBdbList.size(); i++) {
				ButtonDataBase BDB = mBdbList.get(i);
				Map<String, Object> _item = new HashMap<String, Object>();
				_item.put("textItem", GlobalFunction.getString(this, BDB.getName()));
				Drawable d;
				// Buttons with id up to 1, from 4 to 12, or from 53 to 58 except 57 get the
				// generic drawable 0 with their name written over it. All other buttons get the
				// drawable for their own id and a blank overlay.
				if (BDB.getId() <= 1 || (BDB.getId() >= 4 && BDB.getId() <= 12) || (BDB.getId() >= 53 && BDB.getId() <= 58 && BDB.getId() != 57)) {
					_item.put("imageItemText", GlobalFunction.getString(this, BDB.getName()));
					d = fileOperate.GetDrawableByNum(0);
				} else {
					_item.put("imageItemText", " ");
					d = fileOperate.GetDrawableByNum(BDB.getId());
				}
				_item.put("imageItem", d);

				Gridlist.add(_item);
			}
		}
		SimpleAdapter adapter = null;
		adapter = new SimpleAdapter(this, Gridlist, RC.get(context, "R.layout.matchitem"), new String[] { "maskItem", "imageItem", "textItem", "imageItemText" }, new int[] { RC.get(context, "R.id.ItemMask"), RC.get(context, "R.id.ItemImage"),
				RC.get(context, "R.id.ItemText"), RC.get(context, "R.id.textView_item") });

		// A single cell gets one column. Any other count gets two columns.
		if (Gridlist.size() != 1) {
			gridview.setNumColumns(2);
		} else {
			gridview.setNumColumns(1);
		}
		gridview.setGravity(Gravity.CENTER);

		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean flag = false;
				boolean ButtonGrey = false;
				// This matches the placeholder condition in GridViewRefresh, so placeholder images
				// use alpha 100 and placeholder text uses colour alpha 0x55.
				if (keyData.getRecords() == 0 || keyData.getKeydata().size() == 0 || ItemCount > keyData.getKeydata().size()) {
					ButtonGrey = true;
				}

				if ((view instanceof ImageView) && (data instanceof Drawable)) {
					ImageView iv = (ImageView) view;
					if (ButtonGrey) {
						iv.setAlpha(100);
					} else {
						iv.setAlpha(255);
					}
					iv.setImageDrawable((Drawable) data);
					flag = true;
					return flag;
				} else if ((view instanceof TextView) && (data instanceof String)) {
					TextView tv = (TextView) view;
					if (ButtonGrey) {
						tv.setTextColor(0x5533b5e5);
					} else {
						tv.setTextColor(0xff33b5e5);
					}
					tv.setText((String) data);
					flag = true;
					return flag;
				} else {
					return flag;
				}
			}
		});
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new ItemClickListener());
		Log.d("vz", "SearchMatch:gridview");
	}

	/**
	 * Builds a new list in reverse order and leaves the input unchanged.
	 */
	private List<Map<String, Object>> ReverseListMap(List<Map<String, Object>> MapList) {
		List<Map<String, Object>> RMapList = new ArrayList<Map<String, Object>>();
		for (int i = MapList.size() - 1; i >= 0; i--) {
			RMapList.add(MapList.get(i));
		}
		return RMapList;
	}

	/**
	 * Parses comma-separated signed byte values and drops the last field, which getTimePrecision
	 * reads instead. For example, "10,-3,7,2" gives {10,-3,7}. A value outside -128..127 throws
	 * NumberFormatException.
	 */
	private static byte[] stringToByteArray(String str) {
		String stringArray[] = str.split(",");
		byte byteArray[] = new byte[stringArray.length - 1];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) (int) (Byte.parseByte(stringArray[i]));
		}
		return byteArray;
	}

	/**
	 * Reads the last comma-separated field and replaces any value outside 0..10 with 3. For
	 * example, "10,-3,7,2" gives 2, and "1,2,12" gives 3.
	 */
	private static byte getTimePrecision(String s) {
		String stringArray[] = s.split(",");
		byte result = Byte.parseByte(stringArray[stringArray.length - 1]);
		if (result < 0 || result > 10)
			result = 3;

		return result;

	}

}
