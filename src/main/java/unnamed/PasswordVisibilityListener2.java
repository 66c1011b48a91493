package unnamed;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalronex.tools.RC;

class PasswordVisibilityListener2 implements View.OnClickListener {

	private final EditText passwordInput;
	private final ImageView eyeIcon;

	PasswordVisibilityListener2(RegisterEmail2Activity activity, ImageView eyeIcon, EditText passwordInput) {
		this.activity = activity;
		this.eyeIcon = eyeIcon;
		this.passwordInput = passwordInput;
	}

	final RegisterEmail2Activity activity;

	@Override
	public void onClick(View v) {
		activity.passwordVisible = !activity.passwordVisible;
		if (activity.passwordVisible) {
			eyeIcon.setImageResource(RC.get(activity.context, "R.drawable.eye_open"));
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			eyeIcon.setImageResource(RC.get(activity.context, "R.drawable.eye_close"));
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		CharSequence charSequence = passwordInput.getText();
		if (charSequence instanceof Spannable) {
			Selection.setSelection((Spannable) charSequence, charSequence.length());
		}
	}
}
