/*
 * Dialog-style screen with a 0 to 100 slider that sends one adjust command to a panel channel.
 * onCreate reads name, ID and codeOn from the intent and takes its display context from
 * SiwanqiActivity.context. The set button builds the packet with SiwanqiDriver.createAdjustData
 * from ID, codeOn and the slider value, sends it through the shared devices object, runs
 * taskcallback and closes. taskcallback acts only when the shared action's enable state is 2: it
 * asks the user to confirm, then stores the command as a named signal on that action and finishes
 * the action's own screen.
 */
package com.dalronex.smarthomekiwik.siwanqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener2;

public class SiwanqiClickDialogActivity extends Activity {
	int ID;
	/**
	 * The low four bits pick the channel label in taskcallback: 0x13 & 15 = 3 reads as first
	 * channel, and 0x16 & 15 = 6 reads as second.
	 */
	int codeOn;
	private String buttonName;
	private String name;
	SiwanqiDriver driver;
	/**
	 * Last slider value set by the user; it stays 0 until the slider is moved, so pressing set
	 * without moving it sends 0.
	 */
	int seekProcess=0;
	GlobalClass globalClass;
	private Vibrator vibrator;
	Context context;
	private Context activityContext;

	/**
	 * result is the slider percent; the suffix it builds reads "-channel-dimming" followed by the
	 * value and "%", and it is appended to name to form the signal name. The dialog uses context
	 * rather than this activity, which the set handler finishes right after this call.
	 */
	final void taskcallback(int result) {
		if (globalClass.getButtons().getMaction().getIsEnableState() == 2) {
			String functionName = "-";
			if ((codeOn & 15) < 4) {
				functionName = functionName
						+ context
								.getString(RC.get(activityContext, "R.string.firstchannel"));
			} else {
				functionName = functionName
						+ context
								.getString(RC.get(activityContext, "R.string.secondchannel"));
			}
			functionName = functionName + "-";
			functionName = functionName
					+ context
							.getString(RC.get(activityContext, "R.string.dimming"))
					+ result + "%";
			String messages = context
					.getString(RC.get(activityContext, "R.string.slecttips"))
					+ functionName;
			final String sname = name + functionName;
			new AlertDialog.Builder(context)
					.setTitle(
							context.getString(RC.get(activityContext, "R.string.tips")))
					.setMessage(messages)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(
							context.getString(RC.get(activityContext, "R.string.yes")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// On confirm it fills the action's signal with name, type 0,
									// the room name as detail and the current slave's id, so
									// getSlaveNow must be non-null. It then finishes the activity
									// stored on the action with RESULT_OK.
									globalClass.getButtons().getMaction()
											.getSignal().setSignal_name(sname);
									String detail = globalClass.getState()
											.getRoomNow().getRoom_name();
									globalClass.getButtons().getMaction()
											.getSignal()
											.setSignal_type(0);
									globalClass
											.getButtons()
											.getMaction()
											.getSignal()
											.setSignal_detail(detail);
									globalClass
											.getButtons()
											.getMaction()
											.getSignal()
											.setSlave_id(
													globalClass.getState()
															.getSlaveNow()
															.getId());

									Activity mActivity = (Activity) globalClass
											.getButtons().getMaction()
											.getContext();
									mActivity.setResult(RESULT_OK);
									mActivity.finish();
								}
							})
					.setNegativeButton(
							context.getString(RC.get(activityContext, "R.string.no")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	/**
	 * Adds a fade transition to every way this screen closes.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes RESULT_OK and result code 10 on to the caller and closes; other codes leave the
		// screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityContext=this;
		setContentView(RC.get(activityContext, "R.layout.layout_siwanqiclick_dialog"));
		// setFinishOnTouchOutside exists only from API 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 11) {
			this.setFinishOnTouchOutside(true);
		}
		// Toasts and the confirm dialog use this static context from SiwanqiActivity, so that
		// screen must have set it before this one opens.
		context = SiwanqiActivity.context;
		Intent lastclass = getIntent();
		name = lastclass.getStringExtra("name");
		buttonName = lastclass.getStringExtra("buttonName");
		ID = lastclass.getIntExtra("ID", 0);
		codeOn = lastclass.getIntExtra("codeOn", 0);

		globalClass = (GlobalClass) getApplication();
		// When CheckForRestart returns true, none of the controls get handlers.
		if (globalClass.CheckForRestart(this)) {
		} else {
			driver = new SiwanqiDriver();

			SeekBar seekBar;
			// ///////////////////////////////////////////////////////
			// //包含了这个窗体中的所有的控件按键
			// ///////////////////////////////////////////////////////
			Button button_set;
			Button button_cancel;

			// ///////////////////////////////////////////////////////
			// //Seek的事件监听
			// ///////////////////////////////////////////////////////
			seekBar = (SeekBar) findViewById(RC.get(activityContext, "R.id.seekBar1"));
			seekBar.setMax(100);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags update seekProcess, and setMax(100) keeps it between 0 and
					// 100.
					if (fromUser) {
						seekProcess = progress;
						GlobalFunction.sToast(
								context,
								String.valueOf(seekProcess)
										+ "%");
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Log.d("vz", "onStartTrackingTouch");
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d("vz", "onStopTrackingTouch");
					GlobalFunction.sToast(
							context,
							String.valueOf(seekProcess)
						+ "%");
				}
			});
			// ////////////////////////////////////////////////////////
			// //Button的按键事件监听
			// ////////////////////////////////////////////////////////
			// 设置按钮
			button_set = (Button) findViewById(RC.get(activityContext, "R.id.button_set"));
			button_set.setOnTouchListener(new BtTouchListener2());
			button_set.setOnClickListener(new View.OnClickListener() {					

				public void onClick(View arg0) {
					// The order matters: the command is sent first, then taskcallback may show its
					// dialog, and only then does the screen close.
					byte[] output = driver
							.createAdjustData(ID, codeOn, seekProcess);
					globalClass
							.getDevices()
							.SendRfData(output,38000,1);
					taskcallback(seekProcess);
					finish();
				}
			});
			// 取消按钮
			button_cancel = (Button) findViewById(RC.get(activityContext, "R.id.button_cancel"));
			button_cancel.setOnTouchListener(new BtTouchListener2());
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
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
