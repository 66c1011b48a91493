/*
 * Shows one switch channel of a Slave as a light icon with labels and toggles that channel when
 * the icon is tapped. Init stores the slave and channel index, wires the click handler and calls
 * Refresh, which redraws the labels and icon from the slave's status. getSwitch, Init and Refresh
 * each derive the same index into the slave's status-value array from bits of its status word.
 * Init must run before Refresh or getSwitch, since both dereference slave.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;

public class QuickSwitch extends LinearLayout {

	private View view;
	private Context context;
	private Context appContext;
	GlobalClass globalClass = null;
	Vibrator vibrator;
	/**
	 * Bitmask with one bit per channel, read from the status-value array; switchNum holds the
	 * entry that follows it.
	 */
	private int switchState = 0;
	private int switchNum = 0;
	private ArrayList<View> btlist = new ArrayList<View>();
	Slave slave;
	int switchI = 0;
	private final int ID_START = 1048576;

	/**
	 * Returns false when status bit 2 is clear; otherwise it skips two array entries for each of
	 * bits 0 and 1 that is set, so status 0b111 reads state from value[4] and the count from
	 * value[5]. It also overwrites switchState and switchNum as a side effect.
	 */
	final boolean getSwitch() {
		boolean isSwitchOn=false;
		int s = slave.getSlave_status();
		if(((s>>2) & 0x01) == 0) {
			return isSwitchOn;
		}
		int switchIndex=0;
		if(((s>>0) & 0x01)!=0) {
			switchIndex += 2;
		}
		if(((s>>1) & 0x01)!=0) {
			switchIndex += 2;
		}

		switchState = slave.getSlave_status_value()[switchIndex];
		switchNum = slave.getSlave_status_value()[switchIndex+1];

		isSwitchOn=((switchState>>switchI)&0x01)!=0;
		return isSwitchOn;
	}

	/**
	 * The slave id bytes are decoded with the platform default charset, so channel 2 gives
	 * "switch2" followed by the id text.
	 */
	private String getSwitchKey(int switchI) {
		return "switch"+switchI+new String(slave.getSlave_id());
	}

	public QuickSwitch(Context context) {
		this(context, null);
	}

	public QuickSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		appContext = context;
		view = LayoutInflater.from(context).inflate(RC.get(appContext, "R.layout.item_switch_in_room"), this, true);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * When status bit 2 is clear this returns before wiring the click handler or calling Refresh,
	 * so the icon stays as inflated and does nothing when tapped.
	 */
	public void Init(GlobalClass globalClass, Slave slave, int switchI) {
		this.switchI = switchI;
		this.globalClass = globalClass;
		this.slave = slave;
		int s = slave.getSlave_status();
		if(((s>>2) & 0x01) == 0) {
			return;
		}
		int switchIndex=0;
		if(((s>>0) & 0x01)!=0) {
			switchIndex += 2;
		}
		if(((s>>1) & 0x01)!=0) {
			switchIndex += 2;
		}
		switchState = slave.getSlave_status_value()[switchIndex];
		switchNum = slave.getSlave_status_value()[switchIndex+1];

		ImageView img = ((ImageView) findViewById(RC.get(appContext, "R.id.imageview1")));
		img.setOnTouchListener(new BtTouchListener());
		// Reads the current fields on each click, so a later Init call takes effect
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(QuickSwitch.this.globalClass.getSettings().isVibrateFlag()) {
					vibrator.vibrate(30);
				}
				// Sends the inverse of the state re-read from the slave at click time, not a
				// cached value.
				QuickSwitch.this.globalClass.getDevices().SwitchControl(QuickSwitch.this.slave, (byte)QuickSwitch.this.switchI, !getSwitch());
			}
		});

		Refresh();
	}

	public void Refresh() {
		((TextView) findViewById(RC.get(appContext, "R.id.textView_master")))
		.setText(slave.getSlave_name());

		SharedPreferences settings = context.getSharedPreferences("SmarthomeNoname", 0);
		// Falls back to "L" plus the channel index, e.g. "L0", when no name is saved.
		String switchName = settings.getString(getSwitchKey(switchI), "L"+switchI);
		((TextView) findViewById(RC.get(appContext, "R.id.textView_name"))).setText(switchName);

		if(slave.getSlave_state() != 1) {
		}

		int s = slave.getSlave_status();

		// Both labels are already set at this point, so they show even when the slave carries no
		// switch data.
		if(((s>>2) & 0x01) == 0) {
			return;
		}
		int switchIndex=0;
		if(((s>>0) & 0x01)!=0) {
			switchIndex += 2;
		}
		if(((s>>1) & 0x01)!=0) {
			switchIndex += 2;
		}

		switchState = slave.getSlave_status_value()[switchIndex];
		switchNum = slave.getSlave_status_value()[switchIndex+1];
		ImageView img = ((ImageView) findViewById(RC.get(appContext, "R.id.imageview1")));
		// With switchState 5 (0b101), channels 0 and 2 show the on image and channel 1 shows off.
		if(((switchState>>switchI)&1) != 0) {
			img.setImageResource(RC.get(appContext, "R.drawable.light_on_120x120"));
		} else {
			img.setImageResource(RC.get(appContext, "R.drawable.light_off_120x120"));
		}
	}

	public Slave getSlave() {
		return slave;
	}

	public void setImageSize(int width, int height) {
		ImageView img = ((ImageView) findViewById(RC.get(appContext, "R.id.imageview1")));
		// This cast requires imageview1's parent in the layout to be a RelativeLayout; any other
		// parent throws ClassCastException.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) img.getLayoutParams();
		rl.width = width;
		rl.height = height;
		img.setLayoutParams(rl);
	}
}
