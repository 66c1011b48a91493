package unnamed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    CloseClickListener(LoginActivity loginActivity1) {
        this.activity = loginActivity1;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final LoginActivity activity;
}
