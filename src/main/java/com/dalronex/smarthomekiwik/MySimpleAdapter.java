/*
 * List adapter for the activity's remote accounts. SimpleAdapter fills each row's name and account
 * text, then getView wires two switches and a delete button to the remote at the same index in
 * activity.mAccount.getRemotes(). Switch changes update that remote and send setNormalAccount with
 * its address, channel, kind and flag. Delete first asks for confirmation. Row positions stay
 * correct only because getData builds rows in the same order as the remotes list.
 */
package com.dalronex.smarthomekiwik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.RemoteDevice;
import com.dalronex.tools.ResourceLookup;
import com.brinozo.selfdefinewidget.UISwitchButton;

import java.util.List;
import java.util.Map;

class MySimpleAdapter extends SimpleAdapter   
{   
	final MasterAccountActivity activity;

	public MySimpleAdapter(MasterAccountActivity _activity,Context context,   
           List<? extends Map<String, ?>> data, int resource,   
           String[] from,int[] to)   
    {   
        // data is the activity's shared list, so refilling it and calling notifyDataSetChanged
        // updates these rows.
        super(context, data, resource, from, to);   
        activity = _activity;
    }   
   
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent)   
    {   
        View view=super.getView(position, convertView, parent);
        
        UISwitchButton findSwitch=(UISwitchButton) view.findViewById(ResourceLookup.get(activity.context, "R.id.uISwitchButton1"));
        UISwitchButton remoteSwitch=(UISwitchButton) view.findViewById(ResourceLookup.get(activity.context, "R.id.uISwitchButton2"));
        RelativeLayout layout=(RelativeLayout) view.findViewById(ResourceLookup.get(activity.context, "R.id.RelativeLayout0"));
        Button button=(Button) view.findViewById(ResourceLookup.get(activity.context, "R.id.button_delete"));
        final HorizontalScrollView hsv = (HorizontalScrollView)view.findViewById(ResourceLookup.get(activity.context, "R.id.horizontalScrollView1"));   
       
        // The row body gets a fixed width of 320 dp converted to pixels; tapping it scrolls the
        // horizontal scroll view back to its start.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = GlobalFunction.dip2px(activity,320,true);
        layout.setLayoutParams(params); //使设置好的布局参数应用到控件layout中
        
        // Captured at bind time for the delete dialog, while the switch listeners look up the
        // remote at this position again when they fire.
        final RemoteDevice device=activity.mAccount.getRemotes().get(position);
        // Listeners are removed before setChecked so that restoring state on a recycled
        // convertView cannot trigger a listener bound to another position.
        findSwitch.setOnCheckedChangeListener(null);
        remoteSwitch.setOnCheckedChangeListener(null);
        
        // Kind drives the find switch and flag drives the remote switch; any nonzero value shows
        // as checked.
        if(activity.mAccount.getRemotes().get(position).getKind()!=0)
			findSwitch.setChecked(true);
		else
			findSwitch.setChecked(false);
		if(activity.mAccount.getRemotes().get(position).getFlag()!=0)
			remoteSwitch.setChecked(true);
		else
			remoteSwitch.setChecked(false);
		
		// Sends the new kind together with the remote's address, channel and unchanged flag.
		findSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			  RemoteDevice device1=activity.mAccount.getRemotes().get(position);
			  if(isChecked==true){
				  activity.mAccount.getRemotes().get(position).setKind(1);
				  activity.globalClass.getDevices().setNormalAccount(activity.master, device1.getAddress(), device1.getChannel(), (byte) 1, (byte) device1.getFlag());
				  device1.setKind(1);;
			  }else{
				  device1.setKind(0);
				  activity.globalClass.getDevices().setNormalAccount(activity.master, device1.getAddress(), device1.getChannel(), (byte) 0, (byte) device1.getFlag());
				  device1.setKind(0);;
			  }
		  }
		 
		});
		
		// Sets the flag before building the call, then sends it with the remote's current kind, so
		// only the flag changes on the device.
		remoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		     if(isChecked==true){
		    	 activity.mAccount.getRemotes().get(position).setFlag(1);
		    	 activity.globalClass.getDevices().setNormalAccount(activity.master, activity.mAccount.getRemotes().get(position).getAddress(), activity.mAccount.getRemotes().get(position).getChannel(), (byte) activity.mAccount.getRemotes().get(position).getKind(), (byte) 1);
		    	 activity.mAccount.getRemotes().get(position).setFlag(1);
		     }else{
		    	 activity.mAccount.getRemotes().get(position).setFlag(0);;
		    	 activity.globalClass.getDevices().setNormalAccount(activity.master, activity.mAccount.getRemotes().get(position).getAddress(), activity.mAccount.getRemotes().get(position).getChannel(), (byte) activity.mAccount.getRemotes().get(position).getKind(), (byte) 0);
		    	 activity.mAccount.getRemotes().get(position).setFlag(0);;
		     }
		  }
		});
		
		// Shows a Yes/No dialog; the negative button only closes it.
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(activity)                                  
				    .setTitle(activity.getString(ResourceLookup.get(activity.context, "R.string.confirmdeleteuser")))                               
				    .setIcon(ResourceLookup.get(activity.context, "android.R.drawable.ic_dialog_info"))                                             
				    .setPositiveButton(activity.getString(ResourceLookup.get(activity.context, "R.string.yes1")), new DialogInterface.OnClickListener() {                                          
				      public void onClick(DialogInterface dialog, int which) {  
				    	  // The remote bound to this row is deleted when the user confirms. The row
				    	  // only disappears once a later poll reply changes mAccount.
				    	  activity.globalClass.getDevices().deleteAccount(activity.master, device.getAddress());
				      } 
				       
				    }) 
				    .setNegativeButton(activity.getString(ResourceLookup.get(activity.context, "R.string.no1")), new DialogInterface.OnClickListener() {                                          
				      public void onClick(DialogInterface dialog, int which) {  
				      } 
				       
				    }).show();
			}
		});
		
		// Resets the horizontal scroll of this row to x = 0 when the row body is tapped.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hsv.scrollTo(0,0);
			}
		});
        return view;   
    }   
}
