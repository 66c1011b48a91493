/*
 * Dialog button handler with an empty body, so pressing the button only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(PhoneRegisterActivity registerActivity) {
        this.m_userPhoneRegisterActivity = registerActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

    PhoneRegisterActivity m_userPhoneRegisterActivity;
}
