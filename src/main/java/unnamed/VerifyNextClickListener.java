/*
 * Next-step handler on the code screen. It checks the typed code with the server and, on success,
 * opens the password screen with the type, access token and title.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class VerifyNextClickListener implements View.OnClickListener {
    final RegisterEmail1Activity activity;

    VerifyNextClickListener(RegisterEmail1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // verifyCode always runs first; the active flag is read only after a failure.
        if (activity.verifyCode() || LoginActivity.active) {
            Intent i = new Intent(activity, RegisterEmail2Activity.class);
            i.putExtra("type", activity.type);
            i.putExtra("ACCESS_TOKEN", activity.accessToken);
            i.putExtra("titleName", activity.titleName);
            activity.startActivityForResult(i, 1);
        }
    }
}
