/*
 * Shows and controls one curtain device on a single screen. onCreate reads the device id, mode and
 * shortcut flag from the launching intent, finds the matching slave and its room, and builds one
 * DalronexCurtain view for it in InitView. While the screen is open, a one-second ticker and a
 * broadcast receiver for WIFI device data both make the curtain views refresh, and a stall check
 * resends the refresh rate when the reported progress stops changing. A popup menu offers rename,
 * desktop shortcut, direction change, progress reset and delete; each action asks for confirmation
 * in a dialog before it reaches the device layer. finish() stops the ticker and releases the
 * receiver and the curtain views.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinecontrol.DalronexCurtain;
import com.brinozo.selfdefinewidget.BtTouchListener;
import com.brinozo.wifidevice.WIFIDeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurtainActivity extends Activity {
	/**
	 * Static pointer to the live instance; onDestroy clears it only if it still points to this
	 * one, so a newer instance keeps its own reference.
	 */
	public static Context mContext;
	Context context;
	Slave slave;
	private List<String> groups;
    private ListView lv_group;
    private View view;
	String SceneName;
	PopupWindow popupWindow;
	long id;
	//用于接收WIFI设备的动作
	private MessageReceiver receiver;
    private View rview;
    GlobalClass globalClass;
	private String TAG="RemoteSwitchActivity";
	boolean isExit = false;
	private boolean isEditmode = false;
	/**
	 * Value of the intent's "mode" extra. Any value other than 0 hides the menu, and 1 also loads
	 * the room given by roomid.
	 */
	private int getSignalMode = 0;
	//用于区分是否是快捷方式
	private boolean isShortCut = false;
	private String parentname = "      ";
	/**
	 * Progress seen on the previous ticker pass. It starts at -1 so the first real reading always
	 * counts as a change.
	 */
	int lastProcess = -1;
	/**
	 * Number of consecutive one-second ticks with unchanged progress; the ticker resends the
	 * refresh rate when it passes 40.
	 */
	int autoSendCount = 0;
	private long roomid = -1;
	/**
	 * Holds at most one curtain view, added by InitView. The ticker, the receiver and the menu all
	 * act on it.
	 */
	ArrayList<DalronexCurtain> kcList = new ArrayList<DalronexCurtain>();
	//为了制作快捷方式
		final void CreateShortcut(String name)
		{
		// Asks the launcher to add a home-screen icon, with duplicates refused. Its target intent
		// reopens this activity with shortcut set to true, so onCreate skips the restart check,
		// loads the room from roomid and hides the menu.
		Intent shortcutintent = new Intent(
		"com.android.launcher.action.INSTALL_SHORTCUT");
		//不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		//需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		//快捷图片
        int sceneid = RC.get(context, "R.drawable.remote_switch_160x160");
        int ledid = RC.get(context, "R.drawable.remote_curtain_160x160");
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), ledid);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent myIntent = new Intent();
		// id and roomid are the only state the shortcut path gets, so both must be stored here for
		// onCreate to find the slave and its room again.
		myIntent.putExtra("id", slave.getId());
		myIntent.putExtra("roomid", roomid);
		myIntent.putExtra("shortcut", true);
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.setComponent(new ComponentName(this.getPackageName(), "com.dalronex.smarthomekiwik.CurtainActivity"));
		Log.d("vz", "com.dalronex.smarthomekiwik.CurtainActivity");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		//发送广播
		sendBroadcast(shortcutintent);
		GlobalFunction.sToast(this, getString(RC.get(context, "R.string.addtodesktips")));
		}
	/**
	 * Empties kcList and adds a curtain view only when the slave has a master and its type is the
	 * curtain type; otherwise the layout stays empty and the ticker's stall check does nothing.
	 */
	private void InitView()
	{
		LinearLayout ll = (LinearLayout)findViewById(RC.get(context, "R.id.LayOut0"));
		kcList.clear();
		if(slave.getMaster()!=null&&slave.getSlave_type() == GlobalFunction.DEVICE_TYPE_CURTAIN)
		{
			DalronexCurtain kc = new DalronexCurtain(CurtainActivity.this);
			kcList.add(kc);
			kc.Init(globalClass, slave);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = GlobalFunction.dip2px(CurtainActivity.this, 0, true);
            layoutParams.rightMargin = GlobalFunction.dip2px(CurtainActivity.this, 0, true);
            // The 20 dp top margin spaces the curtain control below the header; the other margins
            // are 0.
            layoutParams.topMargin = GlobalFunction.dip2px(CurtainActivity.this, 20, true);
            layoutParams.bottomMargin = GlobalFunction.dip2px(CurtainActivity.this, 0, true);
            ll.addView(kc, layoutParams);
		}
	}

	/**
	 * Message codes: 1 refreshes every curtain view and is sent by the ticker each second; 2 sets
	 * the device refresh rate once, one second after onCreate; 3 sends a follow-up control command
	 * 1500 ms after the reset frame from the menu.
	 */
	Handler myHandler = new Handler()
    {
         public void handleMessage(Message msg)
         {   
              switch(msg.what)
              {
              case 2:
            	  globalClass.getDevices().SetRefreshRate(slave, 3);
            	   break;
              case 1:
            	  for (int i = 0; i < kcList.size(); i++) {
            		  kcList.get(i).Refresh();	
				}   
            	  break;
              case 3:
            	  globalClass.getDevices().CurtainControl(slave, (byte) 0, (byte)50);
            	  break;
              }
         }
    };
    
    /**
     * The popup and its list are built on the first call only and reused afterwards. The height is
     * the measured list height plus 19 dp and the width is a fixed 115 dp.
     */
    final void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) CurtainActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(
					RC.get(context, "R.layout.group_list_1"), null);
			lv_group = (ListView) view.findViewById(RC.get(context, "R.id.lvGroup"));
			Map<String, Object> map = new HashMap<String, Object>();
			List<Map<String, Object>> mylistitems = new ArrayList<Map<String, Object>>();
			// Item order sets the positions handled in onItemClick: 0 edit name, 1 shortcut, 2
			// change direction, 3 clean progress, 4 delete.
			map = new HashMap<String, Object>();
	        map.put("textView1", getString(RC.get(context, "R.string.editname")));
	        mylistitems.add(map);
	        map = new HashMap<String, Object>();
	        map.put("textView1", getString(RC.get(context, "R.string.shortcut")));
	        mylistitems.add(map);
	        map = new HashMap<String, Object>();
	        map.put("textView1", getString(RC.get(context, "R.string.changedirection")));
	        mylistitems.add(map);
	        map = new HashMap<String, Object>();
	        map.put("textView1", getString(RC.get(context, "R.string.cleanprocess")));
	        mylistitems.add(map);
	        map = new HashMap<String, Object>();
	        map.put("textView1", getString(RC.get(context, "R.string.deletecurtain")));
	        mylistitems.add(map);
			SimpleAdapter simpleadapter = new SimpleAdapter(globalClass,
					mylistitems, RC.get(context, "R.layout.item_textview"), new String[] { "textView1" },
					new int[] { RC.get(context, "R.id.textView1")});
            lv_group.setSelector(RC.get(context, "R.drawable.grid_view_selector"));
			lv_group.setAdapter(simpleadapter);
			
			int screenLength = GlobalFunction.setListViewHeightBasedOnChildren(lv_group,0) + GlobalFunction.dip2px(CurtainActivity.this, 19, true);
			popupWindow = new PopupWindow(view, GlobalFunction.dip2px(CurtainActivity.this, 115, true),
					screenLength);
		}
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Giving the popup a background lets it close on outside touches and the back key together
		// with the focusable and outside-touchable flags; on many Android versions it does not
		// close that way without one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());	
		
		
		// The popup opens 40 dp to the left of the anchor and 1 dp below it, so its fixed width
		// stays on screen.
		int xOffset = -GlobalFunction.dip2px(CurtainActivity.this, 40, true);
		popupWindow.showAsDropDown(parent, xOffset,  GlobalFunction.dip2px(CurtainActivity.this, 1, true));
        
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
				if(position==0){

					 final EditText et = new EditText(CurtainActivity.this);
					 et.setText(slave.getSlave_name());
					new AlertDialog.Builder(CurtainActivity.this).setTitle(getString(RC.get(context, "R.string.inputnametips"))).setIcon(
							RC.get(context, "android.R.drawable.ic_dialog_info")).setView(
							et).setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String sceneName = et.getText().toString();
							//如果内容不为空则保存
							if (!"".equals(sceneName)) {
								slave.setSlave_name(sceneName);
								slave.Copy().update();
								TextView tv = ((TextView)findViewById(RC.get(context, "R.id.FileNameInlayout1")));
								tv.setText(sceneName);
								
							}
						}
					}).setNegativeButton(getString(RC.get(context, "R.string.no")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Do nothing
								}
							}).setCancelable(false).show();
				}
				else if(position==1){

					 final EditText et = new EditText(CurtainActivity.this);
					 et.setText(slave.getSlave_name());
					new AlertDialog.Builder(CurtainActivity.this).setTitle(getString(RC.get(context, "R.string.inputshortcutnametips"))).setIcon(
							RC.get(context, "android.R.drawable.ic_dialog_info")).setView(
							et).setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String sceneName = et.getText().toString();
							//如果内容不为空则创建快捷方式
							if (!"".equals(sceneName)) {
								CreateShortcut(sceneName);
							}
						}
					}).setNegativeButton(getString(RC.get(context, "R.string.no")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Do nothing
								}
							}).setCancelable(false).show();
				}
				else if(position==2){
					// On confirmation, sends the direction-change command and clears the first
					// curtain view's seekbar click mode.
					new AlertDialog.Builder(CurtainActivity.this)
					.setTitle(
							getString(RC.get(context, "R.string.confirmchange")))
					.setIcon(
							RC.get(context, "android.R.drawable.ic_dialog_info"))
					.setPositiveButton(
							getString(RC.get(context, "R.string.yes")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									 globalClass.getDevices().CurtainControl(slave, (byte)4, (byte)0);
									 kcList.get(0).isSeekbarClickMode = false;

								}
							})
					.setNegativeButton(
							getString(RC.get(context, "R.string.no")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();					
				}
				else if(position==3){
					new AlertDialog.Builder(CurtainActivity.this)
					.setTitle(
							getString(RC.get(context, "R.string.confirmresetcurtain")))
					.setIcon(
							RC.get(context, "android.R.drawable.ic_dialog_info"))
					.setPositiveButton(
							getString(RC.get(context, "R.string.yes")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									// Bytes 4 and 5 stay 0 because Java zero-fills new arrays. The
									// handler's message 3 follows this frame 1500 ms later with a
									// second command.
									byte[] bData = new byte[7];
									bData[0] = (byte) 0xAA;
									bData[1] = (byte) 0xAA;
									bData[2] = (byte) 0x03;
									bData[3] = (byte) 0x17;
									bData[6] = (byte) 26;
									globalClass.getDevices().CurtainControl(slave, bData);	
									myHandler.sendEmptyMessageDelayed(3, 1500);
									kcList.get(0).isSeekbarClickMode = false;
								}
							})
					.setNegativeButton(
							getString(RC.get(context, "R.string.no")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();	
				}
				else if(position==4){
					new AlertDialog.Builder(CurtainActivity.this)
					.setTitle(
							getString(RC.get(context, "R.string.confirmdelete")))
					.setIcon(
							RC.get(context, "android.R.drawable.ic_dialog_info"))
					.setPositiveButton(
							getString(RC.get(context, "R.string.yes")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Removes the slave from the current room and saves the room
									// before finishing, so the room screen no longer lists the
									// device.
									globalClass.getState().getRoomNow().removeSlave(slave);
									//将更改保存
									globalClass.getState().getRoomNow().update();
									//返回房间
									finish();
								}
							})
					.setNegativeButton(
							getString(RC.get(context, "R.string.no")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();	
				}
				// Runs after any item click, so the popup closes before the chosen dialog is
				// answered.
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
				
			}
		});
	}
    
    public class MessageReceiver extends BroadcastReceiver{
		public MessageReceiver(){
		}
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// Handles only the service's outgoing action and only the receive-data and
    		// remote-receive-data commands, compared by enum ordinal. Other broadcasts are
    		// ignored.
    		if (intent.getAction().equals(WIFIDeviceService.WIFIBroadCastOutStr) == true)
    		{
    			int cmdid =  intent.getIntExtra("cmd", -1);
    			if(cmdid == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal() 
    				|| cmdid == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA.ordinal())
    			{
    				byte devcmd = intent.getByteExtra("Cmd", (byte)0);
    				// 设备命令 9 时刷新窗帘状态
    				if (devcmd == 9)
    				{
                        for (int i = 0; i < kcList.size(); i++) {
                            kcList.get(i).Refresh();
                        }
    				}
    			}
    		}
    	}	
	}
    
	@Override
	public void finish() {
		// Setting isExit stops the ticker from rescheduling. Exceptions are swallowed, so a second
		// call, where unregistering an already removed receiver throws, is absorbed here; in that
		// case the curtain views are not destroyed again.
		super.finish();
		Log.d("vz", "R:finsh");
		isExit = true;
		try{
			if(receiver != null)
				unregisterReceiver(receiver);
            for (int i = 0; i < kcList.size(); i++) {
                kcList.get(i).Destroy();
            }
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		isExit = true;
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before any content is set, so this comes first.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		context = this;
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        rview = inflater.inflate(RC.get(context, "R.layout.layout1_curtain"), null, true);        
		setContentView(rview);
		mContext = this;
		Intent intent = getIntent();
		// A missing id gives -1, and a failed slave lookup closes the screen.
		id = intent.getLongExtra("id", -1);		
		parentname = intent.getStringExtra("parentname");
		getSignalMode = intent.getIntExtra("mode", 0);
		roomid = intent.getLongExtra("roomid", -1);
		isShortCut = intent.getBooleanExtra("shortcut", false);
		
		globalClass = (GlobalClass) getApplicationContext();
		// Only launches that did not come from a shortcut go through the restart check; when it
		// returns true, onCreate stops before a slave or receiver is set up.
		if(isShortCut == false)
		{
			//如果程序异常退出之后，重启程序
			if(globalClass.CheckForRestart(this))
				return;
		}
		if(getSignalMode == 1)
		{
			// With mode 1 the room comes from the intent's roomid instead of the state left by the
			// room screen.
			globalClass.getState().setRoomNow((Room.get(globalClass, roomid)));
			globalClass.getButtons().getMaction().setContext(this);		
		}
		
		slave = globalClass.getDevicelist().findSlave(id);
		if (slave == null)
		{
			finish();
			return;
		}
          ((TextView)findViewById(RC.get(context, "R.id.FileNameInlayout1"))).setText(slave.getSlave_name());
		//接收广播的信息
		new IntentFilter();
        receiver=new MessageReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(WIFIDeviceService.WIFIBroadCastOutStr);
		// The receiver is registered before the room check, so an early finish() below still
		// unregisters it.
		registerReceiver(receiver, filter);	
		if(isShortCut)
		{
			globalClass.getState().setRoomNow(Room.get(globalClass, roomid));
		}
        // Both the shortcut path and mode 1 can leave the room null when roomid does not resolve,
        // and the screen then closes.
        if(globalClass.getState().getRoomNow() == null)
        {
            Log.d("RemoteActivity", "no room");
            finish();
            return;
        }
       
        ((Button)findViewById(RC.get(context, "R.id.button_back"))).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
        ((TextView)findViewById(RC.get(context, "R.id.textView_back"))).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
        
        Button bt_Menu = (Button)findViewById(RC.get(context, "R.id.button_menu"));
        // Any non-zero mode and every shortcut launch hide the menu, which blocks rename, delete
        // and the other menu actions on those screens.
        if(getSignalMode != 0 || isShortCut == true)
        {
        	bt_Menu.setVisibility(View.INVISIBLE);
        	globalClass.getButtons().getMaction().setContext(this);
        }
        else
        {
        	bt_Menu.setOnTouchListener(new BtTouchListener());
        	bt_Menu.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	showWindow(v);
	            }
	        });                 
        }        
        
		InitView();

		// This local handler shadows the field. The ticker reschedules itself on this plain
		// handler and sends message 1 through the field one, referenced as
		// CurtainActivity.this.myHandler.
		Handler myHandler = new Handler();
	    myHandler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	CurtainActivity.this.myHandler.sendEmptyMessage(1);
	           // Rescheduling stops once finish() or onDestroy() sets isExit, but the tick that is running still
	           // completes.
	           if (!isExit)
	              myHandler.postDelayed(this, 1000);
				// 进度长时间不变时重新设置刷新频率
				if (kcList.isEmpty())
					return;
				// Stall check using the first curtain's progress. Example: the progress reads 30
				// on one tick, then stays at 30; each later tick adds one, and on the 41st
				// unchanged tick the count exceeds 40, the rate is resent and the count restarts
				// at 0.
				int process = kcList.get(0).getProcess();
				if(lastProcess == process)
				{
					autoSendCount++;
					if(autoSendCount > 40)
					{
						autoSendCount = 0;
						globalClass.getDevices().SetRefreshRate(slave, 3);
					}
				}
				else
				{
					lastProcess = process;
				    autoSendCount = 0;
				}
	        }
	    }, 11);
	    // A one-time refresh-rate request one second after start; the stall check above repeats it
	    // only when progress stops changing.
	    CurtainActivity.this.myHandler.sendEmptyMessageDelayed(2, 1000);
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
		// Registers this screen as the current context and resets the button mode each time it
		// comes to the front. An enable state of 2 makes it return RESULT_OK and close at once.
		globalClass.getState().setContextNow(this);
		globalClass.getButtons().setButtonMode(0);
		if (globalClass.getButtons().getMaction().getIsEnableState() == 2)
		{
			this.setResult(RESULT_OK);
			finish();
		}
	}
}
