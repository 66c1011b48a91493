/*
 * Handler for the phone-register label. It uses the static RegisterActivity.instance, which must
 * already be set, to switch that host to page 0.
 */
package unnamed;

import android.view.View;

class PhoneRegisterClickListener implements View.OnClickListener {
    final RegisterEmail0Activity activity;

    PhoneRegisterClickListener(RegisterEmail0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity.instance.switchPage(0);
    }
}
