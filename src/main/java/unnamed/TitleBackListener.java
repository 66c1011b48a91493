/*
 * Handler for the back label on the verification-code screen. A click finishes
 * RegisterEmail1Activity, the same result as its back button.
 */
package unnamed;

import android.view.View;

//--按钮监听-----------------------------------------------------------------------------------------------------------
class TitleBackListener implements View.OnClickListener {
    final RegisterEmail1Activity activity;

    TitleBackListener(RegisterEmail1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
