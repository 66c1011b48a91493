/*
 * Applies a picked country to the login screen. It stores the id and code on the static
 * LoginActivity2 instance rather than on the held activity, then shows the country name, and the
 * code with a leading plus, so code 86 displays as +86.
 */
package unnamed;

import android.util.Log;
import android.widget.TextView;

import com.dalronex.tools.RC;

import java.util.HashMap;

class CountryResultListener implements CountryResultListener2{

	CountryResultListener(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void onResult(String currentName, String currentId,
			String currentCode, HashMap<String, String> extras) {
		LoginActivity2.instance.token = currentId;
		LoginActivity2.instance.countryCode = currentCode;
		((TextView) LoginActivity2.instance.findViewById(RC.get(activity.context,"R.id.textView_country"))).setText(currentName);
		Log.d("vz", "onResult:" + currentName);
		((TextView) LoginActivity2.instance.findViewById(RC.get(activity.context,"R.id.textView_code"))).setText("+" + currentCode);
	}

}
