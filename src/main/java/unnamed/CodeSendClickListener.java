/*
 * Handles the confirm button of the phone-registration dialog. It asks SMSSDK for a verification
 * code unless LoginActivity.active is set, then opens RegisterEmail1Activity for a result with
 * values read from the owning PhoneRegisterActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import cn.smssdk.SMSSDK;

class CodeSendClickListener implements DialogInterface.OnClickListener {
    CodeSendClickListener(PhoneRegisterActivity registerActivity1) {
        this.m_userPhoneRegisterActivity = registerActivity1;
    }

    public void onClick(DialogInterface dialog, int which) {

        // The code request is skipped while LoginActivity.active is true, but the next screen
        // opens in both cases.
        if (!LoginActivity.active)
            SMSSDK.getVerificationCode(
                    this.m_userPhoneRegisterActivity. countryCode,
                    this.m_userPhoneRegisterActivity.phoneNumber);

        Intent reg_usr = new Intent(m_userPhoneRegisterActivity, RegisterEmail1Activity.class);
        reg_usr.putExtra("type", 0);
        reg_usr.putExtra("token", m_userPhoneRegisterActivity.verifyCode);
        reg_usr.putExtra("titleName",m_userPhoneRegisterActivity.titleName);
        // Country code and number are joined with no separator, so code 86 and number 123456 give
        // "+86123456".
        reg_usr.putExtra("address", "+" + m_userPhoneRegisterActivity.countryCode + m_userPhoneRegisterActivity.phoneNumber);
        m_userPhoneRegisterActivity.startActivityForResult(reg_usr, 1);
    }

    PhoneRegisterActivity m_userPhoneRegisterActivity;
}
