/*
 * Lets the user pick which remote button receives the device's current record data. getData turns
 * the global button layout into list rows keyed by ButtonId, and MySimpleAdapter draws them. A row
 * tap makes the adapter call TipsDialog, which may ask for a name (ids 0 and 1) or a state (ids in
 * StrArrayId). TipsDialog leaves the choice in g_bt_id, g_bt_name, g_bt_subname and
 * select_position2. The Set button passes that choice to SetIRData, which writes the payload into
 * the matching ButtonDataBase entry before the screen closes. cooldownflag, shared by the dialogs
 * and the adapter, stops the redraw after a choice from reopening the dialog.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.remotelayout.ButtonDataBase.SubButtonValue;
import com.brinozo.remotelayout.ButtonLayoutBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSignalActivity extends Activity  {
	/**
	 * Colour matrix applied while a button is pressed: each of the first three rows makes R, G or
	 * B twice its input plus 2, and the last row keeps alpha, so the background brightens.
	 */
	public static final float BT_SELECTED[] = {2, 0, 0, 0, 2, 
        0, 2, 0, 0, 2,
        0, 0, 2, 0, 2,
        0, 0, 0, 1, 0};
	public static final float BT_NOT_SELECTED[] = {1, 1, 1, 1, 1, 
        1, 1, 1, 1, 1,
        1, 1, 1, 1, 1,
        1, 1, 1, 1, 1};
    /**
     * Activity context, set in onCreate and passed to every RC.get resource lookup.
     */
    Context ct;
	
    /**
     * Stored state names for the button whose state dialog is open, taken from StrArray by
     * TipsDialog and read by the dialog's click handler. Null means the button has no state list.
     */
    String[]SpinnerName;
    private String[]SpinnerNameShow;
    /**
     * Each plain array holds the names stored with a recording, and its Show twin holds the labels
     * shown in the dialog at the same index, so a choice at index i stores the plain array's entry
     * i.
     */
    private String modelArray[];
    private String[]modelArrayShow;
    private String speedArray[];
    private String[]speedArrayShow;
    private String sweepArray[];
    private String[]sweepArrayShow;
    private String powerArray[];
    private String[]powerArrayShow;
    private String lightArray[];
    private String[]lightArrayShow;
    private String tempratureArray[];
    private String tempratureArrayShow[];
    /**
     * Row i holds the states of button id StrArrayId[i]; StrArrayShow has the same rows for
     * display.
     */
    private String [][] StrArray;
    private String [][] StrArrayShow;
    /**
     * Ids with a state list, in StrArray row order: 53 modelArray, 54 speedArray, 55 sweepArray,
     * 56 lightArray, 57 powerArray, 58 tempratureArray.
     */
    private int StrArrayId[] = {
    		53, 
    		54,
    		55,
    		56,
    		57,
    		58,
    		};
	
    private GlobalClass gC;
    private ListView listView;
    /**
     * Rows behind the list; each map holds ButtonId, ButtonItem, ButtonName, SubButtonName and
     * ButtonCheck, and the naming dialog writes ButtonName back into it.
     */
    List<Map<String, Object>> BtList;
    ArrayList<ButtonLayoutBase> blblist;
    MySimpleAdapter adapter;
    /**
     * Supplies each row's icon through GetDrawableByNum in getView.
     */
    FileOperate foperate;
    private ThresholdCodec air;

	/**
	 * Message code 1 shows msg.obj, which must be a String, in the progress toast; every message
	 * then goes to the superclass.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
             case 1: 
                 pToast((String)msg.obj);
                 int Number = msg.arg1;
                 break;
        }   
             super.handleMessage(msg);   
        }
   };
   
   
   
	private Toast toast = null;
    Toast ptoast=null;

	/**
	 * Creates one toast on first use and afterwards only swaps its text, so repeated calls update
	 * a single message instead of queueing several, and the spinner is added just once.
	 */
	final void pToast(String Msg) {
	    if (ptoast == null) {
	        ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
	        ptoast.setGravity(Gravity.CENTER, 0, 0);
	        // progress spinner in front of the message text
	        ((LinearLayout) ptoast.getView()).addView(new ProgressBar(getApplicationContext()), 0);
	    } 
	    else{
	        ptoast.setText(Msg);
	    }
	    ptoast.show();
	    ptoast.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * Messages shorter than 8 characters get five spaces on each side, so "OK" becomes "     OK
	 * ". An empty message cancels the toast instead of showing a blank one. Like pToast, it reuses
	 * a single Toast.
	 */
	private void sToast(String InMsg) {
		String ShowMassage = "";
	    if(InMsg.length()<8){ShowMassage = "     " + InMsg + "     ";}
	    else{ShowMassage = InMsg;}
	    if (toast == null) {
	        toast = Toast.makeText(getApplicationContext(), ShowMassage, Toast.LENGTH_SHORT);
	    } 
	    else{
	        toast.setText(ShowMassage);
	    }
	    if(InMsg.equals("")){toast.cancel();}
	    else{toast.show();}
	    toast.setGravity(Gravity.CENTER, 0, 0);
	}   
	
	/**
	 * Tints a view's background while it is pressed: ACTION_DOWN applies BT_SELECTED, moves keep
	 * the tint, and any other action, such as up or cancel, clears it.
	 */
	private class BtTouchListener implements View.OnTouchListener{
    	
    	@Override
    	public boolean onTouch(View bt, MotionEvent btTouched) {
    		switch(btTouched.getAction()){
    		case MotionEvent.ACTION_DOWN:
				bt.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				// Reassigns the same drawable so the view redraws with the changed filter.
				bt.setBackgroundDrawable(bt.getBackground());
    			break;
    		case MotionEvent.ACTION_MOVE:  break;
    		default:
				bt.getBackground().clearColorFilter();
				bt.setBackgroundDrawable(bt.getBackground());
				break;
    		}
    		// Returning false leaves the event unconsumed, so the view's click handling still
    		// runs.
    		return false;
    	}    	
    }
    
    /**
     * Draws each row from BtList and turns a tap on a row into a selection followed by the naming
     * or state dialog.
     */
    class MySimpleAdapter extends SimpleAdapter
    {
        public MySimpleAdapter(Context context, List<Map<String, Object>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view= super.getView(position, convertView, parent);
            final TextView textView = (TextView)view.findViewById(RC.get(ct, "R.id.ButtonItem"));
            int id = (Integer)BtList.get(position).get("ButtonId");
            String Name1 = (String)BtList.get(position).get("ButtonName");
            Drawable drawable = foperate.GetDrawableByNum(id);
            TextView ButtonName = (TextView)view.findViewById(RC.get(ct, "R.id.ButtonName")); 
            ButtonName.setText(GlobalFunction.getString(SetSignalActivity.this, Name1));
            // Only ids 0, 1 and 53 to 56 print their name over the icon; other ids show the
            // picture alone.
            if (id == 0 ||id == 1 || (id >= 53 && id <= 56)) {
            	textView.setText(GlobalFunction.getString(SetSignalActivity.this, Name1));
            }
            else {
            	textView.setText("");
            }
            // Id 58 borrows drawable 1 and gets a fixed "Temprature" label in place of its stored
            // name.
            if (id == 58) {
            	drawable = foperate.GetDrawableByNum(1);
            	ButtonName.setText(GlobalFunction.getString(SetSignalActivity.this, "Temprature"));
            }
            int height = drawable.getIntrinsicHeight();   
            int width = drawable.getIntrinsicWidth(); 
            textView.setBackgroundDrawable(drawable);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // The width is fixed at 48 dp and the height keeps the drawable's aspect ratio. A
            // drawable 64 wide and 96 high, at a width of 144 px, gets 96 * 144 / 64 = 216 px.
            // Multiplying before dividing keeps integer precision.
            params.width = GlobalFunction.dip2px(SetSignalActivity.this, 48, true);
            params.height = height * params.width / width;
            textView.setLayoutParams(params);
            
            ImageView check = (ImageView) view.findViewById(RC.get(ct, "R.id.ButtonCheck"));
            // Only the selected row gets the check mark and runs TipsDialog; every other row shows
            // the transparent drawable.
            if(position == select_position)
            {
                check.setImageResource(RC.get(ct, "R.drawable.ok_48x48"));
                // bt_sub_i equals this position after TipsDialog has handled this row, so the
                // redraw after a choice shows the chosen state and name here. This check runs
                // before TipsDialog consumes cooldownflag below.
                if (bt_sub_i == position) {
                	TextView SubButtonName = (TextView)view.findViewById(RC.get(ct, "R.id.SubButtonName")); 
                	SubButtonName.setText(GlobalFunction.getString(SetSignalActivity.this, g_bt_subname));
                	ButtonName.setText(GlobalFunction.getString(SetSignalActivity.this, g_bt_name));
                    if(id<2){textView.setText(GlobalFunction.getString(SetSignalActivity.this, g_bt_name));}
                }
                // A false result means TipsDialog handled this button (name path or state dialog),
                // so this row becomes the one whose choice is shown. True means it only consumed
                // cooldownflag or the id has no state list.
                if (!TipsDialog(id, Name1)) {
                	bt_sub_i = position;
                }

                
            }
            else 
            {
                check.setImageResource(RC.get(ct, "R.drawable.btn_transparent"));
            }
            
            RelativeLayout relativeLayoutMain = (RelativeLayout)view.findViewById(RC.get(ct, "R.id.RelativeLayout111"));
            // Clicks are taken on the row layout, not through the ListView. A tap records the
            // position and redraws, which sends the selected row through TipsDialog above.
            relativeLayoutMain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                	select_position = position;
                    notifyDataSetChanged();
                }
            });

         
            return view;
        }

    }
    /**
     * Expands each layout entry into rows by button type. In type 0, icon type 13 gives twelve
     * keys with ids 21 to 32, and icon type 14 or 59 gives two blank-named rows with ids 0 and 1.
     * Any other type 0 icon gives one row whose id is its icon type. Type 1 gives direction keys 4
     * to 8, type 2 channel keys 10 and 9, type 3 volume keys 12 and 11, and type 4 a temperature
     * row 58. Other types add nothing.
     */
    private List<Map<String, Object>> getData() {
    	// When true, type 0 icons 53, 54, 55, 57 and 58 are dropped and type 4 adds no row.
    	boolean internation = gC.getButtons().getmBd().isNewData();
    	BtList = new ArrayList<Map<String,Object>>();
    	
    	blblist = gC.getButtons().getmBl().GetmBlbList();
    	// With no layout the list is empty and the screen shows no rows.
    	if(blblist == null) return BtList;
		if(blblist==null||blblist.size()==0){return BtList;}

    	int ItemSize = blblist.size();
    	for(int i=0; i<ItemSize;i++){
			ButtonLayoutBase ButtonBase = blblist.get(i);
			
    		if(ButtonBase.GetButtonType()==0){
    			if(ButtonBase.GetIconType() == 13){
    				Map<String, Object> map = new HashMap<String, Object>();
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 21);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_0");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 22);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_1");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 23);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_2");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 24);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_3");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 25);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_4");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 26);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_5");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 27);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_6");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 28);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_7");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 29);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_8");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 30);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Digital_9");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 31);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","DigitalLine");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 32);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","LookBack");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
				}
				else if (ButtonBase.GetIconType() == 14 || ButtonBase.GetIconType() == 59){
    				Map<String, Object> map = new HashMap<String, Object>();
    				
    				map = new HashMap<String, Object>();
    				// The blank " " name makes TipsDialog ask for a name when one of these rows is
    				// selected.
    				map.put("ButtonId", 0);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName"," ");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 1);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName"," ");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
				}
				else{
					// 56 is not in this set, so a light row still appears when isNewData is true.
					if (internation){
						int id = ButtonBase.GetIconType();
						if(id == 53 || id == 54 || id == 55  || id == 57 || id == 58){
		    				continue;
		    			}
					}
	    			
    				Map<String, Object> map = new HashMap<String, Object>();
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", ButtonBase.GetIconType());
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName",ButtonBase.GetName());
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    			}
    		}
    		else if(ButtonBase.GetButtonType()==1){
				Map<String, Object> map = new HashMap<String, Object>();
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 4);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","Up");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 5);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","Right");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 6);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","Down");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 7);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","Left");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 8);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","OK");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
			}
    		else if(ButtonBase.GetButtonType()==2){
				Map<String, Object> map = new HashMap<String, Object>();
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 10);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","CH+");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 9);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","CH-");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
			}
    		else if(ButtonBase.GetButtonType()==3){
				Map<String, Object> map = new HashMap<String, Object>();
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 12);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","VOL+");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
				map = new HashMap<String, Object>();
				map.put("ButtonId", 11);
				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
				map.put("ButtonName","VOL-");
				map.put("SubButtonName"," ");
				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
				BtList.add(map);
				
			}
    		else if(ButtonBase.GetButtonType()==4){
    			if (!internation){
    				Map<String, Object> map = new HashMap<String, Object>();
    				
    				map = new HashMap<String, Object>();
    				map.put("ButtonId", 58);
    				map.put("ButtonItem", RC.get(ct, "R.drawable.bt_direction_ok"));//图像资源的ID
    				map.put("ButtonName","Temp");
    				map.put("SubButtonName"," ");
    				map.put("ButtonCheck", RC.get(ct, "R.drawable.ok_48x48"));//图像资源的ID
    				BtList.add(map);
    			}
			}
    	}
    	return BtList;
    }
    
    /**
     * Only reads the tapped item; selection is driven by the row layout's listener in getView.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener 
    { 
		@Override
 	    public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) 
		{
		HashMap<String, Object> item=(HashMap<String, Object>) arg0.getItemAtPosition(arg2); 
		}
    } 

    /**
     * -1 means no row is selected yet, so no check mark is drawn.
     */
    int select_position = -1;
    /**
     * Index of the chosen state within the button's StrArray row, read by SetIRData.
     */
    int select_position2 = 0;
    /**
     * If cooldownflag is set, clears it and returns true at once. Otherwise records Id and Name as
     * the pending choice, then opens the naming dialog (blank ids 0 and 1) or the state dialog.
     * Returns false for ids 0 and 1 and after opening a state dialog, and true when the id has no
     * state list.
     */
    final boolean TipsDialog(int Id, String Name) {
    	// A dialog choice redraws the list, which calls this again for the same row; the flag
    	// makes that one call return early instead of reopening the dialog.
    	if(cooldownflag){
        	cooldownflag = false;
        	return true;
        }
    	
        SpinnerName= null;
        // The state index is kept only while the same id is selected again.
        if (g_bt_id != Id) select_position2 = 0;
        g_bt_id = Id ;
        g_bt_name = Name;
        
        
        // Ids 0 and 1 are named buttons: only a still-blank name " " prompts for one, and neither
        // gets a state dialog.
        if (Id < 2 ) {
        	if (g_bt_name.equals(" ")) {
        		final EditText et1 = new EditText(SetSignalActivity.this);
        		// Captures the row now because select_position can change before the dialog is
        		// confirmed.
        		final int row = select_position;
        		et1.setText("");
        		new AlertDialog.Builder(this)
        		.setTitle(getString(RC.get(ct, "R.string.inputnametips")))
        		.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
        		.setView(et1)
        		.setPositiveButton(getString(RC.get(ct, "R.string.yes")), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			String Input = et1.getText().toString();
        			// Empty input is stored as the text "null". The name goes into both g_bt_name
        			// and the BtList row, so the redraw shows it.
        			g_bt_name = ("".equals(Input))?"null":Input;
        			BtList.get(row).put("ButtonName", g_bt_name);
        			dialog.dismiss();
        			adapter.notifyDataSetChanged();
        			cooldownflag = true;
        		}
        		})
        		.setNegativeButton(getString(RC.get(ct, "R.string.no")), null)
        		.setCancelable(false)
        		.show();
			}
        	return false;
        }
        
        // Linear search for the id's row; Id 58 matches index 5 and selects the 15 temperature
        // strings.
        for(int i = 0 ; i<StrArrayId.length; i++){
        	if (StrArrayId[i] == Id) {
        		SpinnerName = StrArray[i];
        		SpinnerNameShow = StrArrayShow[i];
        		break;
			}
        }
        // Ids without a state list need no dialog; g_bt_id and g_bt_name are already set, so Set
        // can still save them.
        if(SpinnerName==null)return true;
        new AlertDialog.Builder(SetSignalActivity.this)
        .setTitle(getString(RC.get(ct, "R.string.statechoice")))
        .setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
        .setSingleChoiceItems(SpinnerNameShow, -1, //-1是不设置默认值
        new
        DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	// which indexes SpinnerNameShow, and the same index picks the stored name from
        	// SpinnerName.
        	select_position2 = which;
        	g_bt_subname = SpinnerName[which];
        	adapter.notifyDataSetChanged();
        	cooldownflag = true;
        	dialog.dismiss();
        }
        })
        .setCancelable(false)
        .setNegativeButton(getString(RC.get(ct, "R.string.no")),null)
        .show();
        // Returns while the dialog is still open; cancelling it leaves g_bt_subname and
        // cooldownflag unchanged and triggers no redraw.
        return false;
    }
    
    /**
     * Pending choice read by the Set button and the adapter. g_bt_id -1 means nothing is chosen.
     * bt_sub_i is the row last handled by TipsDialog, -1 for none.
     */
    String g_bt_name;
    String g_bt_subname;
    int g_bt_id = -1;
    int bt_sub_i = -1;
    boolean cooldownflag = false;
    /**
     * Finds or creates the ButtonDataBase entry for the button, stamps it with id and name, and
     * stores the record data's payload in its sub values. If no entry matches, a new one is
     * appended.
     */
    final void SetIRData(int BtId, String BtName) {
    	
    	ArrayList<ButtonDataBase> mBdbList = gC.getButtons().getmBd().getmBdbList();

    	int ItemInList = -1;
    	int DataSize = mBdbList.size();
    	for (int i = 0; i < DataSize; i++) {
			ButtonDataBase bdb = mBdbList.get(i);
    		// Ids 2 and up are matched by id; ids 0 and 1 are matched by name, because every named
    		// button carries one of those two ids.
    		if (BtId >= 2) {
				if (bdb.getId() == BtId) {
					ItemInList = i;
					break;
				}
			}
			else {
				if (bdb.getName() != null && bdb.getName().equals(BtName)) {
					ItemInList = i;
					break;
				}
			}
		}
    	
    	if (ItemInList < 0) {
			ItemInList = mBdbList.size();
			ButtonDataBase mBdb = new ButtonDataBase(gC);
			mBdbList.add(mBdb);
		}
    	ButtonDataBase bdb = mBdbList.get(ItemInList);
    	
    	// Stores the record's timestamp through setmFreq on the data set before the entry is
    	// updated.
    	gC.getButtons().getmBd().setmFreq(gC.getDevices().GetRecordData().timestamp);
    	bdb.setId(BtId);
		bdb.setName(BtName);
    	ArrayList<SubButtonValue> subBsList = bdb.getSubBvList();

		// Stays true for ids outside StrArrayId; those end with exactly one sub value.
		boolean State = true;
    	for(int i = 0 ; i<StrArrayId.length; i++){
    		if (BtId == StrArrayId[i]) {
    			
    			State = false;

    			
    			// select_position2 is set by the state dialog and returns to 0 when another button
    			// is selected, so without a choice the first state is written.
    			if(select_position2 >= StrArray[i].length) {
    				return;
    			}
        		// A state button keeps one sub value per state. If the count differs, the list is
        		// rebuilt with "no data" placeholders so index i always means state i. For id 58
        		// (15 states), choosing "22°C" writes index 6 and leaves the other entries as they
        		// were.
        		if (subBsList.size() != StrArray[i].length) {
        			subBsList.clear();
        			for (int j = 0; j < StrArray[i].length; j++) {
    					SubButtonValue SB = bdb.new SubButtonValue();
    					SB.id = j;
    					SB.name = "no data";
    					subBsList.add(SB);
					}
				}
        		subBsList.get(select_position2).id = select_position2;
        		subBsList.get(select_position2).name = StrArray[i][select_position2];
        		// Stores a clone, so the entry does not share the record's payload object.
        		subBsList.get(select_position2).data = gC.getDevices().GetRecordData().payload.clone();
		    	break;
			}
        }
    	// Plain buttons drop any earlier sub values and keep one entry, named after the button,
    	// with id 0.
    	if (State) {
			subBsList.clear();
			SubButtonValue sbv = bdb.new SubButtonValue();
			sbv.name = BtName;
			sbv.id = 0;
			sbv.data = gC.getDevices().GetRecordData().payload.clone();
			subBsList.add(sbv);
		}

    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK and code 10 from a started activity are passed to this activity's caller
		// before finishing; other codes leave the screen open.
		if(resultCode==RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
		else if (resultCode == 10) {
			setResult(10); 
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(RC.get(ct, "R.layout.layout_setsignal"));
		
		
		
		
		// Labels come from string resources, and their order must match the stored-name arrays
		// below.
		modelArrayShow = new String[]{
                getString(RC.get(ct, "R.string.cryogen")), getString(RC.get(ct, "R.string.dry")), getString(RC.get(ct, "R.string.ventilate")), 
                getString(RC.get(ct, "R.string.heating")), getString(RC.get(ct, "R.string.auto"))
        };
        speedArrayShow= new String[]{
                getString(RC.get(ct, "R.string.autowindspeed")), getString(RC.get(ct, "R.string.level1")), getString(RC.get(ct, "R.string.level2")),
                getString(RC.get(ct, "R.string.level3"))
        };
        sweepArrayShow= new String[]{
                getString(RC.get(ct, "R.string.swept")) + getString(RC.get(ct, "R.string.on")), 
        		getString(RC.get(ct, "R.string.swept")) + getString(RC.get(ct, "R.string.off"))
        }; 
        powerArrayShow= new String[]{
                getString(RC.get(ct, "R.string.on")), getString(RC.get(ct, "R.string.off"))}; 
        lightArrayShow= new String[]{
                getString(RC.get(ct, "R.string.lighton")), getString(RC.get(ct, "R.string.lightoff"))
        }; 
        // Temperature labels equal the stored names: 16 to 30 degrees in steps of one, 15 entries.
        tempratureArrayShow= new String[]{
                "16°C", "17°C", "18°C", "19°C", "20°C", "21°C", "22°C", "23°C", "24°C", "25°C", "26°C", "27°C", "28°C", "29°C", "30°C", 
        };
        modelArray = new String[]{
        		"Cold",
                "Dry", 
                "Ventilate", 
                "Warm", 
                "Auto"
        }; 
        speedArray = new String[]{
        		"Auto", 
                "First", 
                "Second", 
                "Third"
        };
        sweepArray = new String[]{
        		"SweepOn", 
                "SweepOff"
        };
        powerArray = new String[]{
        		"PowerOn", 
                "PowerOff"
        };
        lightArray = new String[]{
        		"LightOn", 
                "LightOff"
        };
        tempratureArray = new String[]{
                "16°C", "17°C", "18°C", "19°C", "20°C", "21°C", "22°C", "23°C", "24°C", "25°C", "26°C", "27°C", "28°C", "29°C", "30°C", 
        };
        // This row order sets the mapping from StrArrayId: index 3 is lightArray and index 4
        // powerArray, so ids 56 and 57 map to those.
        StrArray = new String [][]{
                modelArray, 
                speedArray,
                sweepArray,
                lightArray,
                powerArray,
                tempratureArray, 
        		}; 
        StrArrayShow= new String [][]{
                modelArrayShow, 
                speedArrayShow,
                sweepArrayShow,
                lightArrayShow,
                powerArrayShow,
                tempratureArrayShow, 
        		}; 
		// Default result, so leaving by Set, Cancel or Back reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		
		foperate=new FileOperate(this);
		air=new ThresholdCodec(this);
		
		gC = (GlobalClass)getApplication();
        // If a restart is required, setup stops here: no listeners are attached and no list is
        // built.
        if (gC.CheckForRestart(this)) return;
		
		Button butset = (Button)findViewById(RC.get(ct, "R.id.button_set"));
		butset.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Set does nothing until TipsDialog has recorded a button; after that it saves the
				// choice and closes the screen.
				if(g_bt_id != -1){
					SetIRData(g_bt_id, g_bt_name);
					finish();
				}
				
			}
		});
		Button butcancel = (Button)findViewById(RC.get(ct, "R.id.button_cancel"));
		butcancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		

		RelativeLayout RelativeLayout0 = (RelativeLayout)findViewById(RC.get(ct, "R.id.RelativeLayout0"));
		// An empty listener still makes the background clickable, so taps on it are consumed and
		// do nothing.
		RelativeLayout0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		
		
		listView = (ListView)findViewById(RC.get(ct, "R.id.listView1"));
		// The from keys and to ids pair up by position; getView then overrides the text and images
		// these bindings set.
		adapter=  new MySimpleAdapter(this, getData(), RC.get(ct, "R.layout.listviewitem_setsignal"),
		        new String[]{"ButtonItem","ButtonName", "SubButtonName","ButtonCheck" },
		        new int[] { RC.get(ct, "R.id.ButtonItem"),RC.get(ct, "R.id.ButtonName") ,
		        		RC.get(ct, "R.id.SubButtonName"),RC.get(ct, "R.id.ButtonCheck")});
		listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new ItemClickListener()); 

	}
	
	@Override 
	protected void onDestroy() { 
	    super.onDestroy(); 
	}
	@Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so StatService sees the span this activity is in the
        // foreground.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
