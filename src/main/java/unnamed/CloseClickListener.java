/*
 * Handler for LoginActivity's close button. A click finishes the login screen, which also runs its
 * overridden finish.
 */
package unnamed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CloseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
