/*
 * An on-screen remote-control button that sends stored signal data when pressed, learns new
 * signals in study mode, and opens extra panels for some button types. A touch starts a repeat
 * timer that posts messages to myHandler. The handler sends each message to NormalMode or
 * StudyMode, depending on the button mode read through gC. SetGlobalClass must run before any
 * touch or SetType call, because nearly every path dereferences gC. SetName should come before
 * SetType, since SetType looks up the button's data by type and name.
 */
package com.brinozo.remotelayout;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.ExtendActivity;
import com.dalronex.smarthomekiwik.NumActivity;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotestudy.SetTempSignalActivity;
import com.brinozo.remotestudy.TestSignalActivity;
import com.brinozo.selfdefinecontrol.vzButton4;

public class kwButton extends Button 
{
	/**
	 * A single space marks "no name yet"; RefreshAll and SetWidth test for exactly " " when
	 * choosing a text size.
	 */
	String mName = " ";
	
	private FileOperate fileOperate = null;
	private int mode = 0;
	private Vibrator vibrator = null;
	private int mWidth = 50;
	/**
	 * Index of the next sub-value to send from buttonDataBase's list; every send advances it
	 * modulo the list size.
	 */
	private int mSubNum = 0;
	
	private boolean isExtendFlag = false;
	
	/**
	 * Colour matrix set as the background's colour filter on ACTION_DOWN and cleared on release,
	 * so the press shows visually.
	 */
	private final static float[] BT_SELECTED =
		{ 2, 0, 0, 0, 2,
		  0, 2, 0, 0, 2,
		  0, 0, 2, 0, 2,
		  0, 0, 0, 1, 0 };
	
	private final int HANDLER_STOAST = 2;	
	private final int HANDLER_PTOAST = 3;	
	
	/**
	 * Button type number; the code branches on it: 13, 14 and 59 open activities, 53–57 drive the
	 * temperature display, and values below 2 show mName as text.
	 */
	int mType;
	
	/**
	 * False when SetType found no data for this button, or data with an empty sub-value list;
	 * NormalMode then shows the learn tip instead of sending.
	 */
	private boolean EnableFlag = true;
	
	/**
	 * Data for this type and name, loaded in SetType; stays null for types 13, 14 and 59 or when
	 * no data exists.
	 */
	private ButtonDataBase buttonDataBase = null;
	
	GlobalClass gC;
	
	private String TAG = "kwButton";
	
	Context mContext;
	Context ct;
		
	int num = 0;
	/**
	 * Created without a Looper, so it runs on the thread that constructs the button; touch and
	 * study timers post here so the mode handlers and toasts run on that thread.
	 */
	Handler myHandler = new Handler()
	{
	    public void handleMessage(Message msg) 
	    {   
	        switch (msg.what) 
	        {
		        case HANDLER_PTOAST:
		        	if(msg.obj!=null)
		        	{
		        		pToast((String) msg.obj) ;	
		        	}
		        	break;
	            // Posted by the press timer; arg1 is 0 for the first send and 1 for repeats, and
	            // it is passed to NormalMode.
	            case 1:
	            	if(gC.getButtons().getButtonMode()==0)
					{
						NormalMode(msg.arg1);
					}
					else if(gC.getButtons().getButtonMode()==1)
					{
						StudyMode();
					}
	                break;
	            case HANDLER_STOAST:
	            	sStudyToast((String) msg.obj);
	                break;
	            default:
	                break;
	        }
	    }
	};
	public kwButton(Context context) 
	{
		super(context);
		mContext = context;
		ct = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		fileOperate = new FileOperate(mContext);
	}
	public kwButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		ct = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		fileOperate = new FileOperate(mContext);
	}
	/**
	 * Static, so one flag is shared by every kwButton; releasing any button stops the repeat loop
	 * of whichever one is running.
	 */
	static boolean SentFlag = false;
	int TimeCount = 0;
	/**
	 * Multiplier for the tick threshold; it is 4 before the first repeat and 1 after, giving a
	 * longer initial delay.
	 */
	int TimeCountFirstFlag = 3;
	/**
	 * Sends one action at once on press, then ticks every 10 ms while SentFlag stays true. The
	 * first repeat fires when TimeCount exceeds 4*40, about 161 ticks (roughly 1.6 s). After that
	 * the threshold drops to 1*40, so repeats come every 41 ticks (about 0.41 s). Passing false
	 * only clears the flag, and the pending runnable stops at its next tick.
	 */
	private void ButtonClickOnTimer(boolean Pressed)
	{
		SentFlag = Pressed;
		if(SentFlag)
		{
			Message message = new Message();
			message.what = 1;
			message.arg1 = 0;
			myHandler.sendMessage(message);
			
			TimeCount = 0;
			TimeCountFirstFlag = 4;
			final Handler handler = new Handler();
			// repeats the send while the button stays pressed
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					if(SentFlag)
					{
						TimeCount++;
						if(TimeCount>TimeCountFirstFlag*40)
						{
							TimeCount = 0;		
							TimeCountFirstFlag = 1;
							
							Message message = new Message();
							message.what = 1;
							message.arg1 = 1;
							myHandler.sendMessage(message);
						}
						handler.postDelayed(this, 10);
					}
				}
			};
			handler.postDelayed(runnable, 10);
		}
	}
	private void Extent123() 
	{
		Intent intent = new Intent(new Intent(gC.getState().getContextNow(),NumActivity.class));
		gC.getState().getContextNow().startActivity(intent);
	}
	private void ExtentBt() 
	{
		Intent intent = new Intent(new Intent(gC.getState().getContextNow(),ExtendActivity.class));
		gC.getState().getContextNow().startActivity(intent);
	}
	
	/**
	 * Starts learning a normal signal. The button and the study flag are disabled first so a
	 * second press cannot start a parallel session. The method then sends the receive command with
	 * the current signal type and frequency and polls completion every 200 ms.
	 */
	private void NormalStudy()
	{
		if(!isClickable())
		{
			return;
		}			
		// Another button's study session is still running; SetButtonState(true) clears this when
		// that session ends.
		if(!gC.getButtons().isStudyEnableFlag())
		{
			return; 
		}
		SetButtonState(false);
		TimeCount = 0;
		Log.d(TAG, "freq:"+gC.getButtons().getmBd().getmSignalType());
		//发指令，打开接收数据
		gC.getDevices().SetRecordDataFlag(false);
		gC.getDevices().SendRecCmd(gC.getButtons().getmBd().getmSignalType(),gC.getButtons().getmBd().getmFreq());
		final Handler handler = new Handler();
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				if(gC.getDevices().GetRecordData().complete==false)
				{
					TimeCount++;
					// Each incomplete poll adds one, and TimeCount started at 0. The 30th poll,
					// about 6 s after the command, takes the failure branch, re-enables study and
					// ends the polling.
					if(TimeCount<30)
					{
						Message message = new Message();
						message.what = HANDLER_PTOAST;
						message.obj = mContext.getString(RC.get(ct,"R.string.studytips"));
						myHandler.sendMessage(message);
						
						handler.postDelayed(this, 200);
					}
					else
					{
						Message message = new Message();
						message.what = HANDLER_PTOAST;
						message.obj = mContext.getString(RC.get(ct,"R.string.studyfailtips"));
						myHandler.sendMessage(message);
						SetButtonState(true);
					}
				}
				else
				{
					Message message = new Message();
					message.what = HANDLER_PTOAST;
					// An empty message makes pToast cancel the progress toast rather than show it.
					message.obj = "";
					myHandler.sendMessage(message);
					
					SetButtonState(true);
					gC.getDevices().SetRecordDataFlag(false);
		    		Intent intent = new Intent(gC.getState().getContextNow(),TestSignalActivity.class);
		    		intent.putExtra("Mode", 1);
		    		intent.putExtra("Type", mType);
		    		intent.putExtra("Name", mName);
		    		Log.d("vz", mName);
		    		gC.getState().getContextNow().startActivity(intent);
		    		{
			       		    	// Registers this button as the one being studied, so the
			       		    	// TestSignalActivity flow can find it.
			       		    	gC.getButtons().setStudykwButton(kwButton.this);
			    	}
				}
			}
		};
		handler.postDelayed(runnable, 200);
	}
	/**
	 * Keeps the view's clickability and the shared study flag in step; NormalStudy returns early
	 * unless both are true.
	 */
	final void SetButtonState(boolean IsEnable)
	{
		setClickable(IsEnable);
		gC.getButtons().setStudyEnableFlag(IsEnable);
	}
	/**
	 * Types 53–57 are learnt through SetTempSignalActivity instead of the polling flow, again
	 * registering this button as the study target.
	 */
	private void TempStudy() 
	{			
    		Intent intent = new Intent(gC.getState().getContextNow(),SetTempSignalActivity.class);
    		intent.putExtra("Mode", 1);
    		intent.putExtra("Type", mType);
    		intent.putExtra("Name", mName);
    		gC.getState().getContextNow().startActivity(intent);
    		{
		       		    	gC.getButtons().setStudykwButton(kwButton.this);
		    	}		
	}
	Toast ptoast = null;
	/**
	 * The toast is built once with a ProgressBar added at index 0 of its view, which the cast
	 * requires to be a LinearLayout. The first call uses Msg as the initial text; later calls
	 * change the text only for a non-empty Msg. An empty Msg cancels the toast.
	 */
	final void pToast(String Msg) 
	{
		if(ptoast == null)
		{
	        ptoast = Toast.makeText(mContext,Msg,Toast.LENGTH_SHORT);
	        ptoast.setGravity(Gravity.CENTER, 0, 0);
	        
	        // 获取Toast视图的布局
	        LinearLayout toastLayout = (LinearLayout) ptoast.getView();
	        // 初始化进度条
	        ProgressBar bar = new ProgressBar(mContext);
	        // 将进度条添加到Toast视图中
	        toastLayout.addView(bar,0);
		}
		else
		{
			if(!Msg.equals(""))
			{
				ptoast.setText(Msg);	
			}
		}
		if(Msg.equals(""))
		{
			ptoast.cancel();
		}
		else
		{
			ptoast.show();
		}
		ptoast.setGravity(Gravity.CENTER, 0, 0);
	}
	Toast studytoast = null;
	/**
	 * Null or "" cancels the study toast. Text shorter than 8 characters gets five spaces on each
	 * side, so "OK" becomes 12 characters wide.
	 */
	final void sStudyToast(String InMsg) 
	{
		if(InMsg == null)
		{
			studytoast.cancel();
		}
		else
		{
			String msg = InMsg;
			if(msg.length()<8)
			{
				msg = "     " + msg;
				msg = msg + "     ";
			}
			if(studytoast == null)
			{
				studytoast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			}
			else
			{
				studytoast.setText(msg);
			}
			if(InMsg.equals(""))
			{
				studytoast.cancel();
			}
			else
			{
				studytoast.show();
			}
			studytoast.setGravity(Gravity.CENTER, 0, 0);
		}
	}
	private Toast toast = null;
	/**
	 * A new white TextView with the toast background is made on every call and set as the toast's
	 * view; only later calls centre the text and widen the side padding to 15. Short messages are
	 * padded as in sStudyToast, the toast shows at the top, and "" cancels it.
	 */
	private void sToast(String InMsg) 
	{
		String msg = InMsg;
		if(msg.length()<8)
		{
			msg = "     " + msg;
			msg = msg + "     ";
		}
		if(toast == null)
		{
			toast = new Toast(mContext);
				
				TextView txt = new TextView(mContext);
				txt.setTextColor(Color.WHITE);
				
				String curLang = java.util.Locale.getDefault().getLanguage();
				
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
				txt.setText(msg);
				txt.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_toastbg"));
				txt.setPadding(10,10,10,10);
				toast.setView(txt);
		}
		else
		{
			TextView txt = new TextView(mContext);
			txt.setTextColor(Color.WHITE);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			txt.setText(msg);
			txt.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_toastbg"));
			txt.setGravity(Gravity.CENTER);
			txt.setPadding(15,10,15,10);
			
			toast.setView(txt);
		}
		
		if(InMsg.equals(""))
		{
			toast.cancel();
		}
		else
		{
			toast.show();
		}
		
		toast.setGravity(Gravity.TOP, 0, 0);
	}
	/**
	 * Acts only when getMaction().getIsEnableState() is 2: it asks the user to confirm this button
	 * as the chosen signal. It must run after mSubNum has advanced, because the label is taken
	 * from the previous index.
	 */
	private void taskcallback()
	{
		if(gC.getButtons().getMaction().getIsEnableState()==2)
        {
        	String msg = "";
        	if(buttonDataBase.getSubBvList().size()>1)
        	{
        		// The index before the advance is (mSubNum+size-1)%size. With 3 sub-values,
        		// sending index 2 wraps mSubNum to 0, and (0+3-1)%3 = 2 names the value just sent.
        		// A single sub-value gets no bracketed suffix.
        		msg = "["+GlobalFunction.getString(gC , ((ButtonDataBase.SubButtonValue) buttonDataBase.getSubBvList().get((mSubNum+buttonDataBase.getSubBvList().size()-1)%buttonDataBase.getSubBvList().size())).name )+"]";
        	}
        	final String subName = msg;
			String tips = mContext.getString(RC.get(ct,"R.string.slecttips"));
        	
			String text = tips+"'"+GlobalFunction.getString(gC , mName )+msg+"'";
			new AlertDialog.Builder(mContext)
			.setTitle(mContext.getString(RC.get(ct,"R.string.tips")))  
			.setMessage(text)  
			.setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
			.setPositiveButton(mContext.getString(RC.get(ct,"R.string.yes")), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{
					gC.getButtons().getMaction().getSignal().setSignal_name(GlobalFunction.getString(gC , mName )+subName);
					// Detail text is "room name-controller name"; RESULT_OK is then set on the
					// activity held in the maction context, and that activity is finished.
					String buf = gC.getState().getRoomNow().getRoom_name()+"-";
					buf += gC.getState().getControllerNow().getCname();
					gC.getButtons().getMaction().getSignal().setSignal_detail(buf);
					gC.getButtons().getMaction().getSignal().setSlave_id(gC.getState().getSlaveNow().getId());
					Activity act = (Activity)gC.getButtons().getMaction().getContext();
					act.setResult(Activity.RESULT_OK);
					act.finish();
					
				}}).setNegativeButton(mContext.getString(RC.get(ct,"R.string.no")), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}}).show();
        }   	
	}
	void About()
	{
		String buf = " 版本：1.0.0"+"\n";
		buf += " 官方网站:"+"\n";
		buf += " www.vendor.example"+"";
		buf += " (点击进入)";
		
		TextView wuxian = new TextView(mContext);
		wuxian.setText(buf);
		wuxian.setTextSize(17);
		wuxian.setTextColor(Color.parseColor("#ff33b5e5"));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String tips = "关于";
		builder.setTitle(tips)
        .setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
        .setView(wuxian)
        .setNegativeButton("返回", null).show();
	}
	/**
	 * In edit mode the device and connection checks are skipped. Otherwise the method needs an IR
	 * device for signal type 1 or an RF device for other types, a connected slave, and EnableFlag.
	 * After those checks, mType chooses between opening a panel, updating the temperature display,
	 * or sending the current sub-value.
	 */
	void NormalMode(int isRepeat)
	{
		// true when the current slave device is connected
		boolean flag = false;
		if(gC.getButtons().isEditEnable()==false)
		{
			if(gC.getButtons().getmBd().getmSignalType() == 1)
			{
				if(gC.getState().getRoomNow().getIrdevice() == null)
				{
					GlobalFunction.addDeviceTips(gC,0);
					return;
				}
			}
			else
			{
				if(gC.getState().getRoomNow().getRfdevice() == null)
				{
					GlobalFunction.addDeviceTips(gC,-1);
					return;
				}
			}		
			try
			{
				// A controller with csignal 1 takes its state from the current slave, others from
				// the room's RF device. A state of 0 means not connected, and any exception while
				// reading counts as connected.
				if(gC.getState().getControllerNow().getCsignal() == 1)
				{
					if(gC.getState().getSlaveNow().getSlave_state() != 0)
					{
						flag = true;
					}
				}
				else
				{
					if(gC.getState().getRoomNow().getRfdevice().getSlave_state() != 0)
					{
						flag = true;
					}
				}
			}
			catch(Exception e)
			{ 
				flag = true;
			}
			if(!flag)
			{
				sToast(mContext.getString(RC.get(ct,"R.string.notconnecttips")));
				if(gC.getSettings().isVibrateFlag())
				{
					vibrator.vibrate(20); 
				}
				return;
			}
			
			if(!EnableFlag)
			{
				sToast(mContext.getString(RC.get(ct,"R.string.learntips")));
				return;
			}
		}
		if(this.mType == 13)
		{
			Extent123();
			return;
		}
		else if(this.mType == 14 || this.mType == 59)
		{
			ExtentBt();
			return;
		}
		// Types 53–57 without a temperature display layout send data directly. With a display,
		// type 57 toggles its switch, and the other types are refused while the switch is off.
		if(this.mType>=53 && this.mType<=57)
		{
			final ButtonLayoutBase bl = gC.getButtons().getmBl().FindTempDisplay();
			if(bl == null)
			{
				if(buttonDataBase != null)
				{
					gC.getDevices().SendRfData(((ButtonDataBase.SubButtonValue) buttonDataBase.getSubBvList().get(mSubNum)).data,
							gC.getButtons().getmBd().getmFreq(),
								gC.getButtons().getmBd().getmSignalType());
					
					mSubNum = (mSubNum+1)%buttonDataBase.getSubBvList().size();
					taskcallback();
				}
			}
			else
			{
				vzButton4 vb = (vzButton4)bl.GetView();
				if(this.mType == 57)
				{
					vb.SetSwitch();
				}
				else
				{
					if(vb.GetSwitch() == false)
					{
						sToast(mContext.getString(RC.get(ct,"R.string.tmptips")));
						return;
					}
				}
				switch(this.mType)
				{
				case 53:
					vb.SetMode();
					break;
				case 54:
					vb.SetWindSpeed();
					break;
				case 55:
					vb.SetWindSweep();
					break;
				case 56:
					vb.SetLamp();
					break;
				}
				// The display branch only updates the vzButton4 state and cycles the index; it
				// sends no data.
				mSubNum = (mSubNum+1)%buttonDataBase.getSubBvList().size();
				taskcallback();
			}
		}
		else if(buttonDataBase != null)
	    {
			gC.getDevices().SendRfData(((ButtonDataBase.SubButtonValue) buttonDataBase.getSubBvList().get(mSubNum)).data,gC.getButtons().getmBd().getmFreq(),gC.getButtons().getmBd().getmSignalType());
			// Wraps the index so presses cycle through the sub-values: with 3 values, index 2 goes
			// back to 0.
			mSubNum = (mSubNum+1)%buttonDataBase.getSubBvList().size();
			if(gC.getSettings().isVibrateFlag())
			{
				vibrator.vibrate(20); 
			}
			
			taskcallback();
	    }  
	}
					
	/**
	 * Runs the same device checks as NormalMode, but the connection state comes straight from the
	 * current slave and EnableFlag is not checked. Types 53–57 then go to TempStudy and the rest
	 * go to NormalStudy.
	 */
	void StudyMode()
	{	
		if(gC.getButtons().getmBd().getmSignalType() == 1)
		{
			if(gC.getState().getRoomNow().getIrdevice() == null)
			{
				GlobalFunction.addDeviceTips(gC,0);
	    		return;
			}
		}
		else
		{
			if(gC.getState().getRoomNow().getRfdevice() == null)
			{
				GlobalFunction.addDeviceTips(gC,-1);
				return;
			}
		}		
		if(gC.getState().getSlaveNow().getSlave_state() == 0)
		{
			sToast(mContext.getString(RC.get(ct,"R.string.notconnecttips")));
			if(gC.getSettings().isVibrateFlag())
			{
				 vibrator.vibrate(20);
			}
			return;
		}
		
		if(this.mType == 13)
		{
			Extent123();
			return;
		}
		else if(this.mType == 14 || this.mType == 59)
		{
			ExtentBt();
			return;
		}
	    if(this.mType>=53 && this.mType<=57)
	    {
	    	TempStudy();
	    }
	    else
	    {
    		NormalStudy();
    		if(gC.getSettings().isVibrateFlag())
    		{
    			vibrator.vibrate(20); 
  		    }
    	}	
	}
	/**
	 * Font size for "zh" is width/6. For other locales it is width/7, while names longer than 7
	 * characters use width/(length-1): width 70 with "Power Off" (9 characters) gives 70/8 = 8 sp.
	 * Types below 2 show the name; 53–56 show fixed labels; other types keep their current text.
	 */
	public void RefreshAll()
	{
		String curLang = java.util.Locale.getDefault().getLanguage();
		if("zh".equals(curLang))
		{
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.mWidth/6);
		}
		else
		{
			int def = this.mWidth/7;
			if(!mName.equals(" "))
			{
				if(mName.length() > 7)
				{
					def = this.mWidth/(mName.length()-1);
				}
			}
			
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP,def);
		}
		if(mType<2)
		{
			if(EnableFlag == true)
			{
				this.setTextColor(mContext.getResources().getColor(RC.get(ct,"R.color.maincolor")));
			}
			else
			{
				this.setTextColor(mContext.getResources().getColor(RC.get(ct,"R.color.maincoloralpha")));
			}
			this.setText(GlobalFunction.getString(mContext,mName));
		}
		else
		{
			if(EnableFlag == true)
			{
				this.setTextColor(mContext.getResources().getColor(RC.get(ct,"R.color.maincolor")));
			}
			else
			{
				this.setTextColor(mContext.getResources().getColor(RC.get(ct,"R.color.maincoloralpha")));
			}
			if(mType == 53)
			{
				this.setText(mContext.getString(RC.get(ct,"R.string.mode")));
			}
			if(mType == 54)
			{
				this.setText(mContext.getString(RC.get(ct,"R.string.wind")));
			}
			if(mType == 55)
			{
				this.setText(mContext.getString(RC.get(ct,"R.string.swept")));
			}
			if(mType == 56)
			{
				this.setText(mContext.getString(RC.get(ct,"R.string.light")));
			}
		}
	}
	public void RestoreBackground()
	{
		SetBackground(this.mType);
	}
	/**
	 * Leaves the current background unchanged when no drawable exists for this number; API levels
	 * below 16 use setBackgroundDrawable.
	 */
	public void SetBackground(int type)
	{ 	
		Drawable bk = fileOperate.GetDrawableByNum(type);
		if(bk!=null)
		{
			if(android.os.Build.VERSION.SDK_INT < 16)
			{
				this.setBackgroundDrawable(bk);
			}
			else 
			{
				this.setBackground(bk);
			}
		}
		return;
	}
	public void SetBackgroundState(boolean Enable)
	{
		SetType(this.mType);
		RefreshAll();
	}
	public void SetGlobalClass(GlobalClass gc)
	{
		gC = gc;
	}
	public void SetMode(int m)
	{
		mode = m;
	}
	public void SetName(String name) 
	{
		mName = name;
		
	}
	public void SetSubNum(int mNum)
	{
		this.mSubNum = mNum;
	}
	/**
	 * Returns the drawable's height/width ratio, or 1 when there is none: a drawable 120 high and
	 * 60 wide gives 2.0. EnableFlag and buttonDataBase are only updated when a drawable exists.
	 */
	public float SetType(int type) 
	{
		this.mType = type;
		
		float IsStyle = 1;
		Drawable bk = fileOperate.GetDrawableByNum(this.mType);
		if(bk!=null)
		{
			int width = bk.getIntrinsicWidth();
	        int height = bk.getIntrinsicHeight();
			IsStyle = height * 1.0f/width * 1.0f;
			if(android.os.Build.VERSION.SDK_INT < 16)
			{
				this.setBackgroundDrawable(bk);
			}
			else 
			{
				this.setBackground(bk);
			}
			if(this.mType == 13 || this.mType == 14 || this.mType == 59)
			{
				EnableFlag = true;
			}
			else
			{
				//获取按钮数据
				buttonDataBase = gC.getButtons().getmBd().getButtonData(this.mType,mName);
				if(buttonDataBase == null)
				{
					EnableFlag = false;
					if(gC.getButtons().isEditEnable() == false)
					{
						// Outside edit mode a button without data is dimmed to alpha 90; in edit
						// mode it keeps full alpha.
						this.getBackground().setAlpha(90);
					}	
				}
				else
				{
					if(buttonDataBase.getSubBvList().size()>0)
					{
						EnableFlag = true;
					}
					else
					{
						EnableFlag = false;
						if(gC.getButtons().isEditEnable() == false)
						{
							this.getBackground().setAlpha(90);
						}		
					}
				}
			}
		}
		return IsStyle;
	}
	/**
	 * Sets the width and font size. For "zh" the size is width/6. For other locales it is
	 * width/(2×name length) once a name is set, so width 80 with "Power" gives 80/10 = 8 sp; the
	 * placeholder " " gives width/6.
	 */
	public void SetWidth(int width) 
	{
		this.mWidth = width;
		String curLang = java.util.Locale.getDefault().getLanguage();
		if("zh".equals(curLang))
		{
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.mWidth/6);
		}
		else
		{
			int def = this.mWidth/6;
			if(!mName.equals(" "))
			{
				{
					def = this.mWidth/(mName.length()*2);
				}
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP,def);
		}
	}
	/**
	 * Derives the layout button type from buttonDataBase's id: 4–8 give 1, 9–10 give 2, 11–12 give
	 * 3, 58 gives 5, and any other id gives 0.
	 */
	int getButtonType(int Type)
	{
		int type = 0;
		if(buttonDataBase.getId()>=4 && buttonDataBase.getId()<=8)
		{
			type = 1;
		}
		if(buttonDataBase.getId()>=9 && buttonDataBase.getId()<=10)
		{
			type = 2;
		}
		if(buttonDataBase.getId()>=11 && buttonDataBase.getId()<=12)
		{
			type = 3;
		}
		if(buttonDataBase.getId()==58)
		{
			type = 5;
		}
		return type;
	}
	public boolean isExtendFlag() {
		return isExtendFlag;
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Press handling runs outside edit mode, and always for types 14 and 59 so they still open
		// their panel while editing.
		if(gC.getButtons().isEditEnable() == false || mType == 14 || mType == 59)
		{
			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					this.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					this.setBackgroundDrawable(this.getBackground());
					ButtonClickOnTimer(true);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				// Up, cancel and any other action except down and move clear the highlight and
				// stop the repeat timer.
				default:
					this.getBackground().clearColorFilter();
					ButtonClickOnTimer(false);
					break;
			}
		}
		else
		{
			try
			{
				// In edit mode, an extend-panel button adds a copy of itself to the main layout at
				// a fixed width and position, then closes the extend activity. Ids 21–32 all share
				// icon type 13.
				if(isExtendFlag)
				{
					ButtonLayoutBase bl = new ButtonLayoutBase(mContext,gC.getButtons().getmBl().mLayout);
					bl.SetDisplayType(0);
					bl.SetButtonType(getButtonType(buttonDataBase.getId()));
					if(buttonDataBase.getId()>=21 && buttonDataBase.getId()<=32)
					{
						bl.SetIconType(13);
					}
					else
					{
						bl.SetIconType(buttonDataBase.getId());
					}	
					bl.SetWidth(100);
					bl.SetPos(160,240);
					bl.SetName(buttonDataBase.getName());
					bl.SetGlobalClass(gC);
					
					bl.CreateButton();
					gC.getButtons().getmBl().GetmBlbList().add(bl);
					gC.getButtons().getExtendActivity().finish();
				}
			}
			catch (Exception e)
			{
			}
			// Returns false without calling super, so edit-mode touches are neither consumed nor
			// given the default Button handling.
			return false;
		}
	    return true;
	}
	public void setExtendFlag(boolean isExtendFlag) 
	{
		this.isExtendFlag = isExtendFlag;
	}
}
