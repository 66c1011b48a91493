/*
 * Runs the "connecting" screen shown while a new device is added. For type 0 it sends the Wi-Fi
 * credentials through the SmartLink library. For other types it asks the global device store to
 * search for that device type. One background thread fills a round progress bar over a fixed time,
 * and another posts ripple animations through a Handler; both stop once the volatile isExit flag
 * is set. When the time runs out, the Handler checks for matching devices with no room and opens
 * the success or failure screen, whose OK result is passed back before this screen finishes.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.RoundProgressBar;

import java.util.ArrayList;

public class DeviceConnectingActivity extends Activity
{
	private String TAG= "DeviceConnectingActivity";
	private String parentname = "      ";
	GlobalClass gC;
	SmartLinkManipulator sm;
	/**
	 * Written on the UI thread and read by WaveThread and the progress thread, so it is volatile
	 * and both loops see the change and stop.
	 */
	volatile boolean isExit = false;
	Context ct;
	RoundProgressBar rpb;
	int type = 0;
	private String ssid, pswd;
	/**
	 * Milliseconds per sleep; each progress step sleeps ten times, so the whole bar takes about
	 * 101 × 10 × waitTime ms.
	 */
	int waitTime = 0;
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "onActivityResult");
		
		// Only an OK result from the success or failure screen closes this one and forwards its
		// data; any other result leaves the user here.
		if(resultCode == RESULT_OK)
		{
			super.setResult(resultCode, data);
			this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_connecting"));
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		
		gC = (GlobalClass) this.getApplicationContext();
		Intent it;
		it = getIntent();
		parentname = it.getStringExtra("parentname");
		type = it.getIntExtra("type", 0);
		if(type == 0)
		{
			ssid = it.getStringExtra("ssid");
			pswd = it.getStringExtra("pswd");
			try
			{
				sm = SmartLinkManipulator.getInstence();
				sm.setConnection(ssid, pswd, this);
			}
			catch(Exception e)
			{
				Log.d(TAG, e.toString());
			}
			// 40 ms × 10 sleeps gives 400 ms per step, so SmartLink gets roughly 40 seconds.
			waitTime = 40;
		}
		else
		{
			// 15 ms × 10 sleeps gives 150 ms per step, about 15 seconds for a direct search.
			waitTime = 15;
			gC.getDevices().SearchDevice((byte) type);
		}
		
		
		TextView tv = (TextView) this.findViewById(RC.get(ct, "R.id.textView_back"));
		tv.setOnClickListener(new TextView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button bn = (Button) this.findViewById(RC.get(ct, "R.id.button_back"));
		
		bn.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ImageView iv = (ImageView) this.findViewById(RC.get(ct, "R.id.imageView1"));
		// searchType and searchType2 tell the shared device list which slave types the current
		// search is for, with -1 marking an unused second slot; types 1 and 5 share one search.
		if(type == 0)
		{
			gC.getDevicelist().searchType = 0;
			gC.getDevicelist().searchType2 = 0;
			iv.setImageResource(RC.get(ct, "R.drawable.leading_kc1_1_420x420"));
		}
		else if(type == 1 || type == 5)
		{
			gC.getDevicelist().searchType = 1;
			gC.getDevicelist().searchType2 = 5;
			iv.setImageResource(RC.get(ct, "R.drawable.leading_ks1_1_420x420"));
		}
		else if(type == 6)
		{
			gC.getDevicelist().searchType = 6;
			gC.getDevicelist().searchType2 = -1;
			iv.setImageResource(RC.get(ct, "R.drawable.leading_kt1_420x420"));
		}
		else if(type == 8)
		{
			gC.getDevicelist().searchType = 8;
			gC.getDevicelist().searchType2 = -1;
			iv.setImageResource(RC.get(ct, "R.drawable.leading_curtain_420x420"));
		}
		WaveThread wt = new WaveThread();
		wt.start();
		rpb = (RoundProgressBar) this.findViewById(RC.get(ct, "R.id.roundProgressBar1"));
		rpb.setCricleColor(getResources().getColor(RC.get(ct, "R.color.gray")));
		rpb.setCricleProgressColor(getResources().getColor(RC.get(ct, "R.color.white")));
		rpb.setTextColor(getResources().getColor(RC.get(ct, "R.color.white")));
		rpb.setTextSize(35f);
		// Started only after the progress bar is set up, because its thread calls rpb from the
		// first step.
		process();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends both worker loops and keeps the progress thread from posting message 1 after the
		// activity is gone.
		isExit = true;
		gC.getDevicelist().searchType = -1;
		gC.getDevicelist().searchType2 = -1;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		// Paired with onResume, so SmartLink broadcasting runs only while this screen is in front.
		if(type == 0)
		{
			try
			{
				sm.StopConnection();
			}
			catch(Exception e)
			{
				Log.d(TAG, e.toString());
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		StatService.onResume(this);
		gC.getState().setContextNow(this);
		// The isExit check stops broadcasting from restarting when the user returns from the
		// result screen after the search has ended.
		if(type == 0 && !isExit)
		{
			try
			{
				sm.Startconnection(callback);
			}
			catch(Exception e)
			{
				Log.d(TAG, e.toString());
			}
		}
	}
	
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// Message 10 from WaveThread: arg1 picks which circle image gets an endless
				// one-second grow-and-fade ripple.
				case 10:
				{
					RelativeLayout rl = (RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout0"));
					final ImageView iv[] =
					{ (ImageView) findViewById(RC.get(ct, "R.id.imageView_circle0")),
							(ImageView) findViewById(RC.get(ct, "R.id.imageView_circle1")),
							(ImageView) findViewById(RC.get(ct, "R.id.imageView_circle2")),
					};
					int num = msg.arg1;
					
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.0f);
					alphaAnimation.setDuration(1000);
					alphaAnimation.setRepeatCount(Animation.INFINITE);
					alphaAnimation.setRepeatMode(Animation.RESTART);
					
					Animation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(1000);
					scaleAnimation.setRepeatCount(Animation.INFINITE);
					scaleAnimation.setRepeatMode(Animation.RESTART);
					
					// Passing true makes the scale and fade share the set's interpolator.
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(scaleAnimation);
					animationSet.addAnimation(alphaAnimation);
					iv[num].startAnimation(animationSet);
				}
					break;
				// Message 1 is sent once, when the progress thread finishes without isExit set.
				case 1:
				{
					if(getDeviceList(type).size() == 0)
					{
						if(type == 0) sm.StopConnection();
						Intent i = new Intent(DeviceConnectingActivity.this, AddMyDeviceFailedActivity.class);
						i.putExtra("parentname", getString(RC.get(ct, "R.string.Back")));
						i.putExtra("type", type);
						// Request code 1; the chosen screen's result comes back through
						// onActivityResult.
						startActivityForResult(i, 1);
					}
					else
					{
						if(type == 0) sm.StopConnection();
						Intent i = new Intent(DeviceConnectingActivity.this, AddMyDeviceSuccessActivity.class);
						i.putExtra("parentname", getString(RC.get(ct, "R.string.Back")));
						i.putExtra("type", type);
						startActivityForResult(i, 1);
					}
					// Marks the search as over, so onResume won't restart SmartLink and the search
					// types go back to -1.
					isExit = true;
					gC.getDevicelist().searchType = -1;
					gC.getDevicelist().searchType2 = -1;
				}
				break;
			}
		}
	};
	int count = 0;
	
	public class WaveThread extends Thread
	{
		public WaveThread()
		{
			super();
		}
		
		public void run()
		{
			// count takes the values 0 then 1, so two messages go out 313 ms apart and the ripples
			// on circles 0 and 1 are staggered.
			while(count < 2 && !isExit)
			{
				Message msg = new Message();
				msg.arg1 = count++;
				msg.what = 10;
				myHandler.sendMessage(msg);
				try
				{
					Thread.sleep(313);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack()
	{
		public void onConnect(ModuleInfo module)
		{
		}
		
		public void onConnectOk()
		{
		}
		
		public void onConnectTimeOut()
		{
		}
	};
	
	int progress = 0;
	
	void process()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// progress runs from 0 to 101 in 101 steps; splitting each wait into ten short
				// sleeps lets isExit end the loop within one waitTime instead of a whole step.
				while(progress <= 100 && !isExit)
				{
					progress++;
					rpb.setProgress(progress);
					for(int i = 0; i < 10 && !isExit; i++)
					{
						try
						{
							Thread.sleep(waitTime * 100 / 100);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				if(!isExit) myHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Collects, across every master, the slaves of the given type whose getRoom() list is empty;
	 * type 1 also accepts slave type 5. An empty result sends message 1 to the failure screen.
	 */
	final ArrayList<Slave> getDeviceList(int type)
	{
		ArrayList<Slave> tdl = new ArrayList<Slave>();
		for(int n = 0; n < gC.getDevicelist().getMasterList().size(); n++)
		{
			ArrayList<Slave> sl = ((Master) gC.getDevicelist().getMasterList().get(n)).getSlavesFromGlobal();
			for(int i = 0; i < sl.size(); i++)
			{
				if(type == 1)
				{
					if(sl.get(i).getSlave_type() == 1 || sl.get(i).getSlave_type() == 5)
					{
						if(sl.get(i).getRoom().size() == 0) tdl.add(sl.get(i));
					}
				}
				else if(type == sl.get(i).getSlave_type())
				{
					if(sl.get(i).getRoom().size() == 0) tdl.add(sl.get(i));
				}
			}
		}
		return tdl;
	}
}
