/*
 * Toggles the password field between shown and masked text. The activity's pending flag holds the
 * state, true meaning visible, and the eye icon is swapped to match.
 */
package unnamed;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalronex.tools.RC;

class PasswordVisibilityListener implements View.OnClickListener{

	private final EditText passwordInput;
	private final ImageView eyeIcon;

	PasswordVisibilityListener(LoginActivity2 activity, ImageView eyeIcon, EditText passwordInput){
		this.activity = activity;
		this.eyeIcon = eyeIcon;
		this.passwordInput = passwordInput;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		// The flag is flipped first, so the branch below sees the new state. It lives on the
		// activity, so it persists across clicks.
		activity.pending = !activity.pending;
		if (activity.pending) {
			eyeIcon.setImageResource(RC.get(activity.context, "R.drawable.eye_open"));
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			eyeIcon.setImageResource(RC.get(activity.context, "R.drawable.eye_close"));
			passwordInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// 切换后将EditText光标置于末尾 
		CharSequence charSequence = passwordInput.getText();
		// A selection can only be set on Spannable text; for any other CharSequence the cursor is
		// left where it is.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

}
