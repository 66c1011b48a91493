package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;

/**
 * Shows the layout_add_room layout. Back, the back label and OK all just close the screen.
 */
public class EmptyActivity extends FragmentActivity
{
	private String parentname = "      ";
	private Context context;
	private GlobalClass globalClass;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(com.dalronex.tools.RC.get(context, "R.layout.layout_add_room"));
		parentname = getIntent().getStringExtra("parentname");      //receive parent name
		globalClass = ((GlobalClass) getApplicationContext());
		// On restart the rest of the setup is skipped. globalClass is already set, so onResume can
		// still use it.
		if (globalClass.CheckForRestart(this))
		{
			return;
		}
		TextView textView_back = (TextView) findViewById(com.dalronex.tools.RC.get(context, "R.id.textView_back"));
		// Falls back to the six-space placeholder when the caller sent no parent name.
		if (parentname == null)
			parentname = "      ";
		textView_back.setText(parentname);
		textView_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button button_back = (Button) findViewById(com.dalronex.tools.RC.get(context, "R.id.button_back"));
		button_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView textView_ok = (TextView) findViewById(com.dalronex.tools.RC.get(context, "R.id.textView_ok"));
		textView_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}


	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		// Registers this screen as the current context on every resume.
		globalClass.getState().setContextNow(this);
	}

}
