package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    BackClickListener(LoginActivity loginActivity2) {
        this.activity = loginActivity2;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final LoginActivity activity;
}
