/*
 * Handler for the back label on the password screen. A click finishes RegisterEmail2Activity,
 * returning to the verification-code step.
 */
package unnamed;

import android.view.View;

//--按钮监听-----------------------------------------------------------------------------------------------------------
class PasswordBackListener implements View.OnClickListener {
    final RegisterEmail2Activity activity;

    PasswordBackListener(RegisterEmail2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
