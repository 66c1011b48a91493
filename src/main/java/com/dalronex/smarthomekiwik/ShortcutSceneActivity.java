/*
 * Runs one stored scene, chosen by the sceneid extra, and closes its screen at once. onCreate
 * loads the scene, posts a wait toast, queues message 2 for one second later and calls finish. The
 * handler sits on the main looper, so that queued message still reaches executeScene after finish.
 * executeScene sends the scene's signals in order on a background thread, pausing for each
 * signal's interval and posting countdown toasts through the same handler.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;

import java.util.ArrayList;

public class ShortcutSceneActivity extends Activity {

	
	private FileOperate foperate;
	private long sceneid=0;
	private Scene scene;
	private ThresholdCodec air;
	/**
	 * Checked and set inside the thread, so a run already in progress makes a new one do nothing.
	 */
	boolean isExcuteScene = false;
	private Context ct;
	GlobalClass gC;
	
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示Toast
				GlobalFunction.sFrameToast(ShortcutSceneActivity.this,
						(String) msg.obj, 48);
				break;
			case 2:

				executeScene();
				break;
			default:
				break;
			}
		}
	};

	final void executeScene() {
		
		final ArrayList<Signal> signals = scene.getSignals();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isExcuteScene) {
					isExcuteScene = true;

					for (int i = 0; i < signals.size(); i++) {
			
						gC.getDevices().SendSignal(signals.get(i));

						int delay = 0;
						int n = 0;
						int s = 0;

						// Waits out the interval in 50 ms steps and, every tenth step, posts a
						// toast with the seconds left, rounded.
						while (delay < signals.get(i).getSignal_interval()) {

							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							delay = delay + 50;
							n++;
							if (n >= 10) {
								s = (int) ((signals.get(i).getSignal_interval() - delay) / 1000.0 + 0.5);

								Message msg = new Message();
								msg.obj = signals.get(i).getSignal_name() + "    " + s
										+ "s";
								msg.what = 1;
								myHandler.sendMessage(msg);
								n = 0;
							}

						}

					}
					isExcuteScene = false;
				}
			}
		}).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(RC.get(ct,"R.layout.layout_shortcut_scene"));
        Log.d("vz", "Shortcut:"+ "scene");
        gC  = (GlobalClass)getApplication();

		// A missing extra gives id 0.
		sceneid =this.getIntent().getLongExtra("sceneid", 0);
		Log.d("vz", "sceneid:"+ sceneid);
		scene=Scene.get(gC, sceneid);
		Message msg = new Message();
	 	msg.obj =getString(RC.get(ct,"R.string.pleasewait"));
	 	msg.what = 1;
	 	myHandler.sendMessage(msg);
	 	
	 	msg = new Message();
	 	msg.what = 2;
	 	// Only the what value is used; sending starts about one second after the wait toast is
	 	// posted, even though finish follows immediately.
	 	myHandler.sendEmptyMessageDelayed(msg.what, 1000);
	 	finish();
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
	 
	}
}
