/*
 * Shows and edits the details of the remote held in the application's GlobalClass
 * (gC.getButtons().getmBd()). onCreate fills in its brand, model, description, type label and
 * button count, and the confirm button writes them back and ends with result 100. The brand button
 * either opens BrandListActivity for a result, which onActivityResult handles, or, for types with
 * no InvMapNum entry, asks for a typed name in a dialog. Brand names are kept twice, in ResultName
 * and ResultChnName, and the one shown depends on whether the default locale language is zh.
 * TouchListener tints the brand and back buttons while they are pressed, and StatService is told
 * of each pause and resume.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.smartsearch.BrandListActivity;

import java.util.Locale;

public class SaveRemoteActivity extends Activity {
 Context ct;
 private String[] ModeSpinnerIRStr;
 private String[] ModeSpinnerRFStr;
 private String[] ModeSpinnerStr;
 /**
  * Colour matrix that TouchListener sets on a button's background drawable on ACTION_DOWN.
  */
 public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
 public static final float[] BT_NOT_SELECTED = new float[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};

 private Vibrator vibrator = null;
 
 /**
  * Read from the "ActivityMode" extra in onCreate and kept at 0 when the extra is absent; nothing
  * else in this class reads it.
  */
 private int ActivityMode = 0;
 
 
 GlobalClass gC;
 
 /**
  * Brand key and display names: filled from the stored remote in onCreate, replaced by the brand
  * list result or the name typed in the dialog, and written back to the remote on confirm.
  */
 String ResultName; 
 String ResultChnName; 
 
  
 String SceneName;
 
 


 @Override
 public void finish() {
  
  
  super.finish();
 }

 // maps the remote type to the type passed to the brand list
 int [] InvMapNum = {0, 0, 1, 1, 2, 3, 3, 4, 5, 6, 7, 8, 1};
 
 /**
  * Result code 10 from the brand list is passed up to this activity's caller and finishes it,
  * though execution still continues below. A null data returns early, and only RESULT_OK with data
  * updates the names, with the button showing the Name extra under a zh locale and Keyname
  * otherwise.
  */
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  if(resultCode == 10){
   setResult(10);
   finish();
  }
  if (data == null)
   return;
  if(resultCode == RESULT_OK){
   Button button_b = (Button)findViewById(RC.get(ct, "R.id.button_brand"));
   ResultName = data.getStringExtra("Keyname");
   ResultChnName = data.getStringExtra("Name");
   if("zh".equals(java.util.Locale.getDefault().getLanguage()))
    button_b.setText(ResultChnName);
   else
    button_b.setText(ResultName);
  }
  
 }
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  // Must run before setContentView, because Android rejects window features requested after
  // content is set.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  super.onCreate(savedInstanceState);
  
  ct = this;
  setContentView(RC.get(ct, "R.layout.layout_remotedetail"));
  
   
   ModeSpinnerIRStr = new String[] { getString(RC.get(ct, "R.string.light")),
       getString(RC.get(ct, "R.string.tvmodel")),
       getString(RC.get(ct, "R.string.stbmodel")),
       getString(RC.get(ct, "R.string.stbmodel")) + "2",
       getString(RC.get(ct, "R.string.acmodel")), 
       getString(RC.get(ct, "R.string.netboxmodel")),
       getString(RC.get(ct, "R.string.iptvmodel")),
       getString(RC.get(ct, "R.string.dvdmodel")),
       getString(RC.get(ct, "R.string.fanmodel")),
       getString(RC.get(ct, "R.string.projectormodel")),
       getString(RC.get(ct, "R.string.soundmodel")),
       getString(RC.get(ct, "R.string.cameramodel")),
       getString(RC.get(ct, "R.string.satellitemodel")),
       getString(RC.get(ct, "R.string.camera")),
       getString(RC.get(ct, "R.string.temp")) };
   
   
   ModeSpinnerRFStr = new String[] { getString(RC.get(ct, "R.string.rf")),
          getString(RC.get(ct, "R.string.rf")),
          getString(RC.get(ct, "R.string.rf")),
          getString(RC.get(ct, "R.string.rf")),
         };
   
   // Sparse label table indexed directly by the remote type. IR labels fill 0 to 14 and RF labels
   // fill 100 to 103, so type 101 shows the rf string while index 20 holds null.
   ModeSpinnerStr = new String[115];
   
   for(int m = 0; m < ModeSpinnerIRStr.length; m++)
    ModeSpinnerStr[m] = ModeSpinnerIRStr[m];
   // RF types start at index 100
   for(int m = 0; m < ModeSpinnerRFStr.length; m++)
    ModeSpinnerStr[m + 100] = ModeSpinnerRFStr[m];
   
   
   
   
   ActivityMode = getIntent().getIntExtra("ActivityMode", ActivityMode);
   
   gC = (GlobalClass) getApplication();
   // When CheckForRestart returns true, none of the views are filled or wired, so the buttons do
   // nothing.
   if (gC.CheckForRestart(SaveRemoteActivity.this)) {
    
   } else {
    
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    Button button_b = (Button) findViewById(RC.get(ct, "R.id.button_brand"));
    EditText editText_m = (EditText) findViewById(RC.get(ct, "R.id.editText_model"));
    EditText editText_d = (EditText) findViewById(RC.get(ct, "R.id.editText_detail"));
    String brandText = "";
    if("zh".equals(java.util.Locale.getDefault().getLanguage()))
     brandText = gC.getButtons().getmBd().getmBrandChn();
    else
     brandText = gC.getButtons().getmBd().getmBrand();
    String ResultName2 = gC.getButtons().getmBd().getmModel();
    String ResultName4 = gC.getButtons().getmBd().getmDesc();
    TextView btnnumtxt2 = (TextView) findViewById(RC.get(ct, "R.id.textView2"));
    // The label ends with the number of entries in getmBdbList, so 3 entries appends 3.
    btnnumtxt2.setText(getString(RC.get(ct, "R.string.selfdefinebtnum"))+gC.getButtons().getmBd().getmBdbList().size());
    
    TextView texttype = (TextView) findViewById(RC.get(ct, "R.id.textView_type"));
    // The stored type must be below 115, the table size, or this lookup throws
    // ArrayIndexOutOfBoundsException.
    texttype.setText(ModeSpinnerStr[gC.getButtons().getmBd().getmType()]);
    
    
    // Both names are cached whatever the locale, so confirm can write both back even though only
    // one is shown.
    ResultChnName = gC.getButtons().getmBd().getmBrandChn();
    ResultName = gC.getButtons().getmBd().getmBrand();
    button_b.setText(brandText);
    editText_m.setText(ResultName2);
    editText_d.setText(ResultName4);
    
    
    
    
    
    
    
    
    
    
    button_b.setOnTouchListener(new TouchListener());
			button_b
					.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent;
							// Types 13 and up have no InvMapNum entry, so the user types a brand
							// name instead, which becomes both the English and the Chinese name at
							// once.
							if(gC.getButtons().getmBd().getmType()>=InvMapNum.length){
								final EditText text = new EditText(SaveRemoteActivity.this);
								text.setText("");
								new AlertDialog.Builder(SaveRemoteActivity.this)
												.setTitle(
														getString(RC.get(ct, "R.string.inputnametips")))
												.setIcon(
														RC.get(ct, "android.R.drawable.ic_dialog_info"))
												.setView(text)
												.setPositiveButton(
														getString(RC.get(ct, "R.string.yes")),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																String testtext = text
																		.getText()
																		.toString();
																if (!(""
																		.equals(testtext))) {
																}
																
																// The button is looked up again because the outer
																// one is local to onCreate; an empty entry is still
																// accepted and written straight to the shared
																// remote.
																Button button_b = (Button) findViewById(RC.get(ct, "R.id.button_brand"));
																button_b.setText(testtext);
																ResultChnName = testtext;
																ResultName = testtext;
																gC.getButtons().getmBd().setmBrandChn(ResultChnName);
																gC.getButtons().getmBd().setmBrand(ResultName);
															}
														})
												.setNegativeButton(
														getString(RC.get(ct, "R.string.no")),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).setCancelable(false).show();
								
								
							}else{
								// Type 12 maps to brand list type 1 like types 2 and 3, but it is
								// opened with Type2 0 instead of 1.
								if(gC.getButtons().getmBd().getmType()!=12)
								{
									intent = new Intent(SaveRemoteActivity.this,
											BrandListActivity.class);
									intent.putExtra("Flag", 1);
									// Translates the stored type through InvMapNum; for example,
									// type 4 sends Type 2 and type 6 sends Type 3.
									intent.putExtra("Type", InvMapNum[gC.getButtons().getmBd().getmType()]);
									intent.putExtra("Type2", 1);
									intent.putExtra("SceneName", "null");
									startActivityForResult(intent, 1);
								}else{
									intent = new Intent(SaveRemoteActivity.this,
											BrandListActivity.class);
									intent.putExtra("Flag", 1);
									intent.putExtra("Type", InvMapNum[gC.getButtons().getmBd().getmType()]);
									intent.putExtra("Type2", 0);
									intent.putExtra("SceneName", "null");
									startActivityForResult(intent, 1);
								}
							}
						}
					});
			
			((Button) findViewById(RC.get(ct, "R.id.button_confirm")))
							.setOnClickListener(new Button.OnClickListener() {

								@Override
								public void onClick(View v) {

									Button button_b = (Button) findViewById(RC.get(ct, "R.id.button_brand"));
									// The brand text must not be empty or a single space. After
									// that the names and the description are stored before the
									// model is checked, so a missing model leaves brand and
									// description already written to the shared remote.
									String temp = button_b.getText().toString();
									String temp2 = " ";
									if (temp2
											.equals(temp)||"".equals(temp)) {
										sToast(getString(RC.get(
												ct, "R.string.pleaseinputbrand")));
										return;
									}
									
									// Empty names become a single space before storing, the same
									// placeholder the description uses.
									if("".equals(ResultChnName))
										ResultChnName = " ";
									if("".equals(ResultName))
										ResultName = " ";
									
									gC.getButtons().getmBd().setmBrandChn(ResultChnName);	
									gC.getButtons().getmBd().setmBrand(ResultName);
									
									EditText et_2 = (EditText) findViewById(RC
											.get(ct, "R.id.editText_detail"));
									// An empty or single-space description is stored as exactly
									// one space.
									if (!(" "
											.equals(et_2.getText().toString())||
											"".equals(et_2.getText().toString()))) {
										gC.getButtons().getmBd().setmDesc(et_2.getText().toString());
									}else{
										gC.getButtons().getmBd().setmDesc(" ");
									}
									et_2 = (EditText) findViewById(RC.get(ct, "R.id.editText_model"));
									if ((" ".equals(et_2.getText().toString())||"".equals(et_2.getText().toString()))) {
										sToast(getString(RC.get(ct, "R.string.pleaseinputtype")));
										return;
									}
									
									gC.getButtons().getmBd().setmModel(et_2.getText().toString());
									
										// Result 100 reports confirmed details to the caller,
										// whereas the back button finishes without setting any
										// result.
										setResult(100);
										SaveRemoteActivity.this.finish();
									
									
								}
							});

			Button button_back = (Button) findViewById(RC.get(ct, "R.id.button_back"));
			button_back.setOnTouchListener(new TouchListener());
			button_back
					.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {
							SaveRemoteActivity.this.finish();
						}
					});
   }
  }
 
 
 @Override
 protected void onPause() {
  
  
  super.onPause();
     // Pairs with StatService.onResume in onResume so the stats service sees each visible period
     // of this activity.
     StatService.onPause(this);
     
 }
 
 @Override
 protected void onResume() {
  super.onResume();
     StatService.onResume(this);
     
 }


 
 private Toast toast = null;
 /**
  * Reuses one Toast so that a new message replaces the current one rather than queueing behind it.
  * Messages shorter than 8 characters get five spaces on each side, so "abc" becomes 13
  * characters, and an empty message cancels the toast instead of showing it.
  */
 final void sToast(String InMsg) {
  String s = InMsg;
  if (InMsg.length() < 8)
   s = "     " + InMsg + "     ";
  if (toast == null) {
   toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
  } else {
   toast.setText(s);
  }
  if("".equals(InMsg))
   toast.cancel();
  else
   toast.show();
  toast.setGravity(Gravity.CENTER, 0, 0);
 }

 // tints the button background while it is pressed
 class TouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning false at the end lets the click listener still receive the touch.
		switch (event.getAction()) {
       case MotionEvent.ACTION_DOWN:
       {
    	   v.getBackground().setColorFilter(
    			   new ColorMatrixColorFilter(
    					   SaveRemoteActivity.BT_SELECTED));
    	   v.setBackgroundDrawable(v.getBackground());
    	   Log.d("vz", "ACTION_DOWN");
       }
       break;
       case MotionEvent.ACTION_MOVE:
       break;
       // ACTION_UP falls through to default, so releasing the button clears the tint just as
       // cancel does, while ACTION_MOVE keeps it.
       case MotionEvent.ACTION_UP:
       {	
       }
       default:
    	   v.getBackground().clearColorFilter();
    	   v.setBackgroundDrawable(v.getBackground());
    	   break;
		}
       return false;
	}
 }
}
