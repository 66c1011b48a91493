/*
 * Shows the current room's switch-type devices as DalronexSwitch views and keeps them refreshed.
 * onCreate reads the intent extras, picks the room, registers MessageReceiver for the WIFI service
 * broadcast and wires the back and edit listeners. It then starts a RefreshTask on a local Handler
 * and builds the views in InitView. Refreshes come two ways: the timer sends message 1 to
 * myHandler, a RefreshHandler, every 5 s, and matching broadcasts refresh directly. Both walk
 * kswitchList, which the listener classes share along with isEditmode and isExit.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinecontrol.DalronexSwitch;
import com.brinozo.wifidevice.WIFIDeviceService;

import java.util.ArrayList;
import android.content.BroadcastReceiver;

public class RemoteSwitchActivity extends Activity {

    private String TAG = "RemoteSwitchActivity";
    GlobalClass globalClass;
    /**
     * Set by finish and onDestroy. RefreshTask checks it before reposting, so the 5 s loop stops
     * once the activity closes.
     */
    boolean isExit = false;
    boolean isEditmode = false;
    private int getSignalMode = 0;
    private MessageReceiver receiver;
    long id;
    String SceneName;
    Context context;
    private View rview;
    private boolean isShortCut = false;
    public static Context mContext;
    /**
     * Filled by InitView and read by RefreshHandler, EditClickListener and MessageReceiver.
     */
    ArrayList<DalronexSwitch> kswitchList = new ArrayList<DalronexSwitch>();
    /**
     * Target of RefreshTask's message 1. It is a different object from the local Handler in
     * onCreate that schedules the task.
     */
    Handler myHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context=this;
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rview = inflate.inflate(RC.get(context, "R.layout.layout1_switch"), null, true);
        setContentView(rview);	

        // onDestroy clears this only while it still points at this instance, so a newer instance's
        // value is kept.
        mContext = this;
        Intent it = getIntent();
        // Defaults when an extra is absent: id and roomid -1, mode 0, shortcut false.
        id= it.getLongExtra("id", -1);
        it.getStringExtra("parentname");
        getSignalMode= it.getIntExtra("mode", 0);
        long roomid= it.getLongExtra("roomid", -1);
        isShortCut= it.getBooleanExtra("shortcut", false);
        globalClass = (GlobalClass) getApplicationContext();
        // If CheckForRestart returns true, onCreate ends before the receiver is registered. That
        // is why onDestroy checks receiver for null.
        if(!isShortCut)
        	if(globalClass.CheckForRestart(this))
        		return;
        if(getSignalMode == 1)
        {
        	globalClass.getState().setRoomNow(Room.get(globalClass, roomid));
        	globalClass.getButtons().getMaction().setContext(this);
        }

        receiver = new MessageReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter =new IntentFilter();
        iFilter.addAction(WIFIDeviceService.WIFIBroadCastOutStr);
        this.registerReceiver(receiver, iFilter);
        // Shortcut launches always take the room from the roomid extra.
        if(isShortCut)
        	globalClass.getState().setRoomNow(Room.get(globalClass, roomid));
        
        // The receiver is already registered here, so this early finish still relies on onDestroy
        // to unregister it.
        if(globalClass.getState().getRoomNow() == null)
        {
            Log.d("RemoteActivity","no room");
            finish();
            return;
        }
		Button button_back = (Button) this.findViewById(RC.get(context, "R.id.button_back"));
		button_back.setOnClickListener(new BackClickListener(this));
		TextView textView_back = (TextView) this.findViewById(RC.get(context, "R.id.textView_back"));
		// The back text is blanked but stays clickable, and like button_back it closes the
		// activity.
		textView_back.setText("");
		textView_back.setOnClickListener(new TextBackClickListener(this));
		
		TextView textView_tips = (TextView) this.findViewById(RC.get(context, "R.id.textView_tips"));
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) textView_tips.getLayoutParams();
		// The tips view stays hidden at zero height until edit mode opens it.
		lp.height=0;
		textView_tips.setLayoutParams(lp);
		TextView textViewEdit = (TextView) this.findViewById(RC.get(context, "R.id.textView_edit"));
		textViewEdit.setOnClickListener(new EditClickListener(this, textViewEdit));
        // This local Handler only schedules RefreshTask: the first run comes after 11 ms and later
        // runs every 5000 ms. Because the post goes to this thread's queue, the first run comes
        // after onCreate, and so after InitView has filled kswitchList.
        Handler myHandler  = new Handler();
        myHandler.postDelayed(new RefreshTask(this, myHandler), 11);
		InitView();
		
    }
	
	/**
	 * Builds one DalronexSwitch per switch-type slave that has a master. Each is added to LayOut0 and
	 * kept in kswitchList for refreshes and mode changes.
	 */
	private void InitView()
	{
		LinearLayout layout0 = (LinearLayout) this.findViewById(RC.get(context, "R.id.LayOut0"));
		ArrayList<Slave> slavelist = globalClass.getState().getRoomNow().getSlaves();
		// Drops entries from any earlier call so the list matches this room's slaves.
		kswitchList.clear();
		for(int i = 0; i < slavelist.size(); i++)
		{
			// Slaves with no master are skipped before their type is checked.
			if(slavelist.get(i).getMaster() == null)
				 continue;
				if(slavelist.get(i).getSlave_type() == GlobalFunction.DEVICE_TYPE_SWITCH)
				{
				DalronexSwitch kswitch = new DalronexSwitch(this);
				kswitchList.add(kswitch);
				kswitch.Init(globalClass, slavelist.get(i));
				
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 ViewGroup.LayoutParams.MATCH_PARENT,
					 ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin=GlobalFunction.dip2px(this, 3, true);
			lp.rightMargin=GlobalFunction.dip2px(this, 3, true);
			lp.topMargin=GlobalFunction.dip2px(this, 10, true);
			lp.bottomMargin=GlobalFunction.dip2px(this, 3, true);
			layout0.addView(kswitch,lp);
			}
		}
		// A shortcut that yields no switches shows a toast and closes. A normal launch just shows
		// an empty list.
		if(kswitchList.size() == 0 && isShortCut)
		{
			GlobalFunction.sToast(this, getString(RC.get(context, "R.string.wrongshortcut")), Gravity.CENTER);
			this.finish();
		}
	}
	
	
    @Override
	public void finish() {
		// isExit is set after super.finish so a pending RefreshTask does not repost itself.
		super.finish();
		Log.d("vz","R:finsh");
		isExit=true;
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
	protected void onDestroy() {
		super.onDestroy();
		isExit=true;
		// Unregistering is guarded because onCreate can return before the receiver exists.
		if (mContext == this) {
			mContext = null;
		}
        if(receiver!=null)
            this.unregisterReceiver(receiver);
	}
    
	protected void onPause() {
	   super.onPause();
	   StatService.onPause(this);
	}

    protected void onResume() {
    	super.onResume();
    	StatService.onResume(this);
    	globalClass.getState().setContextNow(this);
    	// If Maction's enable state equals 2 on resume, the activity returns RESULT_OK and closes
    	// at once.
    	globalClass.getButtons().setButtonMode(0);
        if(globalClass.getButtons().getMaction().getIsEnableState() == 2)
        {
            this.setResult(Activity.RESULT_OK);
            finish();
        }

	}


	/**
	 * Static nested class that reaches the switches only through the activity reference it is
	 * given.
	 */
	static class MessageReceiver extends BroadcastReceiver {
	    final RemoteSwitchActivity activity;
	
	    public MessageReceiver(RemoteSwitchActivity activity) {
		this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	
	        if(action.equals(WIFIDeviceService.WIFIBroadCastOutStr))
	       {
	           //收到指令
	           int cmd = intent.getIntExtra("cmd", -1);
	           // Refreshes only when the int extra cmd equals either receive-data ordinal and the
	           // separate byte extra Cmd, whose key differs in case, is 9. The defaults -1 and 0
	           // never match, so intents missing these extras are ignored.
	           if((cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal()
	                   || cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA.ordinal())
	                   && intent.getByteExtra("Cmd", (byte) 0) == 9)
	           {
	               for(int i = 0; i < activity.kswitchList.size(); i++) {
	                   activity.kswitchList.get(i).Refresh();
	               }
	               return;
	           }
	
	       }
		}
	}
}
