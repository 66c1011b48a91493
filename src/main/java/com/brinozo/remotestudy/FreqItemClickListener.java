/*
 * Handles taps on the frequency list. Any row except the last selects that frequency: it is saved
 * as FREQ_DEFAULT, shown on the study button, and ShowListView is called. The last row instead
 * opens an input dialog, and that dialog's OK handler, OtherFreqOkListener, adds a custom
 * frequency. Both paths end with the same selectNum and adjust-button update.
 */
package com.brinozo.remotestudy;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

class FreqItemClickListener implements AdapterView.OnItemClickListener
{
	final StudyActivity activity;
	
	FreqItemClickListener( StudyActivity activity )
	{
		this.activity = activity;
	}
	
	public void onItemClick( AdapterView<?> arg0, View arg1, int position, long arg3 )
	{	
		if( position != activity.freqdataList.size() - 1 )
		{
			String adjustFreq = (String) activity.freqdataList.get( position ).get( "textview1" );
			
			GlobalFunction.SavePreferences( activity, activity.FREQ_DEFAULT, position );
			
			Button btStudy433 = (Button) activity.findViewById( RC.get( activity.ct, "R.id.button_study433") );
			btStudy433.setText( adjustFreq );
			activity.ShowListView();
			
			// selectNum is updated after ShowListView. Picking a preset then disables adjustment,
			// matching the guard in FreqUpClickListener and FreqDownClickListener, which change
			// only entries at or above FREQ_DEFAULT_NUM.
			activity.selectNum = position;
			
			if( activity.selectNum < activity.FREQ_DEFAULT_NUM )
				activity.SetAdjustFreqEnable( false );
			else
				activity.SetAdjustFreqEnable( true );
		}
		else
		{
			// The field starts at 315.0 and accepts decimal numbers only. The last row's position
			// is handed to the OK handler so that it can select that position.
			final EditText tmpEdit = new EditText( activity );
			
			tmpEdit.setText("315.0");
			tmpEdit.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			
			new  AlertDialog.Builder( activity )
			.setTitle( activity.getString( RC.get( activity.ct, "R.string.otherfreqtips") ) )
		    .setIcon( RC.get( activity.ct, "android.R.drawable.ic_dialog_info"))
		    .setView( tmpEdit )
		    .setPositiveButton( activity.getString(RC.get( activity.ct, "R.string.yes")),  
		    		new OtherFreqOkListener( this, tmpEdit, position )
		    		)
		    .setNegativeButton( activity.getString( RC.get( activity.ct, "R.string.no")),  null )
		    .show();       
		}
	}
}
