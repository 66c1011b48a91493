package unnamed;

import android.view.View;

class PageZeroClickListener implements View.OnClickListener {

    PageZeroClickListener(LoginActivity loginActivity0) {
        this.activity = loginActivity0;
    }

    public void onClick(View view) {
        this.activity.selectTab(0);
    }

    final LoginActivity activity;
}
