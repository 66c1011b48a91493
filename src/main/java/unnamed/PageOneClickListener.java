/*
 * Handler for the mail tab button. A click asks LoginActivity to show pager page 1 and to restyle
 * both tab buttons to match.
 */
package unnamed;

import android.view.View;

//--按钮监听-----------------------------------------------------------------------------------------------------------
class PageOneClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PageOneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(1);
    }
}
