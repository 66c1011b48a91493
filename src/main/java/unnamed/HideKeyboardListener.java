/*
 * Click handler that hides the soft keyboard on the login form. It asks the input method manager
 * to hide the keyboard using the window token of the email field, and then again using that of the
 * password field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardListener implements View.OnClickListener{

	private final EditText passwordInput;
	private final EditText emailInput;

	HideKeyboardListener(LoginActivity2 activity, EditText emailInput, EditText passwordInput){
		this.activity = activity;
		this.emailInput = emailInput;
		this.passwordInput = passwordInput;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0); 
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0); 
	}

}
