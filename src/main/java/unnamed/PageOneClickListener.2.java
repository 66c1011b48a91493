package unnamed;

import android.view.View;

class PageOneClickListener implements View.OnClickListener {

    PageOneClickListener(LoginActivity loginActivity1) {
        this.activity = loginActivity1;
    }

    public void onClick(View view) {
        activity.selectTab(1);
    }

    final LoginActivity activity;
}
