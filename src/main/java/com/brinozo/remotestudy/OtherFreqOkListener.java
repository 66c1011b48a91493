/*
 * OK handler of the custom frequency dialog. It parses the typed value and appends it to the
 * frequency list stored in shared preferences. It then labels the study button and saves the
 * dialog's row position as FREQ_DEFAULT. Finally it reloads the frequency data, refreshes the
 * adapter and selects that position.
 */
package com.brinozo.remotestudy;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.text.DecimalFormat;
import java.util.ArrayList;

class OtherFreqOkListener implements DialogInterface.OnClickListener
{
	final FreqItemClickListener listener;
	
	private final EditText tmpEdit;
	private final int position;
	
	OtherFreqOkListener( FreqItemClickListener listener, EditText tmpEdit, int position )
	{
		this.listener = listener;
		this.tmpEdit = tmpEdit;
		this.position = position;
	}
	
	public void onClick( DialogInterface dialog, int whichButton)
	{		            	
		String tmpStr = tmpEdit.getText().toString();
		
		// An empty field does nothing at all: nothing is stored and the selection stays as it was.
		if( !"".equals( tmpStr ) )
		{
			double carryfreq = 315.0;
		    
		    try
		    {
		    	carryfreq = Double.parseDouble( tmpStr );
		        // Unparsable input, or a value outside 200 to 1000, falls back to 315.0. The upper
		        // bound also keeps carryfreq times one million within int range, since 1000 gives
		        // 1000000000.
		        if( ( carryfreq < 200 ) || ( carryfreq > 1000 ) )
		        	carryfreq = 315.0;
		    }
		    catch(Exception e)
		    {
		    	carryfreq = 315.0;
		    }
		    
		    ArrayList<String> list = GlobalFunction.getSharedPreference( listener.activity, listener.activity.FREQ_FILENAME );
			// The value is stored scaled by one million, so 315.0 becomes 315000000. These are the
			// same units that the up and down buttons step by 30000.
			list.add( String.valueOf( (int)( carryfreq * 1000000 ) ) );
			      	
			GlobalFunction.setSharedPreference( listener.activity, listener.activity.FREQ_FILENAME, list );
			      	
			Button btStudy433 = (Button) listener.activity.findViewById( RC.get( listener.activity.ct, "R.id.button_study433") );
			
			DecimalFormat myformat = new DecimalFormat("######0.000");
			btStudy433.setText( String.valueOf( myformat.format( carryfreq ) ) + "M" );
			GlobalFunction.SavePreferences( listener.activity, listener.activity.FREQ_DEFAULT, position );
			  		        
			listener.activity.ShowListView();
			  		        
			// getFreqData runs before notifyDataSetChanged, so the adapter redraws after the data
			// has been reloaded.
			listener.activity.getFreqData();
	  		     		    
			listener.activity.adapter1.notifyDataSetChanged();
			listener.activity.selectNum = position;
			
			if( listener.activity.selectNum < listener.activity.FREQ_DEFAULT_NUM )
				listener.activity.SetAdjustFreqEnable( false );
			else
				listener.activity.SetAdjustFreqEnable( true );
		}
	}
}
