package unnamed;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final RegisterEmail2Activity activity;

    ConfirmClickListener(RegisterEmail2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The password is set: the profile is loaded, and RegisterActivity and LoginActivity close
        // with 1233 as they resume.
        if (activity.submitPassword() || LoginActivity.active) {
            activity.loadProfile();
            RegisterActivity.loginDone = true;
            activity.finish();
        }
    }
}
