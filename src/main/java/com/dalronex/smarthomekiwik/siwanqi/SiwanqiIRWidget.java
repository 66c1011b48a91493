package com.dalronex.smarthomekiwik.siwanqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalronex.database.Controller;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

/**
 * Draws one wall panel from its controller's layout, one button per SiwanqiButton. A key press
 * sends the key's IR frame through the room's IR device; a dimmer key opens
 * SiwanqiClickDialogActivity. In edit mode the keys are shown only.
 */
public class SiwanqiIRWidget extends RelativeLayout {
	Context ct;
	GlobalClass gC;
	Slave irdevice;
	Controller controller;
	SiwanqiButton[] sqButtons;
	boolean isEditMode = false;
	Vibrator vibrator;

	public SiwanqiIRWidget(Context context) {
		super(context);
		ct = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		GradientDrawable panel = new GradientDrawable();
		panel.setColor(Color.rgb(0xF4, 0xF4, 0xF4));
		panel.setStroke(2, Color.GRAY);
		panel.setCornerRadius(12);
		setBackgroundDrawable(panel);
	}

	public void setEditMode() {
		isEditMode = true;
	}

	/**
	 * @param irdevice the IR device that sends the panel's frames (null: none)
	 */
	public void initData(GlobalClass gClass, Slave irdevice, Controller controller) {
		this.gC = gClass;
		this.irdevice = irdevice;
		this.controller = controller;
		sqButtons = new SiwanqiLayout(controller.getClayout()).getSqButtons();
	}

	/**
	 * Places the keys inside width x height, padding pixels in from each edge.
	 */
	public void initLayout(int width, int height, int padding) {
		removeAllViews();
		if (sqButtons == null)
			return;
		int w = width - 2 * padding;
		int h = height - 2 * padding;
		for (final SiwanqiButton b : sqButtons) {
			Button bt = new Button(ct);
			bt.setText(GlobalFunction.getString(ct, b.name));
			LayoutParams lp = new LayoutParams(b.w * w / 100, b.h * h / 100);
			lp.leftMargin = padding + b.x * w / 100;
			lp.topMargin = padding + b.y * h / 100;
			addView(bt, lp);
			bt.setOnTouchListener(new BtTouchListener());
			bt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					press(b);
				}
			});
		}
	}

	/** Alpha (0-255) of the panel's face. */
	public void setAlpha(int alpha) {
		getBackground().setAlpha(alpha);
	}

	public Controller getController() {
		return controller;
	}

	final void press(SiwanqiButton b) {
		if (isEditMode)
			return;
		if (irdevice == null) {
			GlobalFunction.addDeviceTips(gC, 0);
			return;
		}
		gC.getState().setSlaveNow(irdevice);
		gC.getState().setMasterNow(irdevice.getMaster());
		// The panel's ID is the low byte of the stored signal; the region sits above it.
		int ID = controller.getCsignal() & 0xFF;
		if (b.type == 1) {
			Intent intent = new Intent(ct, SiwanqiClickDialogActivity.class);
			intent.putExtra("name", controller.getCname());
			intent.putExtra("buttonName", b.name);
			intent.putExtra("ID", ID);
			intent.putExtra("codeOn", b.codeOn);
			ct.startActivity(intent);
			return;
		}
		gC.getDevices().SendRfData(new SiwanqiDriver().createIR(ID, b.codeOn), 38000, 1);
		if (gC.getSettings().isVibrateFlag())
			vibrator.vibrate(20);
		taskcallback(b);
	}

	/**
	 * While an action is being chosen (state 2) the press was recorded, not sent; the user is asked
	 * to take it, and the choosing screen closes with RESULT_OK.
	 */
	final void taskcallback(SiwanqiButton b) {
		if (gC.getButtons().getMaction().getIsEnableState() != 2)
			return;
		final String sname = controller.getCname() + "-" + GlobalFunction.getString(ct, b.name);
		new AlertDialog.Builder(ct)
				.setTitle(ct.getString(RC.get(ct, "R.string.tips")))
				.setMessage(ct.getString(RC.get(ct, "R.string.slecttips")) + "'" + sname + "'")
				.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
				.setPositiveButton(ct.getString(RC.get(ct, "R.string.yes")), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						gC.getButtons().getMaction().getSignal().setSignal_name(sname);
						gC.getButtons().getMaction().getSignal().setSignal_type(0);
						gC.getButtons().getMaction().getSignal().setSignal_detail(
								gC.getState().getRoomNow().getRoom_name() + "-" + controller.getCname());
						gC.getButtons().getMaction().getSignal().setSlave_id(irdevice.getId());
						Activity act = (Activity) gC.getButtons().getMaction().getContext();
						act.setResult(Activity.RESULT_OK);
						act.finish();
					}
				})
				.setNegativeButton(ct.getString(RC.get(ct, "R.string.no")), null).show();
	}
}
