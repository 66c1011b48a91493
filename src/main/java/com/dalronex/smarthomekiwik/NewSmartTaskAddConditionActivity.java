/*
 * Shows a screen with a back label, a back button and an OK label, and each of the three simply
 * closes the activity. It is titled by the "parentname" extra, and onPause and onResume pair Baidu
 * StatService calls.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

public class NewSmartTaskAddConditionActivity extends FragmentActivity {

	private Context context;
	private String parentname = "      ";
	private GlobalClass appState;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);         
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        context = this;
        setContentView(RC.get(context, "R.layout.layout_add_room"));
        // A missing extra gives null, which is replaced by six spaces before the label is set.
        parentname = getIntent().getStringExtra("parentname");
        appState = (GlobalClass) getApplicationContext();
		if (!appState.CheckForRestart(this)) 
		{
			TextView textview_back = (TextView) findViewById(RC.get(context, "R.id.textView_back"));  
			if (parentname == null)
				parentname= "      ";
			textview_back.setText(parentname);
			textview_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
			Button button_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
			button_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
			// OK does nothing beyond finish(), so no result is set for the caller.
			TextView textview_ok = (TextView) findViewById(RC.get(context, "R.id.textView_ok"));
			textview_ok.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
		}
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
		appState.getState().setContextNow(this);
	}
}
