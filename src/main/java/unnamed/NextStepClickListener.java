/*
 * Next-step handler on the email page. It asks the server to send a code to the typed address and,
 * when that works, opens the code screen with the values it needs.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

class NextStepClickListener implements View.OnClickListener {
    final RegisterEmail0Activity activity;
    private final EditText editText;

    NextStepClickListener(RegisterEmail0Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // The request always runs first. If active is true, a failed send still advances, carrying
        // whatever authCode the last successful call left, or null.
        if (activity.sendVerificationEmail() || LoginActivity.active) {
            Intent i = new Intent(activity, RegisterEmail1Activity.class);
            // Type 1 makes RegisterEmail1Activity show the mail labels instead of the phone ones.
            i.putExtra("type", 1);
            i.putExtra("token", activity.authCode);
            i.putExtra("titleName", activity.titleName);
            i.putExtra("address", editText.getText().toString());
            activity.startActivityForResult(i, 1);
        }
    }
}
