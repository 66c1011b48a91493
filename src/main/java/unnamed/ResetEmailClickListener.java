/*
 * Opens RegisterActivity in reset mode on the email page (type 1, mode 1), titled with the
 * resetwithemail string, expecting a result under request code 1. It then closes the popup if one
 * exists.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dalronex.tools.RC;

class ResetEmailClickListener implements View.OnClickListener {

	ResetEmailClickListener(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("mode", 1);
		intent.putExtra("titleName", activity.getString(RC.get(activity.context, "R.string.resetwithemail")));
		activity.startActivityForResult(intent, 1);
		if(activity.popupWindow != null)
			activity.popupWindow.dismiss();	
	}

}
