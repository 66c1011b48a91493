/*
 * Opens the SMS SDK country page, seeded with the activity's token as the country id and its
 * extras as the rules. The choice comes back through CountryResultActivity to a
 * CountryResultListener, which updates the login screen.
 */
package unnamed;

import android.view.View;

import cn.smssdk.gui.CountryPage;

class CountryPickerClickListener implements View.OnClickListener{

	CountryPickerClickListener(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void onClick(View v) {
		CountryPage countryPage = new CountryPage();
		countryPage.setCountryId(activity.token);
		countryPage.setCountryRuls(activity.extras);
		CountryResultActivity countryResultActivity = new CountryResultActivity(new CountryResultListener(activity));
		countryPage.showForResult(activity, null, countryResultActivity);
	}

}
