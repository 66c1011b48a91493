package com.brinozo.selfdefinecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

/**
 * One curtain motor: its name, connection state and position, a seek bar that sends the curtain to
 * a position, and open (100%) / close (0%) buttons.
 */
public class DalronexCurtain extends LinearLayout {
	 View view;
	 Slave slave = null;
	 Context ct;
	 Context context;
	 Vibrator vibrator;
	 GlobalClass gC = null;
	 SeekBar seekBar;
	 private int process = 0;        //设备报告的位置(%)
	 private int target = -1;        //用户选择的位置
	 /** true while the seek bar shows the user's choice rather than the position the device reports. */
	 public boolean isSeekbarClickMode = false;

	public DalronexCurtain(Context context) {
		this(context,null);
	}

	public DalronexCurtain(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.ct = context;
		view = LayoutInflater.from(context)
				  .inflate(RC.get(ct,"R.layout.item_curtain"),this,true);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The curtain's pair in the status value: every set status bit below bit 4 owns one 2-byte pair
	 * before it, so status 0b10000 reads [0],[1] and 0b11001 reads [4],[5]. The pair is
	 * (position %, direction).
	 */
	final int getStatusIndex(){
		int index = 0;
		for(int i=0;i<4;i++)
			if(((slave.getSlave_status()>>i)&1)!=0)
				index += 2;
		return index;
	}

	/**
	 * Sends the curtain to percent; while an action is being chosen, the send is recorded instead
	 * and the user is asked to take it.
	 */
	final void moveTo(final int percent){
		target = percent;
		isSeekbarClickMode = true;
		seekBar.setProgress(percent);
		gC.getDevices().CurtainControl(slave, (byte)0, (byte)percent);
		if(gC.getSettings().isVibrateFlag())
			vibrator.vibrate(30);
		taskcallback(percent);
	}

	final void taskcallback(final int percent){
		if(gC.getButtons().getMaction().getIsEnableState()!=2)
			return;
		final String sname = slave.getSlave_name()+"-"+percent+"%";
		new AlertDialog.Builder(context)
		.setTitle(context.getString(RC.get(ct,"R.string.tips")))
		.setMessage(context.getString(RC.get(ct,"R.string.slecttips"))+"'"+sname+"'")
		.setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
		.setPositiveButton(context.getString(RC.get(ct,"R.string.yes")),
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			gC.getButtons().getMaction().getSignal().setSignal_name(sname);
			gC.getButtons().getMaction().getSignal().setSignal_type(1);
			gC.getButtons().getMaction().getSignal().setSignal_detail(
					gC.getState().getRoomNow().getRoom_name()+"-"+slave.getSlave_name());
			gC.getButtons().getMaction().getSignal().setSlave_id(slave.getId());
			gC.getState().setMasterNow(slave.getMaster());
			Activity ac = (Activity)gC.getButtons().getMaction().getContext();
			ac.setResult(Activity.RESULT_OK);
			ac.finish();
		}
		})
		.setNegativeButton(context.getString(RC.get(ct,"R.string.no")), null)
		.show();
	}

	public void Init(GlobalClass gClass, Slave sl) {
		gC = gClass;
		slave = sl;
		seekBar = (SeekBar)findViewById(RC.get(ct,"R.id.seekBar1"));
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				target = -1;
				isSeekbarClickMode = true;
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				moveTo(seekBar.getProgress());
			}
		});
		Button open = (Button)findViewById(RC.get(ct,"R.id.button_open"));
		open.setOnTouchListener(new BtTouchListener());
		open.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				moveTo(100);
			}});
		Button close = (Button)findViewById(RC.get(ct,"R.id.button_close"));
		close.setOnTouchListener(new BtTouchListener());
		close.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				moveTo(0);
			}});
		this.Refresh();
	}

	/**
	 * Shows the name, state and reported position. The seek bar follows the device unless the user
	 * has just chosen a position the device has not reached yet.
	 */
	public void Refresh(){
		((TextView)findViewById(RC.get(ct,"R.id.ItemText"))).setText(slave.getSlave_name());
		byte[] value = slave.getSlave_status_value();
		int index = getStatusIndex();
		if(value != null && value.length > index)
			process = value[index] & 0xFF;
		if(isSeekbarClickMode && process == target)
			isSeekbarClickMode = false;
		if(!isSeekbarClickMode)
			seekBar.setProgress(process);
		int pr = slave.getSlave_state();
		String state;
		if(pr==1){
			state = context.getString(RC.get(ct,"R.string.innet"));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView2"))).setImageResource(RC.get(ct,"R.drawable.lan"));
		}else if(pr==2){
			state = context.getString(RC.get(ct,"R.string.remotenet"));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView2"))).setImageResource(RC.get(ct,"R.drawable.network"));
		}else{
			state = context.getString(RC.get(ct,"R.string.offline"));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView2"))).setImageResource(RC.get(ct,"R.drawable.offline"));
		}
		((TextView)findViewById(RC.get(ct,"R.id.textView_state"))).setText(state+"  "+process+"%");
	}

	/** The position the device last reported, in percent. */
	public int getProcess() {
		return process;
	}

	public void Destroy() {
		seekBar.setOnSeekBarChangeListener(null);
	}
}
