/*
 * Back-button handler for the email-entry page. A click finishes only RegisterEmail0Activity,
 * unlike BackToParentListener, which closes the parent RegisterActivity.
 */
package unnamed;

import android.view.View;

//--按钮监听-----------------------------------------------------------------------------------------------------------
class FinishActivityListener implements View.OnClickListener {
    final RegisterEmail0Activity activity;

    FinishActivityListener(RegisterEmail0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
