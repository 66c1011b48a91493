/*
 * Closes the activity's popup window on click, and does nothing if no popup has been created.
 */
package unnamed;

import android.view.View;

class DismissDialogListener implements View.OnClickListener{

	DismissDialogListener(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		if(activity.popupWindow != null)
			 activity.popupWindow.dismiss();
	}

}
