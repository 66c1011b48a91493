/*
 * Lets the user pick a date, a time and a repeat mode for a timed task, then hands them back to
 * the calling activity as a result intent. onCreate builds the localized repeat and weekday
 * labels, seeds the date and time with the current moment plus one minute, and then calls
 * viewInit. viewInit shows those values and attaches pickers that write back into the shared year,
 * month, day, hour and min fields. The repeat chooser stores its choice in repeatWhich and, for
 * the third choice, opens showDays, which packs the checked weekdays into weekbytestate. The OK
 * label copies all these fields into the result and finishes, while both back controls finish
 * without setting a result.
 */
package com.dalronex.smarthomekiwik;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewSmartTaskSetTimeActivity extends FragmentActivity{

	String[] repeatMode;
	String[] weeks;
	int year;
	int month;
	int day;
	int hour=12;
	int min=0;
	/**
	 * Index into repeatMode: 0 and 1 are shown on the repeat label directly, and 2 opens the
	 * weekday dialog.
	 */
	int repeatWhich=0;
	/**
	 * Weekday bitmask, rebuilt only when the weekday dialog is confirmed and 0 until then; for
	 * example, Monday to Friday checked gives bits 0 to 4, which is 31.
	 */
	byte weekbytestate;
	private String parentname="      ";
	Context ct;
	/**
	 * Same order as weeks, Monday first; Monday to Friday start checked. Dialog toggles are
	 * written here at once, so they persist across reopenings even when the dialog is dismissed
	 * with the negative button.
	 */
	boolean[] weekState = new boolean[]{true,true,true,true,true,false,false};
	/**
	 * Applied as a ColorMatrixColorFilter to a label's background while it is pressed, and cleared
	 * when the touch ends.
	 */
	public static final float[] BT_SELECTED=new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2,0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	private ListView weekCheckListView;
	private GlobalClass gC;
	/**
	 * Opens a multi-choice weekday dialog over weekState; confirming turns the checked days into
	 * both weekbytestate and the text of the repeat label.
	 */
	final void showDays()
	{
		AlertDialog alertDialog=new AlertDialog.Builder(this) 
		   .setTitle(RC.get(ct,"R.string.mode")) 
		   .setMultiChoiceItems(weeks, weekState, 
		     new DialogInterface.OnMultiChoiceClickListener() {                          
		      @Override 
		      public void onClick(DialogInterface dialog, 
		        int which, boolean isChecked) { 
		    	  weekState[which] = isChecked; 
		      } 
		     }) 
		   .setPositiveButton(getString(RC.get(ct,"R.string.yes")), 
		     new DialogInterface.OnClickListener() { 
		       @Override 
		       public void onClick(DialogInterface dialog, 
		         int which) { 
		         StringBuilder stringBuilder = new StringBuilder(); 
		         TextView tv=(TextView)findViewById(RC.get(ct,"R.id.textView_repeat"));
		         // Cleared before OR-ing so days unchecked since an earlier confirm drop out;
		         // Monday and Wednesday checked give 1 | 4 = 5.
		         weekbytestate=0;
		         for (int i = 0; i < weekState.length; i++) { 
		           if (weekState[i]) { 
		        	   // bit i marks the i-th weekday, starting with Monday
		        	   weekbytestate|=(1<<i);
		           	stringBuilder.append(weeks[i]).append(" ");
		           } 
		         } 
		         tv.setText(stringBuilder.toString()); 
		         Log.d("vz","weekbytestate:"+weekbytestate);
		         dialog.dismiss();
		         } 
		      })                          
		      .setNegativeButton(getString(RC.get(ct,"R.string.no")), null).create(); 
		weekCheckListView = alertDialog.getListView(); 
		alertDialog.show();
		
		
	}
	private void viewInit() {

		final  TextView dateTextView=(TextView)findViewById(RC.get(ct,"R.id.textView_date"));
		
		// Only the day is zero-padded here and the stored month is zero-based, so month 0 and day
		// 5 show as "-1-05" after the year.
		String str=new String(""+year+"-"+(month+1)+"-");
		if(day<10) str+="0";
		str+=""+day;
		dateTextView.setText(str);
		
		dateTextView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tints the background on press and clears it on up or cancel; re-setting the same
				// drawable makes the view redraw with the changed filter.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
					break;
			}
			// Returning false leaves the event unconsumed, so the click listener below still
			// fires.
			return false;
			}
		});
		dateTextView.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {	
		
		// The picker opens at the stored date and writes the chosen date back to both the label
		// and the fields.
		new DatePickerDialog(NewSmartTaskSetTimeActivity.this,
			    
			    new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker dp, int y, int m, int d) {
						// the picker's month is zero-based
						String xstring = new String("" + y + "-" + (m + 1) + "-");
						if (d < 10)
							xstring += "0";
						xstring += "" + d;

						
						dateTextView.setText(xstring);
						
						
						year=y;
						month=m;
						day=d;
					}
			    
				}, year, month, day).show();

		}
		});
		
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");

		final TextView timeTextView=(TextView)findViewById(RC.get(ct,"R.id.textView_time"));
		
		// Both hour and minute are zero-padded, so 9 and 5 show as 09:05.
		str=new String("");
		if(hour<10) str+="0";
		str+=""+hour+":";
		if(min<10) str+="0";
		str+=""+min;
		timeTextView.setText(str);
		
		timeTextView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
					break;
			}
			return false;
			}
		});
		timeTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
			
			
			// The final true argument requests a 24-hour picker, matching the HH:mm label format.
			new TimePickerDialog(
				
				NewSmartTaskSetTimeActivity.this,	
				new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String str=new String("");
						if(hourOfDay<10) str+="0";
						str+=""+hourOfDay+":";
						if(minute<10) str+="0";
						str+=""+minute;
						timeTextView.setText(str);
						
						hour=hourOfDay;
						min=minute;
						
						
					}
				}	
		
			, hour, min, true).show();

			}
		});		
		final TextView repeatTextView=(TextView)findViewById(RC.get(ct,"R.id.textView_repeat"));
		// Relies on onCreate having filled repeatMode before viewInit runs.
		repeatTextView.setText(repeatMode[repeatWhich]);
		
		repeatTextView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
					break;
			}
			return false;
			}
		});
		repeatTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			
			   new AlertDialog.Builder(NewSmartTaskSetTimeActivity.this)  
		      .setTitle(getString(RC.get(ct,"R.string.repeat")))
		      .setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))  
		      .setSingleChoiceItems(repeatMode, repeatWhich,   
		        new DialogInterface.OnClickListener() {  
		          
		          @Override  
		          public void onClick(DialogInterface dialog, int which) {  
		            dialog.dismiss(); 
		            repeatWhich=which;
		            // Choices 0 and 1 set the label at once; choice 2 leaves the old text until
		            // the weekday dialog is confirmed.
		            if(which<2)
		            	repeatTextView.setText(repeatMode[which]);
		            else
		            	showDays();
		          }  
		        }  
		      ).show();   
			}
			
		});

}
	
	 @Override  
	 public void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	  ct=this;
	  setContentView(RC.get(ct,"R.layout.layout_setif_time"));  
	  // The order of this array must match the which < 2 test in the repeat chooser, where the
	  // last entry opens the weekday dialog.
	  repeatMode=new String[]{getString(RC.get(ct,"R.string.oneday")),getString(RC.get(ct,"R.string.everyday")),getString(RC.get(ct,"R.string.selfdefineday"))};
	  weeks = new String[] {getString(RC.get(ct,"R.string.monday")),getString(RC.get(ct,"R.string.tuesday")),getString(RC.get(ct,"R.string.wednesday")),
			  getString(RC.get(ct,"R.string.thursday")),getString(RC.get(ct,"R.string.friday")),getString(RC.get(ct,"R.string.saturday")),getString(RC.get(ct,"R.string.sunday"))};
		parentname=this.getIntent().getStringExtra("parentname");
		
		gC = ((GlobalClass)getApplicationContext());
		
		// When this returns true, none of the listeners, defaults or views below are set up.
		if(gC.CheckForRestart(this));
		else
		{
						 
			TextView tvBack=(TextView)findViewById(RC.get(ct,"R.id.textView_back"));
			tvBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			Button btBack=(Button)findViewById(RC.get(ct,"R.id.button_back"));
			btBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			TextView tvOk=(TextView)findViewById(RC.get(ct,"R.id.textView_ok"));
			tvOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.putExtra("triggerMode",0);
					intent.putExtra("repeatWhich",repeatWhich);
					intent.putExtra("weekbytestate",weekbytestate);
					// The Date constructor takes the year minus 1900 and a zero-based month, like
					// the stored fields, and reads them in the default time zone.
					Date settime=new Date(year-1900,month,day,hour, min, 0);
				  
					TimeZone tz=TimeZone.getDefault();
					// Milliseconds since the epoch are divided down to whole seconds and narrowed
					// to int.
					intent.putExtra("times", (int)(settime.getTime()/1000));
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					intent.putExtra("timesStr", sdf.format(settime));
					// Sends whatever the repeat label currently shows: a mode name, or the weekday
					// list written by showDays.
					intent.putExtra("periodStr", ((TextView)findViewById(RC.get(ct,"R.id.textView_repeat"))).getText());
					NewSmartTaskSetTimeActivity.this.setResult(RESULT_OK, intent);

					NewSmartTaskSetTimeActivity.this.finish();
					
					
				}
			});
			
			
			
			// default to the next full minute
			Calendar ca=Calendar.getInstance();
			// Adding through Calendar rolls the carry into the larger fields, so 23:59 on the last
			// day of a month becomes 00:00 on the first of the next.
			ca.add(Calendar.MINUTE, 1);
			year=ca.get(Calendar.YEAR);
			month=ca.get(Calendar.MONTH);
			day=ca.get(Calendar.DAY_OF_MONTH);
			hour=ca.get(Calendar.HOUR_OF_DAY);
			// The minute was added on the calendar above, so hour, day, month and year carry
			// over together, for example 23:59 becomes 00:00 of the next day.
			min=ca.get(Calendar.MINUTE);
			
			if(min==60)
			{
				min=0;
				hour++;
			}
			// Must run after the fields are seeded, because it displays them and opens the pickers
			// at them.
			viewInit();
		}
	  
	 }  
	

	
	@Override
	protected void onPause() {
		 super.onPause();
		 // Pairs with StatService.onResume below so the statistics library can time each visit to
		 // this screen.
		 StatService.onPause(this); 
		 
		 
	}
	@Override
	protected void onResume() {
		 super.onResume();
		 StatService.onResume(this);
		
	     // Each resume records this activity as the current context in the application-wide state.
	     gC.getState().setContextNow(this);

	}
}
