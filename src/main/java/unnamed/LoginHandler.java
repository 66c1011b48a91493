/*
 * Handles message 1 by calling login(). On success it stores account-login = 1, fetches the
 * profile, calls onActivityResult(1, 1232, null) directly on LoginActivity.instance and finishes.
 * Failure and any other code do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dalronex.global.GlobalFunction;

class LoginHandler extends Handler{

	LoginHandler(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void handleMessage(Message msg) {

		switch ( msg.what) {
			case 1:
				if(activity.login()){
					GlobalFunction.SavePreferences(activity, "account-login", 1);
					activity.fetchProfile();
					LoginActivity.instance.onActivityResult(1, 1232, null);
					activity.finish();}
				break;
		}
	}

}
