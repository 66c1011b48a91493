package com.dalronex.smarthomekiwik.siwanqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's wall panels (controllers of type 200-299), each drawn by a SiwanqiIRWidget. Mode 1
 * picks a panel key for a scene or task: the press is recorded and this screen closes with
 * RESULT_OK.
 */
public class SiwanqiActivity extends Activity {
	/** The panel screen in front; SiwanqiClickDialogActivity shows its questions on it. */
	public static Context context;
	/** The panels shown, in screen order; SiwanqiInitActivity edits siwanqis.get(id). */
	public static List<SiwanqiIRWidget> siwanqis = new ArrayList<SiwanqiIRWidget>();
	Context ct;
	GlobalClass gC;
	private String parentname = "      ";
	int mode = 0;
	long roomid = -1;

	private void InitView() {
		LinearLayout ll = (LinearLayout) findViewById(RC.get(ct, "R.id.LinearLayout0"));
		ll.removeAllViews();
		siwanqis.clear();
		Room room = Room.get(gC, roomid);
		int width = GlobalFunction.dip2px(this, 280, true);
		for (Controller c : room.getControllers()) {
			if (c.getCtype() < 200 || c.getCtype() >= 300)
				continue;
			final int index = siwanqis.size();
			final Controller controller = c;
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(this);
			name.setText(c.getCname());
			name.setTextSize(18);
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// Editing (ID, name, model, region) is offered only outside action picking.
			if (mode == 0) {
				Button edit = new Button(this);
				edit.setText(getString(RC.get(ct, "R.string.edit")));
				edit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(SiwanqiActivity.this, SiwanqiInitActivity.class);
						intent.putExtra("parentname", getString(RC.get(ct, "R.string.siwanqipannel")));
						intent.putExtra("mode", 1);
						intent.putExtra("id", index);
						intent.putExtra("name", controller.getCname());
						intent.putExtra("model", controller.getCmodel());
						intent.putExtra("type", controller.getCtype() - 200);
						intent.putExtra("ID", controller.getCsignal() & 0xFF);
						intent.putExtra("region", controller.getCsignal() >> 8);
						startActivityForResult(intent, 1);
					}
				});
				row.addView(edit);
			}
			ll.addView(row, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

			SiwanqiIRWidget widget = new SiwanqiIRWidget(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			lp.bottomMargin = GlobalFunction.dip2px(this, 20, true);
			ll.addView(widget, lp);
			widget.initData(gC, room.getIrdevice(), c);
			widget.initLayout(width, width, GlobalFunction.dip2px(this, 10, true));
			siwanqis.add(widget);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved edit redraws the panels.
		if (resultCode == RESULT_OK)
			InitView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		context = this;
		setContentView(RC.get(ct, "R.layout.layout_siwanqi"));
		Intent intent = getIntent();
		parentname = intent.getStringExtra("parentname");
		mode = intent.getIntExtra("mode", 0);
		roomid = intent.getLongExtra("roomid", -1);
		gC = (GlobalClass) getApplicationContext();
		if (gC.CheckForRestart(this))
			return;
		// Mode 1 makes the chosen room current and points the action at this screen, which the
		// recorded press then closes.
		if (mode == 1) {
			gC.getState().setRoomNow(Room.get(gC, roomid));
			gC.getButtons().getMaction().setContext(this);
		}
		TextView textView_back = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
		if (parentname == null)
			parentname = "      ";
		textView_back.setText(parentname);
		textView_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(RC.get(ct, "R.id.button_back"))).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		InitView();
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
		context = this;
		gC.getState().setContextNow(this);
	}
}
