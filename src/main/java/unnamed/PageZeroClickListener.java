/*
 * Phone tab button handler. A click selects pager page 0 through LoginActivity.selectTab, which
 * also recolors the tabs.
 */
package unnamed;

import android.view.View;

class PageZeroClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PageZeroClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(0);
    }
}
