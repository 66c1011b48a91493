/*
 * Takes the country chosen in the picker and stores its id and dialing code on the registration
 * activity's instance. It then shows the name and "+code" in two TextViews, looked up by resource
 * name.
 */
package unnamed;

import android.util.Log;
import android.widget.TextView;

import com.dalronex.tools.RC;

import java.util.HashMap;

class CountrySelectionHandler implements CountryResultListener2 {
    CountrySelectionHandler(PhoneRegisterActivity registerActivity3) {
        this.m_userPhoneRegisterActivity = registerActivity3;
    }

    public void onResult(String currentName, String currentId, String currentCode, HashMap<String, String> currentRule) {
        m_userPhoneRegisterActivity.instance.selectedCountry = currentId;
        // CodeSendClickListener later reads this countryCode when it sends to SMSSDK and builds
        // the "+code" address.
        m_userPhoneRegisterActivity.instance.countryCode = currentCode;

        ((TextView) m_userPhoneRegisterActivity.instance.findViewById(RC.get(m_userPhoneRegisterActivity.context, "R.id.textView_country")))
                .setText(currentName);
        Log.d("vz","onResult:"+ currentName );
        ((TextView) m_userPhoneRegisterActivity.instance.findViewById(RC.get(m_userPhoneRegisterActivity.context, "R.id.textView_code")))
                .setText("+" + currentCode);
    }

    PhoneRegisterActivity m_userPhoneRegisterActivity;
}
