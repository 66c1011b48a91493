/*
 * Click handler that finishes the enclosing RegisterActivity, reached through the email page's
 * parent, instead of finishing the page itself.
 */
package unnamed;

import android.view.View;

class BackToParentListener implements View.OnClickListener {
    final RegisterEmail0Activity activity;

    BackToParentListener(RegisterEmail0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((RegisterActivity) activity.getParent()).finish();
    }
}
