/*
 * Shows a pop-up grid, three buttons wide, with a button for each entry of the shared button list
 * that the main layout does not already cover. It closes itself when no such entry remains.
 * onCreate filters the entries through CheckButtonInExtend and builds a kwButton for each one that
 * passes. It then registers this activity with the shared buttons object and takes over its action
 * context. onDestroy undoes both steps, and it hands the context back only if no other screen has
 * claimed it since.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.remotelayout.ButtonLayout;
import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotelayout.kwButton;

import java.util.ListIterator;

public class ExtendActivity extends Activity {

	private GlobalClass gC;
	private Context ct;
	private Toast toast = null;
	private Context prevActionContext;

	/**
	 * Reports whether an entry is already covered by some element of the main layout, so onCreate
	 * can skip it. An empty layout or a null entry gives false, so the entry is shown. Layout type
	 * 1 claims ids 4 to 8, type 2 ids 9 to 10, type 3 ids 11 to 12, and type 5 the id equal to its
	 * icon type. Type 0 matches ids below 2 by name; with icon type 13 it claims ids 21 to 32, and
	 * otherwise the id must equal its icon type. For example, id 6 is skipped once any type 1
	 * element exists.
	 */
	private boolean CheckButtonInExtend(ButtonDataBase bdb){
		ButtonLayout bl = (ButtonLayout)this.gC.getButtons().getmBl();
		if(bl == null || bl.GetmBlbList() == null || bl.GetmBlbList().size() == 0 || bdb == null){
			return false;
		}
		for(int i=0;i<bl.GetmBlbList().size();i++){
			ButtonLayoutBase blb = (ButtonLayoutBase)bl.GetmBlbList().get(i);
			if((blb.GetButtonType() == 1) && bdb.getId() >= 4 && bdb.getId() <= 8){
				return true;
			}else if((blb.GetButtonType() == 2) && bdb.getId() >= 9 && bdb.getId() <= 10){
				return true;
			}else if((blb.GetButtonType() == 3) && bdb.getId() >= 11 && bdb.getId() <= 12){
				return true;
			}else if((blb.GetButtonType() == 5) && bdb.getId() == blb.GetIconType()){
				return true;
			}else if(blb.GetButtonType() == 0){
				if(bdb.getId() < 2){
					if(bdb.getName().equals(blb.GetName())){
						return true;
					}
				}else if(blb.GetIconType() == 13){
					if(bdb.getId() >= 21 && bdb.getId() <= 32){
						return true;
					} 
				}else{
					if(bdb.getId() == blb.GetIconType()){
						return true;
					}
				}
			}
		}
		return false;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// Any child screen that returns RESULT_OK closes this one as well, passing result code 10
		// to its starter.
		if(resultCode==RESULT_OK)
		{
			setResult(10);
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_extend"));

		this.gC = ((GlobalClass)this.getApplication());
		// When the global object reports a restart, setup stops here, so no buttons, cancel
		// handler or context takeover are set up.
		if(this.gC.CheckForRestart(this))
			return;
			
		Button cancel = (Button)findViewById(RC.get(ct, "R.id.button_cancel"));
		LinearLayout linear0 = (LinearLayout)findViewById(RC.get(ct, "R.id.LinearLayout0"));
		LinearLayout linear = null;
 
		int cnt = 0;
		ListIterator<ButtonDataBase> li_bd = this.gC.getButtons().getmBd().getmBdbList().listIterator();
		while (li_bd.hasNext()){
			ButtonDataBase bdb = (ButtonDataBase)li_bd.next();
			if(CheckButtonInExtend(bdb)){
				continue;
			}
			// three buttons per row
			if(cnt % 3 == 0){
				 // With seven buttons, rows are opened at cnt 0, 3 and 6, which gives rows of 3, 3
				 // and 1.
				 linear = new LinearLayout(this);
				 linear0.addView(linear);
			}
			kwButton button_new = new kwButton(this);
			button_new.SetGlobalClass(this.gC);
			button_new.SetName(bdb.getName());
			button_new.SetType(bdb.getId());
			button_new.setExtendFlag(true);
			button_new.SetBackground(1);
			{
				String string = GlobalFunction.getString(this,bdb.getName());
				button_new.setText(string);
				button_new.setTextColor(0xff33b5e5);
				button_new.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
			
			
			// Each button is 100 by 48 dp, and the negative side margins let neighbouring buttons
			// overlap by 3 dp on each side.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(100),dip2px(48));
			layoutParams.gravity=Gravity.CENTER;
			layoutParams.setMargins(dip2px(-3), dip2px(2), dip2px(-3), dip2px(2));
			linear.addView(button_new,layoutParams);
			cnt = cnt + 1;
		}

		// finish only requests the close, so the rest of onCreate still runs on the empty grid.
		if(cnt < 1){
			finish();
		}
		
		// From three buttons on, the outer container wraps its content. The cast requires that
		// container's parent to be a FrameLayout.
		if(cnt >= 3){
			FrameLayout.LayoutParams layoutParams=(android.widget.FrameLayout.LayoutParams) linear0.getLayoutParams();
			layoutParams.width=android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			linear0.setLayoutParams(layoutParams);
		}
		
        //为 "取消" 添加一个事件  
        cancel.setOnClickListener(new View.OnClickListener()  
        {
			@Override
			public void onClick(View v) {
				finish();
			}
        });  	
		
		this.gC.getButtons().setExtendActivity(this);
		// The current action context is saved before this activity replaces it, so that onDestroy
		// can hand it back.
		prevActionContext = this.gC.getButtons().getMaction().getContext();
		this.gC.getButtons().getMaction().setContext(this);
		
	}

	@Override
	protected void onDestroy() {
		this.gC.getButtons().setExtendActivity(null);
		// The context is restored only while it still points here, so a claim made by a later
		// screen is left alone.
		if(this.gC.getButtons().getMaction().getContext()==this)
			this.gC.getButtons().getMaction().setContext(prevActionContext);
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
		this.gC.getState().setContextNow(this);	
	}
	/**
	 * Converts dp to pixels by adding 0.5 before truncating. At density 1.5, 100 dp gives 150.5,
	 * which becomes 150, and -3 dp gives -4.0, which becomes -4.
	 */
	private int dip2px(float dpf) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpf * scale + 0.5f);
	}

	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };

	public static final float[] BT_NOT_SELECTED = new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

	private class BtTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));

				v.setBackgroundDrawable(v.getBackground());
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				v.getBackground().clearColorFilter();
				v.setBackgroundDrawable(v.getBackground());
			}
			return false;
		}

	}

	Toast ptoast = null;
	 /**
	  * Builds the centred toast once and inserts a spinner before its text. Later calls only swap
	  * the text, so the spinner is added a single time. The cast assumes the toast's default view
	  * is a LinearLayout.
	  */
	 final void pToast(String Msg){

		if(ptoast == null){
			ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
			ptoast.setGravity(Gravity.CENTER, 0, 0);
			
		    LinearLayout toastLayout = (LinearLayout) ptoast.getView();
		    ProgressBar progressbar = new ProgressBar(getApplicationContext());
			toastLayout.addView(progressbar, 0);
		}else{
			ptoast.setText(Msg);
		}
		ptoast.show();
		ptoast.setGravity(Gravity.CENTER, 0, 0);
	
	}
	/**
	 * Pads messages shorter than 8 characters with five spaces on each side, and an empty message
	 * cancels the toast instead of showing it.
	 */
	private void sToast(String InMsg){
		int len = InMsg.length();
		String Msg = InMsg;
		if(len < 8){
			Msg = "     " + InMsg + "     ";
		}
		if(toast == null){
			toast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(Msg);
		}
		
		if(InMsg.equals("")){
			toast.cancel();
		}else{
		toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}

  	Handler myHandler = new Handler(){   
          @Override  
          public void handleMessage(Message msg) {
              // Code 1 shows obj, which must be a String, in the spinner toast, and every other
              // code is ignored.
              switch (msg.what) {   
              case 1:
            	  pToast((String)msg.obj);
            	  int arg1 = msg.arg1;
              		break;
				default:      
				break;
   
          }
          super.handleMessage(msg);
     }
  };   
}
