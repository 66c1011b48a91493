/*
 * Click handler for LoginActivity's back label. Any click simply finishes the login screen.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LoginActivity activity;

    BackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
