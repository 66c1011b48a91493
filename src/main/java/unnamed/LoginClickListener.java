/*
 * Starts a login from the form. It saves the typed email and password to preferences, shows a
 * logging-in toast, then posts message 1 to the activity's handler, which performs the login.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

class LoginClickListener implements View.OnClickListener{

	private final EditText emailInput;
	private final EditText passwordInput;

	LoginClickListener(LoginActivity2 activity, EditText emailIntpu, EditText passwordInput){
		this.activity = activity;
		this.emailInput = emailIntpu;
		this.passwordInput = passwordInput;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		GlobalFunction.SavePreferences(activity, "account-email", emailInput.getText().toString());
		GlobalFunction.SavePreferences(activity, "account-pswd", passwordInput.getText().toString());
		GlobalFunction.pToast(activity, activity.getString(RC.get(activity.context, "R.string.logining")));
		// The preferences are written before the delayed message is posted, so the typed values
		// stay saved whether or not the login later succeeds.
		activity.handler.sendEmptyMessageDelayed(1, 1000);
	}

}
