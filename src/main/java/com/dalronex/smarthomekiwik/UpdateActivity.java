/*
 * Walks a user through checking for and installing a firmware update on one slave device, with
 * each step shown as a row in a list. A button press starts CheckUpdateThread, which posts message
 * 2 each time updateState changes. The handler then runs AddList on the UI thread, which appends a
 * row and does that state's work: read the device version, fetch the newest version and download
 * link from the web, then start UpdateThread. UpdateThread sends the link to the slave's master
 * and polls the slave version until it rises above the value read in onCreate. The volatile flag
 * isPlay stops both threads, and rows are rewritten through handler messages 3 and 4.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.NetworkHelper;

public class UpdateActivity extends Activity {
	private Slave slave; // its master receives the update url
	private GlobalClass gC;
	Context ct;

	volatile boolean isPlay = false; //is playing, set true when the check starts

	private boolean isUpdate = true;
	
	
	/*
	 * update state
	 * 更新の状态信息
	 * 0:检测是否有最新版本
	 * 1:检测是否需要进行更新
	 * 2:开始更新
	 */
	volatile int updateState = 0;
	CheckUpdateThread cThread;
	/**
	 * One map per row, keyed by "textName"; row i belongs to updateState i, so RefreshList and
	 * RefreshUpdateProcess write to the row whose index equals the current state.
	 */
	List<Map<String, Object>> mRecordList = new ArrayList<Map<String, Object>>(); //list of msg;
	
	//Click Icon
    public static final float BT_SELECTED[] = new float[]
               {
                2, 0, 0, 0, 2, 
                0, 2, 0, 0, 2, 
                0, 0, 2, 0, 2, 
                0, 0, 0, 1, 0 
                };//图片点击后的效果

    public static final float BT_NOT_SELECTED[] = new float[]
                {
                1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 
                1, 1, 1, 1, 1, 
                1, 1, 1, 1, 1
                 };//图片未点击的效果
  //Click Icon end

    private ListView listView;
    private MySimpleAdapter adapter;
    
	private boolean isWaiting = false;
	int isWaitingCount = 0; // wait how long
	/**
	 * Counts 100 ms sleeps in CheckUpdateThread, so 100 lets a state sit unchanged for about 10
	 * seconds before the check gives up.
	 */
	int WaitingT=100; //waiting time
	private String parentname="      ";
	
	private boolean isUpdating = false;
	private int versionCodeOld = 0;
	
	boolean updateSuccess = false;
	
	int updateStateLast = -1; //last update state
	
	//ota check settings and infos
	String ota_dl_link=""; // ota update download link, read from web;
	private int ota_version_net = 0; //the newest version, get from the site
	private int ota_version_now = 0;
	/**
	 * Set to -1 when UpdateThread starts; getVersion raises it to the device's version once that
	 * exceeds versionCodeOld, which ends the polling.
	 */
	int ota_version_update = 0; //check if update is done
	
	/**
	 * Binds "textName" of each row map to the row's text view, and swaps the row icon for a
	 * spinner on the last row while a run is active and not yet successful.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  View view = super.getView(position, convertView, parent);
			  
			  ImageView imageView = (ImageView) view.findViewById(RC.get(ct,"R.id.imageView_icon"));
			  ProgressBar progressBar1 = (ProgressBar) view.findViewById(RC.get(ct,"R.id.progressBar1"));

			  // the last row shows a progress bar until the update succeeds
			  if (position == (mRecordList.size() - 1) && isPlay && !updateSuccess){
				  progressBar1.setVisibility(View.VISIBLE);
				  imageView.setVisibility(View.INVISIBLE);
			  }
			  else{
				  progressBar1.setVisibility(View.INVISIBLE);
				  imageView.setVisibility(View.VISIBLE);  
			  }
			  
			  return view;
		}
	}
	
	/**
	 * background effect
	 * 背景颜色效果
	 */
	class BtTouchListener implements View.OnTouchListener{
		private BtTouchListener(){
		}
		/**
		 * Applies the colour filter to the background on down and clears it on up or cancel;
		 * returning false leaves the event to the view's own click handling.
		 */
		public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:    //按下
	            Drawable d = v.getBackground();  //selected
	            // Each matrix row gives one output channel as a weighted sum of R, G, B, A plus
	            // the fifth-column offset, so here each colour becomes 2*c+2 while alpha is kept.
	            d.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED)); 
	            v.setBackgroundDrawable(d);
	            break;
	        case MotionEvent.ACTION_MOVE:        //移动
	        	break;
	        default:
	            Drawable d1 = v.getBackground();  //notselected
	            d1.clearColorFilter();
	            v.setBackgroundDrawable(d1);
	            break;
	        }
	        return false ;
		}
	}
	
	/**
	 * Started only from AddList state 2, after the web reported a newer version, so ota_dl_link is
	 * filled by then.
	 */
	public class UpdateThread extends Thread{
		public void run(){
			super.run();
			WriteUrlUpdate(ota_dl_link);
			// 30 polls 3 seconds apart give the device about 90 seconds to report a higher
			// version.
			int COUNT = 30;
			ota_version_update = -1;
			while(COUNT > 0 && isPlay){
				if(ota_version_update >= 0)
					break;
				COUNT--;
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getVersion();
			}
			// isPlay is cleared by onDestroy, so a stopped run posts no result.
			if(!isPlay)
				return;
			if(ota_version_update < 0){
				UpdateFailMsg( getString(RC.get(ct,"R.string.updatefailtips")));
			}			
			else{
				// Version 23 gives (123)/100 = 1, 23/10 = 2 and 23%10 = 3, so the row shows
				// [1.2.3].
				String ver = "[";
				ver += (ota_version_update + 100) / 100;
				ver += ".";
				ver += (ota_version_update % 100) / 10;
				ver += ".";
				ver += (ota_version_update) % 10;
				ver += "]";
				Message msg = new Message();
				msg.obj    = getString(RC.get(ct,"R.string.updatesuccesstips"))+ver;
				// Message 3 runs RefreshList, which writes this text into the current row and
				// advances updateState.
				msg.what   = 3;						
				myHandler.sendMessage(msg);
				// Clearing isPlay ends CheckUpdateThread; with updateSuccess set, the adapter
				// hides the spinner on the last row.
				isPlay = false;
				updateSuccess = true;
			}
		}
	}//update thread end
	
	/**
	 * Drives the steps from the background: each new updateState posts message 2 so AddList runs
	 * on the UI thread, and the inner loop times out a state that does not move.
	 */
	public class CheckUpdateThread extends Thread{
		public void run(){
			super.run();
			while(isPlay){
				if(updateStateLast != updateState){
					updateStateLast = updateState;
					myHandler.sendEmptyMessage(2);
					isWaitingCount = 0;
				}
				// State 2 is left out of the timeout because UpdateThread bounds the update with
				// its own polling.
				while(isPlay && updateState != 2 && updateStateLast == updateState){
					isWaitingCount++;
					if(isWaitingCount > WaitingT){
						Message msg = new Message();
						msg.obj     = getString(RC.get(ct,"R.string.updatefailtips2"));
						msg.what    = 3;						
						myHandler.sendMessage(msg);
						isPlay = false;
						return;
					}

					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Runs on the UI thread, so worker threads change the list only through here: 1 shows a
	 * spinner toast, 2 runs AddList, 3 writes the text and advances the state, 4 writes the text
	 * only.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				String showMsg1 = (String) msg.obj;
				pToast(showMsg1);
				int option;
				option = msg.arg1;
				break;
				
			case 2:
				AddList();
				break;
				
			case 3:
				if(msg.obj != null){
					String strUpdate =  (String) msg.obj;
					RefreshList(strUpdate);
				}
				break;
			case 4:
				if(msg.obj != null){
					String strUpdate =  (String) msg.obj;
					RefreshUpdateProcess(strUpdate);
				}	
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	private Toast toast = null;
	Toast ptoast = null;
	
	// Add List
	// 添加进度条
	final void AddList(){
		// The row for the current state is appended first, so the refresh methods find a row at
		// index updateState.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("textName", " ");
		mRecordList.add(map);
		adapter.notifyDataSetChanged();
		Log.d("vz","add list");
		/*
		 * 0:检测是否有最新版本
		 * 1:检测是否需要进行更新
		 * 2:开始更新
		 */		
		switch(updateState){
		case 0:
			RefreshUpdateProcess(getString(RC.get(ct,"R.string.connecttingmain")));
			getVersion();
			updateSuccess = false;
			// Moving to 1 makes CheckUpdateThread post message 2 again, which calls AddList for
			// the next step.
			updateState++;
			break;
		case 1:
			RefreshUpdateProcess(getString(RC.get(ct,"R.string.gettingupdateinfo")));
			// This network fetch runs on the UI thread; a negative result means the request or
			// JSON parsing failed.
			ota_version_net = GetHardWareVersion();
			if(ota_version_net < 0){
				RefreshUpdateProcess(getString(RC.get(ct,"R.string.nofoundinfo")));
				isPlay = false;
				break;
			}
			// Example: device version 21 and web version 23 give 123, shown as 1.2.3, and
			// RefreshList moves updateState to 2 so the update starts; an equal or lower web
			// version ends the run.
			if(ota_version_now < ota_version_net){
				int _version_net;
				_version_net = ota_version_net + 100;
				String ver = getString(RC.get(ct,"R.string.infonew"));
				ver +=_version_net/100;
				ver +=".";
				ver +=(_version_net%100)/10;
				ver +=".";
				ver +=_version_net%10;
				RefreshList(ver);
			}
			else{ 
				int _version_net;
				_version_net = ota_version_net + 100;
				String ver = getString(RC.get(ct,"R.string.updatetips2"))+":";
				ver +=_version_net/100;
				ver +=".";
				ver +=(_version_net%100)/10;
				ver +=".";
				ver +=_version_net%10;
				RefreshUpdateProcess(ver);
				isPlay = false;
				break;					
			}
			break;	
		case 2:
			RefreshUpdateProcess(getString(RC.get(ct,"R.string.updatingmsg")));
			new UpdateThread().start();
			break;
		default:
			break;	
		}				
	}
	
	/**
	 * Adds len bytes from off as unsigned values, so 0xFF and 0x01 sum to 256; len 0 gives 0.
	 */
	private int CalCheckSum(byte[] dat, int off, int len){
		int i, sum = 0;
		for(i = 0 ; i < len; i++){
			sum += dat[i + off] & 0xFF;
		}
		
		return sum;
	}
	
    /**
     * Rounds half up to two decimals from the exact binary value of the double, so 0.125 becomes
     * 0.13.
     */
    private double Number2(double pDouble ){
        BigDecimal bigDecimal = new BigDecimal(pDouble );
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP );
        return bigDecimal.doubleValue();
    }
    
	/**
	 * Writes msg into the row for the current state and advances updateState; when that row does
	 * not exist yet, neither the list nor the state changes.
	 */
	final void RefreshList(String msg){
		if(mRecordList.size() - 1 >= updateState){
			mRecordList.get(updateState).put("textName", msg);
			adapter.notifyDataSetChanged();
			updateState++;
			Log.d("vz","RefreshList");
		}
		
	}
	

	/**
	 * Must run before any click: the adapter keeps this list object, which later runs clear rather
	 * than replace.
	 */
	private void RefreshListInit(){

		listView = (ListView) findViewById(RC.get(ct,"R.id.listView1"));
		mRecordList = new ArrayList<Map<String, Object>>();
			
		adapter = new MySimpleAdapter(this, mRecordList,
					RC.get(ct,"R.layout.updatelistviewitem"),new String[] { "textName" },
					new int[] { RC.get(ct,"R.id.textView_name") });
		
		listView.setAdapter(adapter);			
	}
	
	// 设置更新进度
	final void RefreshUpdateProcess(String msg){
		// Same row lookup as RefreshList, but the state stays put, for status text shown while a
		// step is still running.
		if(mRecordList.size() - 1  >= updateState){
			mRecordList.get(updateState).put("textName", msg);
			adapter.notifyDataSetChanged();		
		}
	}
	
	
	/**
	 * Posts the text as message 3 so the row is written on the UI thread, then clears isPlay to
	 * stop both threads.
	 */
	final void UpdateFailMsg (String  str){
		Message msg = new Message();
		msg.obj    = str;
		msg.what   = 3;						
		myHandler.sendMessage(msg);
		isPlay = false;	
	}
	
	/**
	 * The URL is sent as bytes in the platform default charset; the result is always true.
	 */
	final boolean WriteUrlUpdate(String str){
		byte[] tmp = str.getBytes();
		gC.getDevices().SetUpdateUrl(slave.getMaster(),tmp);
		
		return true;
	}
	
	// 获取设备当前版本
	final void getVersion(){
		// ota_version_update changes only once the slave reports a version above the one read in
		// onCreate.
		ota_version_now = slave.getSlave_version();
		if(versionCodeOld < ota_version_now)
			ota_version_update = ota_version_now;
	}
	
	private String getVersionName(){
		String name = "";
		try {
			name = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	
	// toast with a progress bar
	final void pToast(String Msg){
		// Built once, with a ProgressBar inserted at index 0 of its view, which is cast to
		// LinearLayout; later calls only change the text.
		if(ptoast == null){
			ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
			ptoast.setGravity(Gravity.CENTER, 0, 0);
			ProgressBar pb = new ProgressBar(UpdateActivity.this.getApplicationContext());
			((LinearLayout) ptoast.getView()).addView(pb,0);
		}
		else
			ptoast.setText(Msg);
		ptoast.show();
		ptoast.setGravity(Gravity.CENTER, 0, 0);				
	}
	
	//SHORT show
	// 通用短toast
	final void sToast(String InMsg) {
		String MsgToast;
		// Messages under 8 characters get five spaces on each side; an empty message cancels the
		// shown toast instead.
		if (InMsg.length() < 8)
			MsgToast = "     " + InMsg + "     ";
		else
			MsgToast = InMsg;

		if (toast == null)
			toast = Toast.makeText(getApplicationContext(), MsgToast,
					Toast.LENGTH_SHORT);
		else
			toast.setText(MsgToast);
		if (InMsg.equals(""))
			toast.cancel();
		else
			toast.show();
		toast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	// 获取硬件版本信息
	int GetHardWareVersion() {
		//get version from website
		try {
			// Any failure, in the request or in reading "dl_link" and "version", leaves -1 in
			// ota_version_net.
			NetworkHelper nHP = new NetworkHelper(UpdateActivity.this);
			String response = nHP.fetchText("http://www.device-maker.example/ota/getVersion/?type=2");
			JSONObject json = new JSONObject(response);
			ota_dl_link = json.getString("dl_link");
			ota_version_net = json.getInt("version");
		} catch (Exception e) {
			Log.d("vz","Exception:" + e.toString());
			ota_version_net = -1;
		}

		return ota_version_net;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		ct = UpdateActivity.this;
		
		setContentView(RC.get(ct,"R.layout.layout_update_show"));
		
		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		long slaveid;

		gC = (GlobalClass) getApplicationContext();
		
		// When this returns true, nothing else is set up, neither the buttons nor the list.
		if(gC.CheckForRestart(UpdateActivity.this)) return;
		
		slaveid = intent.getLongExtra("slaveid", -1);
		slave   = gC.getDevicelist().findSlave(slaveid);
		// Baseline for getVersion: the update counts as done only once the slave reports more than
		// this.
		versionCodeOld = slave.getSlave_version();

		Button bt = (Button) findViewById(RC.get(ct,"R.id.button_checkupdate"));
		bt

		.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only one run at a time; isPlay stays true until a step finishes or fails.
				if(isPlay){
					String msg = getString(RC.get(ct,"R.string.updatingbusytips"));
					sToast(msg);
					return;
				}
				if(new NetworkHelper(UpdateActivity.this).isNetworkAvailable() == true){
					// Cleared rather than replaced, so the adapter keeps seeing the same list;
					// state 0 makes CheckUpdateThread post the first AddList.
					mRecordList.clear();
					isPlay = true;
					updateState   = 0;
					cThread = new CheckUpdateThread();
					cThread.start();
					return;
				}
				else{
					String msg = getString(RC.get(ct,"R.string.nonetwork"));
					sToast(msg);
					return;
				}
			}
		});             
		ImageView exit_button = (ImageView)findViewById(RC.get(ct,"R.id.ExtendBack"));
		exit_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                UpdateActivity.this.finish();
			}
		});       
		RefreshListInit();
	}//on create end
	
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        isPlay = false;
	        // Clearing isPlay ends both thread loops, and dropping queued messages keeps AddList
	        // or RefreshList from running after destroy.
	        myHandler.removeCallbacksAndMessages(null);
	        ota_version_update = -1;
	    }

		@Override
		protected void onPause(){
			super.onPause();
			StatService.onPause(UpdateActivity.this);
		}
		
		@Override
		protected void onResume(){
			super.onResume();
			StatService.onResume(UpdateActivity.this);

			gC.getState().setContextNow(this);  //reset the ContextNow
		}
		
}
