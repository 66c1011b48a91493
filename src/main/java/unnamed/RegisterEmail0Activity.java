/*
 * First step of email registration or password reset. The user types an address,
 * sendVerificationEmail checks it and asks the server to authorize it, and NextStepClickListener
 * hands the returned code to RegisterEmail1Activity. The static RegisterActivity.mode picks the
 * flow: 0 for registration and 1 for reset. Reset also hides the phone option and restyles the
 * mail label. The back label closes the enclosing RegisterActivity, while the back button closes
 * only this page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterEmail0Activity extends Activity {
    private String parentName = "      ";
    private Context context;
    private GlobalClass appState;

    /**
     * Code from the authorize response. It is set only on a 200 answer and is sent on as the
     * 'token' extra.
     */
    public String authCode;
    /**
     * From the 'titleName' extra, passed on unchanged to the next step.
     */
    String titleName;

    /**
     * Returns true only when the address passes checkEmail and the server answers code 200 with a
     * readable nested code. Every failure shows a toast and returns false. The caller waits,
     * because postParams returns the response text directly.
     */
    public boolean sendVerificationEmail() {
        final EditText editText = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        if (!GlobalFunction.checkEmail(editText.getText().toString())) {
            GlobalFunction.sToast(this, getString(RC.get(context, "R.string.loginmailaddressnotrighttips")));
            return false;
        }
        // Saved before the request, so the address is kept even when the request fails.
        GlobalFunction.SavePreferences(this, "account-email", editText.getText().toString());
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("email", editText.getText().toString()));
        String res = null;
        NetworkHelper apiClient = new NetworkHelper(this);
        // The scope follows RegisterActivity.mode. Any other mode value sends nothing and leaves
        // res null.
        if (RegisterActivity.mode == 0) {
            list.add(new BasicNameValuePair("scope", "user_register"));
            res = apiClient.postParams(list, "https://www.account-service.example/account/auth/authorize/");
        } else if (RegisterActivity.mode == 1) {
            list.add(new BasicNameValuePair("scope", "reset_password"));
            res = apiClient.postParams(list, "https://www.account-service.example/account/auth/authorize/");
        }
        try {
            // The payload is nested: 'result' holds JSON whose 'data' holds JSON with 'code'. For
            // example, a result of {"data":{"code":"a1"}} yields an authCode of a1.
            JSONObject json = new JSONObject(res);
            if (json.getInt("code") == 200) {
                String detail = json.getString("result");
                JSONObject jsonO = new JSONObject(detail);
                String data = jsonO.getString("data");
                JSONObject jsonO2 = new JSONObject(data);
                authCode = jsonO2.getString("code");
                return true;
            } else {
                // Shows the server's own 'msg' as given.
                GlobalFunction.sToast(this, json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunction.sToast(this, getString(RC.get(context, "R.string.networkabnormal")));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("vz", "RegisterEmail0Activity:" + resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_register_email_0"));
        //Intent
        Intent myIntent = getIntent();
        // A missing extra makes this null; the check below restores the blank label.
        parentName = myIntent.getStringExtra("parentname");
        titleName = myIntent.getStringExtra("titleName");
        //appState
        appState = ((GlobalClass) getApplicationContext());
        // On a reported restart, no views are wired.
        if (appState.CheckForRestart(this)) {
            return;
        }
        TextView textView1 = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
        if (parentName == null) {
            parentName = "      ";
        }
        textView1.setText(parentName);
        // The label finishes the parent RegisterActivity, so this page must be hosted inside it.
        textView1.setOnClickListener(new BackToParentListener(this));
        Button button_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
        button_back.setOnClickListener(new FinishActivityListener(this));
        TextView textViewM = (TextView) findViewById(RC.get(context, "R.id.mailregister"));
        TextView textViewP = (TextView) findViewById(RC.get(context, "R.id.phoneregister"));
        textViewP.setOnClickListener(new PhoneRegisterClickListener(this));

        // Reset mode shows mail only. The phone option disappears, and the mail label becomes a
        // wrap-width, 20sp white title on a transparent background.
        if (RegisterActivity.mode == 1) {
            textViewP.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textViewM.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            textViewM.setLayoutParams(lp);
            textViewM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textViewM.setText(this.getString(RC.get(context, "R.string.resetwithemail")));
            textViewM.setTextColor(getResources().getColor(RC.get(context, "R.color.white")));
            textViewM.setBackgroundResource(RC.get(context, "R.drawable.btn_transparent"));
        }

        // sendVerificationEmail looks this field up again on its own; the listener keeps this
        // reference to send the typed address onward.
        final EditText editText = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        Button button_next = (Button) findViewById(RC.get(context, "R.id.register"));
        button_next.setOnClickListener(new NextStepClickListener(this, editText));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        appState.getState().setContextNow(this);
    }
}
