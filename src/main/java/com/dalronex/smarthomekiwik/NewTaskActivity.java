/*
 * Activity for building a timed task that replays a chosen signal on the current master device.
 * Date, time and repeat pickers write into shared fields (year, month, day, hour, min,
 * repeatWhich, weekbytestate). The signal is picked in AddSceneSignalActivity and handed back
 * through the Maction object held by GlobalClass, which onResume copies into the form. The OK
 * button calls generateTaskData to serialize everything into one packet and passes it to
 * WIFI_SENT. The screen closes only when MessageReceiver sees a success reply.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.remotedata.TaskEntry;
import com.dalronex.tools.RC;
import com.brinozo.wifidevice.WIFIDeviceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewTaskActivity extends Activity {

	Context context;
	/**
	 * month is zero-based as returned by Calendar; repeatWhich indexes repeatMode: 0 once, 1 every
	 * day, 2 chosen weekdays.
	 */
	int year,month,day,hour=12,min=0,repeatWhich=0;
	String[] repeatMode;
	
	private int height;
	private int width;
	private MessageReceiver receiver;
	/**
	 * Written as the fifth byte of every generated packet.
	 */
	private int newtaskaddr=255;//新加任务地址  新任务
	
	private String TAG="NewTaskActivity";
	private ArrayList<TaskEntry> taskData = new ArrayList<>();

	private RegularTaskValue taskValue;
	private RegularTaskValue.TaskValueInner taskValueInner;
	/**
	 * A 4x5 ColorMatrix applied to a view's background while it is pressed.
	 */
	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2,
			0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };

	/**
	 * Shows pressed feedback only; returning false leaves the event unconsumed so the views' click
	 * listeners still fire.
	 */
	class BtTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 改变为选中状态
				view.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED));
				view.setBackgroundDrawable(view.getBackground());
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			// Covers ACTION_UP and ACTION_CANCEL, so the filter is removed both on release and
			// when the gesture is cancelled.
			default: // 改变为原始状态
				view.getBackground().clearColorFilter();
				view.setBackgroundDrawable(view.getBackground());
				break;
			}
			return false;
		}
	}

	String[] weeks;
	/**
	 * Defaults to the first five weekdays; index i maps to bit i of weekbytestate.
	 */
	boolean[] weekState={true,true,true,true,true,false,false};
	private ListView weekCheckListView;
    /**
     * Only recomputed by the positive button in showDays; until then it keeps its previous value
     * (0 at start).
     */
    byte weekbytestate;
	
    /**
     * A null array from generateTaskData, which means validation failed and a toast was shown,
     * sends nothing.
     */
    final void  WIFI_SENT(byte[] dat){
    	if(dat!=null)globalClass.getDevices().SetTask(globalClass.getState().getMasterNow(),dat);
    }
    
	final byte[] generateTaskData(){
		byte[] ret = null;
		
		EditText t = (EditText)findViewById(RC.get(context, "R.id.editText_name"));
		String taskname = t.getText().toString();
		if("".equals(taskname)){
			sToast(getString(RC.get(context, "R.string.inputtips")));
			return ret;
		}
		
		if(globalClass.getButtons().getMaction().getSignal()==null){
			sToast(getString(RC.get(context, "R.string.clicktoselecttask")));
			return ret;
		}
		
		if(globalClass.getButtons().getMaction().getSignal().getSignal_data()==null){
			sToast(getString(RC.get(context, "R.string.clicktoselecttask")));			
			return ret;
		}
		
		byte[] tname = taskname.getBytes();
		
		// The Date constructor takes years since 1900 and a zero-based month, read in the default
		// time zone; dividing milliseconds by 1000 gives epoch seconds.
		Date date=new Date(year-1900, month,  day, hour,min, 0);
		TimeZone tz = TimeZone.getDefault();
		int seconds =(int) (date.getTime()/1000);
		
		// Packet layout: "kiwi", address, two zero bytes, 4-byte time, repeat byte, 4-byte step,
		// 21 zero bytes, entry count, then six entries. The header is 38 bytes and each entry is
		// 14 + N bytes for N signal bytes, so N=10 gives 38 + 6*24 = 182 bytes.
		ArrayList<Byte> lt = new ArrayList<Byte>();
        
        lt.add((byte) 'k');
        lt.add((byte) 'i');
        lt.add((byte) 'w');
        lt.add((byte) 'i');
        // Task address followed by two zero bytes.
        lt.add((byte)newtaskaddr);
        lt.add((byte)0);
        lt.add((byte)0);
        
        // task time, little endian
        for(int i=0;i<4;i++)
        	lt.add((byte)(seconds>>(i*8)));
        
        // Repeat mode byte, as set by the repeat dialog.
        lt.add((byte)repeatWhich);
        
        int step=0;
		// Step is 0 for once, 86400 seconds for daily, or the weekday mask for custom; for
		// example, Monday, Wednesday and Friday give bits 0, 2 and 4, which is 21.
		switch (repeatWhich) {
		case 0:
			step = 0;
			break;
		case 1:
			step = 24 * 60 * 60;
			break;
		case 2:
			step = weekbytestate;
			break;
		}

		// Little-endian like the time, so 86400 = 0x00015180 is sent as 80 51 01 00.
		for(int i=0;i<4;i++)
			lt.add((byte)(step>>(i*8)));

		for(int i=0;i<21;i++)
			lt.add((byte)0);
		
		// Entry count, matching the six iterations below.
		lt.add((byte)0x06);
		
		// All six entries are identical and each carries its own copy of the selected signal's
		// data.
		for(int i=0;i<6;i++)
		{
			TaskEntry entry = new TaskEntry(new RegularTaskValue());
			entry.timeOffset = 0;
			entry.type = 0;
			entry.flags = 0;		
			entry.interval = 20;
			entry.data ="test".getBytes();
			// The copy keeps the entry from sharing the array held by the Maction signal.
			entry.extra = globalClass.getButtons().getMaction().getSignal().getSignal_data().clone();

			for(int j=0;j<4;j++)
				lt.add((byte) (entry.timeOffset>>(j*8)));				
			lt.add((byte)entry.type);
			lt.add((byte)entry.flags);
			lt.add((byte)entry.interval);
			// Data length fits in one byte; "test" gives 4.
			lt.add((byte)entry.data.length);
			
			for(int j=0;j<entry.data.length;j++)
				lt.add(entry.data[j]);				
			
			// Extra length is stored as two little-endian bytes, so only its low 16 bits are kept.
			for(int j=0;j<2;j++)
				lt.add((byte)(entry.extra.length>>(j*8))); 				
			for(int j=0;j<entry.extra.length;j++)
				lt.add(entry.extra[j]);	
			
		}//for 6		
		
		// Unboxes the list into the returned array.
		ret =new byte[lt.size()];		
		for(int i=0;i<ret.length;i++)
			ret[i]=lt.get(i);
		
		Log.d(TAG,"lt size:"+lt.size());
		return ret;
	}
	
	/**
	 * Reuses a single Toast so a new message replaces the previous one instead of queuing behind
	 * it.
	 */
	private void sToast(String InMsg) {
		String text = InMsg;
		// Messages shorter than 8 characters get five spaces on each side.
		if (InMsg.length() < 8)
			text = "     " + InMsg + "     ";

		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		// An empty message cancels the showing toast instead of displaying it.
		if (InMsg.equals(""))
			toast.cancel();
		else
			toast.show();

		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	
    /**
     * Checkbox changes write straight into weekState, so they persist even if the dialog is
     * dismissed with the negative button; only the positive button rebuilds weekbytestate and the
     * label.
     */
    final void showDays() {
	
		AlertDialog	mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(RC.get(context, "R.string.mode"))
				.setMultiChoiceItems(weeks,weekState, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int whichButton,
										boolean isChecked) {
						weekState[whichButton]=isChecked;
					}
				})
				.setPositiveButton(getString(RC.get(context, "R.string.yes")), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						TextView textView_repeat = (TextView)findViewById(RC.get(context, "R.id.textView_repeat"));
						// Rebuilt from scratch each time; the first five days checked give 0b11111
						// = 31.
						weekbytestate=0;
						String weekstr="";
						for(int i=0;i<weekState.length;i++)
						{
							if(weekState[i]){
				        		weekbytestate |= (1<<i);
				        		weekstr+=weeks[i]+" ";
							}
						}
						textView_repeat.setText(weekstr);
						Log.d("vz","weekbytestate:"+weekbytestate);
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(RC.get(context, "R.string.no")), null)
				.create();

		weekCheckListView=mAlertDialog.getListView();
		mAlertDialog.show();
	}

	private Toast toast=null;
	GlobalClass globalClass;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		context = this;
		setContentView(RC.get(context, "R.layout.layout_newtask"));
		
        taskValue = new RegularTaskValue();
        taskValueInner = taskValue.new TaskValueInner();
		
		repeatMode=new String[]{
				getString(RC.get(context, "R.string.oneday")),
				getString(RC.get(context, "R.string.everyday")),
				getString(RC.get(context, "R.string.selfdefineday")) };
		
		weeks =new String[]{
				getString(RC.get(context, "R.string.monday")),
				getString(RC.get(context, "R.string.tuesday")),
				getString(RC.get(context, "R.string.wednesday")),
				getString(RC.get(context, "R.string.thursday")),
				getString(RC.get(context, "R.string.friday")),
				getString(RC.get(context, "R.string.saturday")),
				getString(RC.get(context, "R.string.sunday")) };

		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into the hour, day and month, so the defaults are one valid minute
		// ahead.
		calendar.add(Calendar.MINUTE, 1);
		year=calendar.get(Calendar.YEAR);
		month=calendar.get(Calendar.MONTH);
		day=calendar.get(Calendar.DATE);
		hour=calendar.get(Calendar.HOUR_OF_DAY);
		// Defaults the time to one minute from now.
		min=calendar.get(Calendar.MINUTE);
		if(min==60)
		{
			min=0;
			hour++;
		}
		
		globalClass = (GlobalClass) getApplicationContext();
		// When this returns true, onCreate stops before the receiver and listeners are set up,
		// leaving receiver null.
		if(globalClass.CheckForRestart(this))return;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		IntentFilter m_InFilter = new IntentFilter();
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens for WIFIDeviceService output; unregistered in onDestroy.
		filter.addAction(WIFIDeviceService.WIFIBroadCastOutStr);
		registerReceiver(receiver, filter);


		ImageView imageView_back =(ImageView)findViewById(RC.get(context,"R.id.ExtendBack"));
		imageView_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageView imageView_ok =(ImageView)findViewById(RC.get(context,"R.id.imageView_ok"));
		imageView_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After sending, the activity stays open until MessageReceiver sees the success
				// reply.
				byte[] dat = generateTaskData();				
				WIFI_SENT(dat);
				Log.d("vz","ws");
			}
		});

		TextView textView_select_r= (TextView)findViewById(RC.get(context,"R.id.textView_task"));
		textView_select_r.setOnTouchListener(new BtTouchListener());
		textView_select_r.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Enable state 1 and a fresh Signal mark that a selection is pending; onResume
				// checks this flag when the selector returns.
				globalClass.getButtons().getMaction().setIsEnableState(1);
				Signal signal = new Signal(globalClass);
				globalClass.getButtons().getMaction().setSignal(signal);
				Intent intent = new Intent(getApplication(),	AddSceneSignalActivity.class);
				intent.putExtra("parentname",getString(RC.get(context, "R.string.newtask")));
				startActivityForResult(intent, 1); //连带数据跳转
			}
		});

		/////////////////////////////////////////////////////////////////////////
		
		final TextView view_date = (TextView)findViewById(RC.get(context, "R.id.textView_date"));

		// Month is shown plus one and only the day is zero-padded, so month index 2 and day 5
		// display as "-3-05".
		String strDate=year+"-"+(month+1)+"-";
		if(day<10){
			strDate+="0";
		}
		strDate+=day;
		view_date.setText(strDate);
		
		view_date.setOnTouchListener(new BtTouchListener());
		view_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DatePickerDialog(NewTaskActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int iyear, int imonth, int dayOfMonth) {
						String strDate=iyear+"-"+(imonth+1)+"-";
						if(dayOfMonth<10){
							strDate+="0";
						}
						strDate+=dayOfMonth;
						view_date.setText(strDate);
						// These fields are read later by generateTaskData.
						year=iyear;
						month=imonth;
						day=dayOfMonth;
					}
				}
						, year , month, day).show();
			}
		});

		/////////////////////////////////////////////////////////////////////////
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		final TextView view_r_time = (TextView)findViewById(RC.get(context, "R.id.textView_time"));
		// Hour and minute are zero-padded, so 9 and 5 show as "09:05".
		String strTime="";
		if(hour<10){
			strTime+="0";
		}
		strTime+=hour+":";
		if(min<10){
			strTime+="0";
		}
		strTime+=min;
		
		view_r_time.setText(strTime);
		view_r_time.setOnTouchListener(new BtTouchListener());
		view_r_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimePickerDialog(NewTaskActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
						String strTime="";
						if(hourOfDay<10){
							strTime+="0";
						}
						strTime+=hourOfDay+":";
						if(minute<10){
							strTime+="0";
						}
						strTime+=minute;
						view_r_time.setText(strTime);
						hour=hourOfDay;
						min=minute;
					}
				}
						, hour , min, true).show();
			}
		});
		
		/////////////////////////////////////////////////////////////////////////
		
		final TextView view_r_repeat = (TextView)findViewById(RC.get(context, "R.id.textView_repeat"));
		// Shows the label for the current mode, which is "once" at start.
		view_r_repeat.setText(repeatMode[repeatWhich]);
		view_r_repeat.setOnTouchListener(new BtTouchListener());
		view_r_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(NewTaskActivity.this)
						.setTitle(getString(RC.get(context, "R.string.repeat")))
						.setIcon(RC.get(context, "android.R.drawable.ic_dialog_info"))
						.setSingleChoiceItems(repeatMode, repeatWhich,
											  new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int which) {
													   dialog.dismiss();
													   // For custom days the label is set only when the
													   // weekday dialog is confirmed.
													   repeatWhich=which;
													   if(which<2){
														  view_r_repeat.setText(repeatMode[which]);
													   } else {
														   showDays();
													   }
												 }
											  }
						).show();
			}
		});
		/////////////////////////////////////////////////////////////////////////	
		
	}
	
	
	/**
	 * Closes the screen when the device confirms the task was stored.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(WIFIDeviceService.WIFIBroadCastOutStr)) {
				int cmd = intent.getIntExtra("cmd", -1);				
				if (cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal() ||
				    cmd == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA.ordinal()) {

					byte[] data = intent.getByteArrayExtra("DATA");
					byte	cmd2 = intent.getByteExtra("Cmd",(byte)0);

					// Only replies with Cmd 0x12 whose data has at least 4 bytes and starts with
					// 's' count as success.
					if(cmd2==0x12){
						if (null != data && data.length >= 4 && data[0] == 's') { //设置成功
							finish();
						}				
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null when onCreate returned early from the restart check.
		if(receiver!=null)unregisterReceiver(receiver);
		// Clears the selected signal's data in the shared Maction when this screen is destroyed.
		if(globalClass.getButtons().getMaction().getSignal()!=null)
			globalClass.getButtons().getMaction().getSignal().setSignal_data(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume calls are paired with the lifecycle.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
		// Records this activity as the current context in the shared state.
		globalClass.getState().setContextNow(this);		
		// Nonzero only after the signal selector was opened from this screen.
		if (globalClass.getButtons().getMaction().getIsEnableState() != 0) {
			Signal signal = globalClass.getButtons().getMaction().getSignal();
			// Data stays null if the user left the selector without choosing a signal.
			if (signal.getSignal_data() != null) {
				TextView textView_select_r = (TextView) findViewById(RC.get(context, "R.id.textView_task"));
				String strMsg=getString(RC.get(context, "R.string.datalen"));
				strMsg+=":"+signal.getSignal_data().length;
				textView_select_r.setText(strMsg);
				EditText etView = (EditText) findViewById(RC.get(context, "R.id.editText_name"));
				etView.setText(signal.getSignal_detail()+"-"+signal.getSignal_name());
            }
            // Reset so that later resumes do not overwrite a name the user has edited.
            globalClass.getButtons().getMaction().setIsEnableState(0);
		}
	}

}
