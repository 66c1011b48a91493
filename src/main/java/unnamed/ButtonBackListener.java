/*
 * Back-button click handler for the verification-code screen. Each click finishes
 * RegisterEmail1Activity and returns to the previous step.
 */
package unnamed;

import android.view.View;

class ButtonBackListener implements View.OnClickListener {
    final RegisterEmail1Activity activity;

    ButtonBackListener(RegisterEmail1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
