/*
 * Submits the login form by calling the activity's LoginClick with the clicked view. Only after
 * that call returns does it hide the soft keyboard, using the window tokens of the email field and
 * then the password field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SubmitHideKeyboardListener implements View.OnClickListener{

	private final EditText passwordInput;
	private final EditText emailInput;

	SubmitHideKeyboardListener(LoginActivity2 activity, EditText emailInput, EditText passwordInput){
		this.activity = activity;
		this.emailInput = emailInput;
		this.passwordInput = passwordInput;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		activity.LoginClick(v);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0); 
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	}

}
