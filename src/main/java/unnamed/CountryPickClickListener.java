/*
 * Opens the SMSSDK CountryPage preset with the registration screen's selected country and rules.
 * The choice comes back through CountryResultActivity to a CountrySelectionHandler, which updates
 * the same PhoneRegisterActivity.
 */
package unnamed;

import android.view.View;

import cn.smssdk.gui.CountryPage;

class CountryPickClickListener implements View.OnClickListener {
    CountryPickClickListener(PhoneRegisterActivity registerActivity2) {
        this.m_userPhoneRegisterActivity = registerActivity2;
    }

    public void onClick(View v) {
        CountryPage cp = new CountryPage();
        cp.setCountryId(m_userPhoneRegisterActivity.selectedCountry);
        cp.setCountryRuls(m_userPhoneRegisterActivity.params);
        CountryResultActivity cra = new CountryResultActivity(new CountrySelectionHandler(m_userPhoneRegisterActivity));
        cp.showForResult(m_userPhoneRegisterActivity, null, cra);
    }

    PhoneRegisterActivity m_userPhoneRegisterActivity;
}
