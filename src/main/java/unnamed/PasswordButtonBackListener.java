/*
 * Back-button handler on the password screen. Each click finishes RegisterEmail2Activity, the same
 * as tapping its back label.
 */
package unnamed;

import android.view.View;

class PasswordButtonBackListener implements View.OnClickListener {
    final RegisterEmail2Activity activity;

    PasswordButtonBackListener(RegisterEmail2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
