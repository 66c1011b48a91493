/*
 * Screen shown after a signal has been recorded: it labels the recorded data held in the shared
 * record object, sends it again as a test, re-records it, or saves it into a button entry. The
 * record's version picks the label format, and its payload and timestamp feed both the test send
 * and the save. Saving goes through TipsDialog, which picks a state slot for the six preset button
 * ids or asks for a custom name, and then SetIRData writes a copy of the payload into the shared
 * button list. Re-recording either polls the device and opens a fresh instance of this screen, or
 * returns result 1100 to the caller when Mode is 0.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.remotelayout.ButtonDataBase.SubButtonValue;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TestSignalActivity extends Activity 
{
	// 色彩矩阵数组
	public static final float BT_SELECTED[]={
		2,0,0,0,2,
		0,2,0,0,2,
		0,0,2,0,2,
		0,0,0,1,0};
	public static final float BT_NOT_SELECTED[]={
		1,1,1,1,1,
		1,1,1,1,1,
		1,1,1,1,1,
		1,1,1,1,1};
	//------------------
	Context context;
	/**
	 * Built in onCreate; here it only gives the encoded size of the recorded payload for the
	 * button label.
	 */
	ThresholdCodec remoteData;
	GlobalClass globalClass;
    FileOperate foperate;
    
    //===========================================
    int Mode=0;
	/**
	 * Button id from the "Type" extra; ids of 2 or more are matched by id, lower ids by name.
	 */
	int BtId=0;
	String BtName;
    
    //选项文本===========================================
    private String[] modelArrayShow;
    private String[] speedArrayShow;
    private String[] sweepArrayShow;
    private String[] powerArrayShow;
    private String[] lightArrayShow;
    private String[] tempratureArrayShow;
    /**
     * Localised labels, in the same row and column order as StrArray, so a dialog choice index can
     * be used directly in StrArray.
     */
    private String[][] StrArrayShow;
    //--------------------------
    private String[] modelArray;
    private String[] speedArray;
    private String[] sweepArray;
    private String[] powerArray;
    private String[] lightArray;
    private String[] tempratureArray;
    /**
     * Stored state names, one row per entry of StrArrayId: 53 mode, 54 speed, 55 sweep, 56 light,
     * 57 power, 58 temperature.
     */
    private String[][] StrArray;
    
    //与StrArray一一对应的按钮id=========================
    private int [] StrArrayId={
    			53,
    			54,
    			55,
    			56,
    			57,
    			58,
				};
    
    //--------------------
    int select_position2=0;
	String []SpinnerName;
	private String[] SpinnerNameShow;
	//加载提示
    int TimeCount=0;
    
	/**
	 * Runs on the main thread, so the polling runnable in NormalStudy sends messages here to show
	 * progress text.
	 */
	Handler myHandler = new Handler()
	{
        public void handleMessage(Message msg) 
        {
        	switch (msg.what)
			{
			case 1:
				// An empty string cancels the toast instead of showing it (see pToast);
				// NormalStudy sends "" on success.
				pToast((String)msg.obj);
				int signalId=msg.arg1;
				break;
			case 10:	
				Button button = (Button)findViewById(RC.get(context, "R.id.Button1"));
				button.setBackgroundDrawable(foperate.GetDrawableByNum(0));
				
				String showstr=getString(RC.get(context, "R.string.testirsignal"));
				String showlen="\n(";
            	// The label shows the encoded size against the raw payload length, for example
            	// "(40/120)".
            	showlen=showlen+remoteData.encodedSize(globalClass.getDevices().GetRecordData().payload);
            	showlen=showlen+"/";
            	showlen=showlen+globalClass.getDevices().GetRecordData().payload.length;
            	showlen=showlen+")";
            	button.setText(showstr+showlen);
				
				break;
			default:
				break;
			}
        	super.handleMessage(msg);
		}; 
	};
	
	/**
	 * Passes the result of SetSignalActivity (request 1) on to this screen's caller, so finishing
	 * there also closes this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	if(resultCode == RESULT_OK)
    	{	
            setResult(RESULT_OK);
            TestSignalActivity.this.finish();
        }	
    	else if(resultCode==10)
        {
    		setResult(10);
    		TestSignalActivity.this.finish();
        }
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
    	// Must come before setContentView, or the window feature can no longer be requested.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(RC.get(context, "R.layout.layout_testsignal"));
		if(Build.VERSION.SDK_INT>=11)
		{
			// Keeps this dialog-style screen open when the user taps outside it.
			setFinishOnTouchOutside(false);//点击其它区域不取消
		}
        
    	//=======================================与下面一一对应=======================================================
		modelArrayShow=new String[]{
			getString(RC.get(context, "R.string.cryogen")),
			getString(RC.get(context, "R.string.dry")),
			getString(RC.get(context, "R.string.ventilate")),
			getString(RC.get(context, "R.string.heating")),
			getString(RC.get(context, "R.string.auto"))
			};
		speedArrayShow=new String[]{
			getString(RC.get(context, "R.string.autowindspeed")),
			getString(RC.get(context, "R.string.level1")),
			getString(RC.get(context, "R.string.level2")),
			getString(RC.get(context, "R.string.level3"))
			};	
		sweepArrayShow=new String[]{
			getString(RC.get(context, "R.string.swept"))+getString(RC.get(context, "R.string.on")),
			getString(RC.get(context, "R.string.swept"))+getString(RC.get(context, "R.string.off"))
			};
		powerArrayShow=new String[]{
			getString(RC.get(context, "R.string.on")),
			getString(RC.get(context, "R.string.off"))
			};
		lightArrayShow=new String[]{
			getString(RC.get(context, "R.string.lighton")),
			getString(RC.get(context, "R.string.lightoff"))
			};
		tempratureArrayShow=new String[]{
			"16\u00b0C","17\u00b0C","18\u00b0C","19\u00b0C","20\u00b0C","21\u00b0C","22\u00b0C","23\u00b0C",					//8
			"24\u00b0C","25\u00b0C","26\u00b0C","27\u00b0C","28\u00b0C","29\u00b0C","30\u00b0C"       				    //7
			};
		//=======================================与上面一一对应=======================================================
		
    	//=======================================与上面一一对应=======================================================
		modelArray=new String[]{
			"Cold",		//"制冷"
			"Dry",		//"除湿"
			"Ventilate",	//"送风"
			"Warm",		//"制热"
			"Auto"		//"自动"
			};
		speedArray=new String[]{
    		"Auto",	//自动
			"First",	//低速风
			"Second",	//中速风 
			"Third"	//高速风
			};	
		sweepArray=new String[]{
			"SweepOn",	//开
			"SweepOff"	//关
			};
		powerArray=new String[]{
			"PowerOn",	//开
			"PowerOff"	//关
			};
		lightArray=new String[]{
			"LightOn",	//开
			"LightOff"	//关
			};
		tempratureArray=new String[]{
			"16\u00b0C","17\u00b0C","18\u00b0C","19\u00b0C","20\u00b0C","21\u00b0C","22\u00b0C","23\u00b0C",					//8
			"24\u00b0C","25\u00b0C","26\u00b0C","27\u00b0C","28\u00b0C","29\u00b0C","30\u00b0C"       				    //7
			};
		//=======================================与下面一一对应=======================================================
		
		//------------------把上面集合成一组----------------------
		StrArray=new String[][]{
				modelArray,
				speedArray,
				sweepArray,
				lightArray,
				powerArray,
				tempratureArray
				};
		StrArrayShow=new String[][]{
				modelArrayShow,
				speedArrayShow,
				sweepArrayShow,
				lightArrayShow,
				powerArrayShow,
				tempratureArrayShow
				};
    	
		Intent intent=getIntent();	
		// A non-zero Mode means this recording belongs to one known button, so saving goes through
		// TipsDialog instead of SetSignalActivity.
		Mode=intent.getIntExtra("Mode", 0);
		BtId=intent.getIntExtra("Type", 0);
		BtName=intent.getStringExtra("Name");
		
		foperate=new FileOperate(this);
		remoteData = new ThresholdCodec(this);
		globalClass=(GlobalClass)this.getApplication();
		// If the application reports a restart, nothing below runs and none of the listeners are
		// set.
		if(globalClass.CheckForRestart(this))return;
		
        //--------------------------------------------------
    	Button button = (Button)findViewById(RC.get(context, "R.id.Button1"));
    	String showstr="";
		// Version 1 shows the timestamp divided by 1000 with "k", for example 38000 becomes "38k",
		// plus encoded size over payload length.
		if(globalClass.getDevices().GetRecordData().version==1)
		{
			showstr=getString(RC.get(context, "R.string.ir"));
			showstr=showstr+globalClass.getDevices().GetRecordData().timestamp/1000;
			showstr=showstr+"k";
			showstr=showstr+"\n(";
        	showstr=showstr+remoteData.encodedSize(globalClass.getDevices().GetRecordData().payload);
        	showstr=showstr+"/";
        	showstr=showstr+globalClass.getDevices().GetRecordData().payload.length;
        	showstr=showstr+")";
		}
		else if(globalClass.getDevices().GetRecordData().version==2)
		{
			showstr=getString(RC.get(context, "R.string.rf"));
			DecimalFormat tf=new DecimalFormat("###.00");
			// Version 2 shows the timestamp in millions with two decimals, for example 433920000
			// becomes "433.92M".
			showstr=showstr+tf.format(globalClass.getDevices().GetRecordData().timestamp/1000000.0);
			showstr=showstr+"M";
			showstr=showstr+"\n(";
			showstr=showstr+getString(RC.get(context, "R.string.datalen"));
			showstr=showstr+":";
			showstr=showstr+globalClass.getDevices().GetRecordData().payload.length;
			showstr=showstr+")";
		}
		else if(globalClass.getDevices().GetRecordData().version==3)
		{
			showstr=getString(RC.get(context, "R.string.rf"));
			// Version 3 always shows a fixed "315M" instead of a value from the record.
			showstr=showstr+"315M"; 
			showstr=showstr+"\n(";
			showstr=showstr+getString(RC.get(context, "R.string.datalen"));
			showstr=showstr+":";
			showstr=showstr+globalClass.getDevices().GetRecordData().payload.length;
			showstr=showstr+")";
		}
        button.setText(showstr);
        
    	// The filter stays on through ACTION_MOVE and is cleared on any other action, such as up
    	// or cancel.
    	button.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch(event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
					break;
				}
				// Returning false lets the click listener below still receive the tap.
				return false;
			}
		});
    	
        button.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Sends the recorded payload with its timestamp and the current signal type so the
				// user can check that the device reacts.
				globalClass.getDevices().SendRfData(
						globalClass.getDevices().GetRecordData().payload,
						globalClass.getDevices().GetRecordData().timestamp, 
						globalClass.getButtons().getmBd().getmSignalType());
				if(GlobalFunction.VERSION_CONTROL==GlobalFunction.VERSION_CONTROL_KW)
				{
					// In this build variant a test send also goes straight on to re-recording,
					// which closes this screen.
					RedoStudy();
				}
			}
		});
        
        //设置按钮=========================
        Button buttonset = (Button)findViewById(RC.get(context, "R.id.button_set"));
        buttonset.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(Mode!=0)
				{
					TipsDialog(BtId,BtName);
				}
				else
				{
	                Intent mIntent=new Intent(getApplication(),SetSignalActivity.class);        	           
	                startActivityForResult(mIntent,1);           	
				}
			}
		});
        
        //取消按钮=========================
        Button buttoncc = (Button)findViewById(RC.get(context, "R.id.button_cancel"));
        buttoncc.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
                TestSignalActivity.this.finish();
			}
		});	
        
        //重新=========================
        Button buttonretry = (Button)findViewById(RC.get(context, "R.id.button_retry"));
        buttonretry.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				RedoStudy();
			}
		});
       
        //消除此界面的点击事件
        RelativeLayout btn = (RelativeLayout) findViewById(RC.get(context, "R.id.RelativeLayout0"));
        // Gives the background layout its own click handler, so taps on its empty areas are
        // handled here and do nothing.
        btn.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v){}
        });
        
        //单击时直接保存，不显示完成画面
        if(GlobalFunction.VERSION_CONTROL==GlobalFunction.VERSION_CONTROL_DG)
        {
	        if(Mode!=0)
	        {
				TipsDialog(BtId,BtName);
				pToast(getString(RC.get(context, "R.string.studysuccesstips")));
	        }
        }
	}
    
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
		//设置横竖屏
		SetScreen();
    }    
	//----------------------------------------------------------------------
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);	
	}
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	//-------------------------------------------------------------------------------------
	final void RedoStudy()
	{	
		if(Mode!=0)
		{
			NormalStudy();
		}else{
            setResult(1100);	 			
		}
        TestSignalActivity.this.finish();
	}
	
	//通用学习+==========================================================
	private void NormalStudy()
	{
		// Recording is skipped while the button store reports study disabled; RedoStudy still
		// finishes the screen.
		if(!globalClass.getButtons().isStudyEnableFlag())
		{
			return;
		}
		
		// Locks the main, set and cancel buttons until the poll below succeeds or fails.
		SetButtonState(false);
		
		TimeCount=0;
		// Clears the completion flag before sending the record command, so that the later checks
		// only see a new recording.
		globalClass.getDevices().SetRecordDataFlag(false);
		globalClass.getDevices().SendRecCmd(
				globalClass.getButtons().getmBd().getmSignalType(),
				globalClass.getDevices().GetRecordData().timestamp
				);
		Handler handler=new Handler();
		// First check after 200 ms, then every 200 ms. TimeCount counts the failed checks, so the
		// 30th failed check (about 6 s) reports failure.
		handler.postDelayed(new Runnable()
		{
            public void run()
            {
            	if(globalClass.getDevices().GetRecordData().complete)
            	{
					Message m=new Message();
					m.what=1;
					m.obj="";
					myHandler.sendMessage(m);
					
					SetButtonState(true);
					globalClass.getDevices().SetRecordDataFlag(false);
					
					//===================================
					Intent intent=new Intent(globalClass.getState().getContextNow(), TestSignalActivity.class);
					intent.putExtra("Mode", Mode);
					intent.putExtra("Type", BtId);
					intent.putExtra("Name", BtName);
					globalClass.getState().getContextNow().startActivity(intent);
            	}
				else
            	{
            		TimeCount+=1;
					if(TimeCount<30)
					{
						// 每隔200毫秒检查一次学习结果
						Message m=new Message();
						m.what=1;
						m.obj=getString(RC.get(context, "R.string.studytips"));
						myHandler.sendMessage(m);

						// Re-posts this same runnable on the local handler; it keeps running after
						// the activity has finished.
						handler.postDelayed(this,200);   
					}else{
						// 显示学习失败
						Message m=new Message();
						m.what=1;
						m.obj=getString(RC.get(context, "R.string.studyfailtips"));
						myHandler.sendMessage(m);
						
						SetButtonState(true);
					}
            	}
			}
		},200);
	}


	//======================================通用方法====================================================
	final void SetButtonState(boolean state)
	{
		// The retry button is not part of this set, so it stays clickable while recording.
		Button button = (Button)findViewById(RC.get(context, "R.id.Button1"));
		Button buttonset = (Button)findViewById(RC.get(context, "R.id.button_set"));
		Button buttoncc = (Button)findViewById(RC.get(context, "R.id.button_cancel"));
		button.setClickable(state);
		buttonset.setClickable(state);
		buttoncc.setClickable(state);
	}
	//--------------------------
	final void SetIRData(int type,String name)
	{
		int bd_index=-1;
		int i;
		
		// 在按钮表中查找,查找到则该按钮的数据存储进去,若为用户自定义按钮,则加入到按钮表中。再退出
		ArrayList<ButtonDataBase> mBdbList = globalClass.getButtons().getmBd().getmBdbList();
		for(i=0;i<mBdbList.size();i++)
		{
			ButtonDataBase bdb = mBdbList.get(i);
			// Ids of 2 or more are matched by id; lower ids are matched by name, and entries with
			// no name are skipped.
			if(type>=2){
				if(bdb.getId()==type)
				{
					bd_index=i;
					break;
				}
			}else{
				if(bdb.getName()==null)continue;
				if(bdb.getName().equals(name))
				{
					bd_index=i;
					break;
				}
			}
		}
		if(bd_index<0){
			// When no entry matches, a new one is appended and then filled in like an existing
			// one.
			ButtonDataBase bdb02=new ButtonDataBase(globalClass);
			mBdbList.add(bdb02);
			bd_index=mBdbList.size()-1;
		}
		ButtonDataBase bdb = mBdbList.get(bd_index);

		// The record's timestamp is stored on the shared button store through setmFreq, not on
		// this entry.
		globalClass.getButtons().getmBd().setmFreq(globalClass.getDevices().GetRecordData().timestamp);
		
		bdb.setId(type);
		bdb.setName(name);
		
		ArrayList<SubButtonValue> mSbvList = bdb.getSubBvList();
		boolean hasValue=false;
		
		for(int k=0;k<StrArrayId.length;k++)
		{
			if(type==StrArrayId[k])
			{
				// An out-of-range slot leaves without saving data, but only after the id, name and
				// stored timestamp have already been written.
				if(select_position2>=StrArray[k].length)
				{
					return;
				}
				
				// The state list is rebuilt with "no data" placeholders whenever its size differs
				// from the state count, which drops any earlier values. For example, a temperature
				// button gets 15 slots.
				if(mSbvList.size()!=StrArray[k].length)
				{
					mSbvList.clear();
					for(int j=0;j<StrArray[k].length;j++)
					{
						SubButtonValue subbutton=bdb.new SubButtonValue();
						subbutton.id=j;
						subbutton.name="no data";
						mSbvList.add(subbutton);
					}
				}
				
				mSbvList.get(select_position2).id=select_position2;
				mSbvList.get(select_position2).name=StrArray[k][select_position2];
				// Stores a copy of the payload array, so a later recording into the shared record
				// does not change saved data.
				mSbvList.get(select_position2).data=globalClass.getDevices().GetRecordData().payload.clone();
				
				hasValue=true;
			}
		}
		// Buttons without a state table keep exactly one value, named after the button, which
		// replaces any earlier list.
		if(!hasValue)
		{
			mSbvList.clear();
			SubButtonValue subbutton=bdb.new SubButtonValue();
			subbutton.name=name;
			subbutton.id=0;
			subbutton.data=globalClass.getDevices().GetRecordData().payload.clone();
			mSbvList.add(subbutton);
		}	
	}
	//------------------
	private void SetScreen()
	{ 
		// Reads the "SpinnerScreen" preference: 0 locks portrait and turns system auto-rotate off,
		// 1 locks reverse portrait and turns it on, and other values change nothing.
		SharedPreferences settings = getSharedPreferences("RfController", 0);
		switch(settings.getInt("SpinnerScreen", 0))
		{
		case 0:
			//竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			
			break;
		case 1:
			//反向竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * Decides how the recording is saved. A preset state button asks for a state, a button named
	 * with a single space asks for a name, and anything else saves at once. Every save path then
	 * sets the study button's background state and finishes.
	 */
	final void TipsDialog(int btType,String btValue)
	{
		//查找此按钮普通按下数据
		SpinnerName=null;
		
		
		// The dialog listeners read the id and name from these fields after this method has
		// returned.
		g_bt_id=btType;
		g_bt_name=btValue;
	
		if(btType>=2)
		{
			for(int i=0;i<StrArrayId.length;i++)
			{
				if(StrArrayId[i]==btType)
				{
					SpinnerName=StrArray[i];
					SpinnerNameShow=StrArrayShow[i];
					break;
				}
			}
			
			// An id of 2 or more that is not in StrArrayId is saved directly as a single-value
			// button.
			if(SpinnerName==null)
			{	
				SetIRData(g_bt_id,g_bt_name);
				if(globalClass.getButtons().getStudykwButton()!=null)
				{
					globalClass.getButtons().getStudykwButton().SetBackgroundState(true);
				}
				TestSignalActivity.this.finish();
				return;
			}
			
			// No item is preselected (-1); a choice index is both the StrArray column and the save
			// slot. Back cannot dismiss it, and "no" only closes the dialog, leaving this screen
			// open.
			new AlertDialog.Builder(this)
			.setTitle(getString(RC.get(context, "R.string.statechoice")))
			.setIcon(RC.get(context, "android.R.drawable.ic_dialog_info"))
			.setSingleChoiceItems(SpinnerNameShow, -1, 
					new DialogInterface.OnClickListener()
				    {
						public void onClick(DialogInterface dialog, int which)
						{
							select_position2=which;
							g_bt_subname=SpinnerName[which];
							dialog.dismiss();
							SetIRData(g_bt_id,g_bt_name);
							if(globalClass.getButtons().getStudykwButton()!=null)
							{
								globalClass.getButtons().getStudykwButton().SetBackgroundState(true);
							}
							TestSignalActivity.this.finish();
						}
					}
				)
				.setCancelable(false)
				.setNegativeButton(getString(RC.get(context, "R.string.no")),null)
				.show();
		}
		else
		{
	        // A name of a single space marks a user-defined button that still needs a name.
	        if(!" ".equals(g_bt_name))
	        {
				SetIRData(g_bt_id,g_bt_name);
				if(globalClass.getButtons().getStudykwButton()!=null)
				{
					Log.d("vz","bb");
					globalClass.getButtons().getStudykwButton().SetBackgroundState(true);
				}
				TestSignalActivity.this.finish();
	        }
	        else
	        {
		        final EditText text = new EditText(this);
		        text.setText("");
		        new AlertDialog.Builder(this)									//用户的自定义按钮
				.setTitle(getString(RC.get(context, "R.string.inputnametips")))
				.setIcon(RC.get(context, "android.R.drawable.ic_dialog_info"))
				.setView(text)
				.setPositiveButton(getString(RC.get(context, "R.string.yes")),
					new DialogInterface.OnClickListener() 
					{
		                public void onClick(DialogInterface dialog, int id)
		                {
		                	String key_text = text.getText().toString();
		                	// An empty input is stored as the literal text "null".
		                	if("".equals(key_text)){
		                		key_text="null";
		                	}
		                	g_bt_name=key_text;
		        			dialog.dismiss();
		        			SetIRData(g_bt_id,g_bt_name);
							if(globalClass.getButtons().getStudykwButton()!=null)
							{
								globalClass.getButtons().getStudykwButton().SetBackgroundState(true);
							}
		        			TestSignalActivity.this.finish();
		                }
		            }
		        ).setNegativeButton(getString(RC.get(context, "R.string.no")),null)
		        .setCancelable(false)
		        .show();
	        }
		}
	}
	
	
	private Toast toast = null;
	/**
	 * Pads messages shorter than 8 characters with five spaces on each side and reuses one Toast.
	 * An empty message cancels it, and the gravity set after showing only applies from the next
	 * show.
	 */
	private void sToast(String InMsg)	//短Toast
	{
		String Msg=InMsg;
		if(Msg.length()<8)
		{
			Msg="     "+Msg+"     ";
		}
		if (toast == null)
		{
			toast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
		} 
		else 
		{
			toast.setText(Msg);
		}
		if (InMsg.equals(""))
		{
			toast.cancel();
		} 
		else
		{
			toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}
	
	Toast ptoast=null;
	/**
	 * Reuses one centred Toast with a spinner added at the front of its layout on first creation.
	 * An empty message keeps the previous text and cancels the toast, so a first call with ""
	 * builds it and hides it at once.
	 */
	final void pToast(String Msg)
	{
		if (ptoast == null) 
		{
			// 带旋转图标
			ptoast = Toast.makeText(this, Msg, Toast.LENGTH_SHORT);
			ptoast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout layout = (LinearLayout) ptoast.getView();
			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar,0);
			
		} 
		else
		{
			if(!Msg.equals("")){
				ptoast.setText(Msg);
			}
		}
		// 当显示文字为空时隐藏Toast
		if (Msg.equals(""))
		{
			ptoast.cancel();
		} 
		else 
		{
			ptoast.show();
		}
		ptoast.setGravity(Gravity.CENTER, 0, 0);
	}
	/**
	 * Id and name of the button being saved, as given to TipsDialog; a name typed in the dialog
	 * replaces g_bt_name before SetIRData runs.
	 */
	int g_bt_id;
	String g_bt_name;
	String g_bt_subname;
	private int bt_sub_i=-1;
}
