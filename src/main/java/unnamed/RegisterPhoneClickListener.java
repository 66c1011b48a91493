/*
 * Opens RegisterActivity on the phone page (type 0), with mode and title left to that activity's
 * defaults, and waits for a result under request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class RegisterPhoneClickListener implements View.OnClickListener {

	RegisterPhoneClickListener(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("type", 0);
		activity.startActivityForResult(intent, 1);
	}

}
