/*
 * Second step of the flow. The user enters the code that was sent, verifyCode exchanges it
 * together with the authorize code for an access token, and VerifyNextClickListener opens the
 * password step with that token. Launch extras supply the authorize code, the address shown as a
 * hint, the title, and a type that picks phone or mail labels. On resume the screen closes itself
 * once RegisterActivity.loginDone is set, so the chain unwinds after login.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterEmail1Activity extends Activity {
    private String parentName = "      ";
    private Context context;
    private GlobalClass appState;//全局

    /**
     * 'type' extra, 0 when absent. 0 shows phone labels and 1 shows mail labels; the value is
     * passed on to the password step.
     */
    int type;
    /**
     * Authorize code from the 'token' extra, sent as 'code' when verifying.
     */
    private String authCode;
    /**
     * Set by verifyCode on success and read by VerifyNextClickListener.
     */
    String accessToken;
    String titleName;
    private String address;

    /**
     * Posts the authorize code, the typed verification code and grant type verification_code. It
     * returns true only on code 200 with an 'access_token' inside the nested result and data JSON.
     * A server refusal shows its 'msg' in a dialog, while a parse failure shows the network error
     * toast.
     */
    public boolean verifyCode() {
        EditText editText = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("code", authCode));
        list.add(new BasicNameValuePair("verification_code", editText.getText().toString()));
        list.add(new BasicNameValuePair("grant_type", "verification_code"));
        NetworkHelper apiClient = new NetworkHelper(this);
        String res = apiClient.postParams(list, "https://www.account-service.example/account/auth/token/");

        try {
            JSONObject json = new JSONObject(res);
            if (json.getInt("code") == 200) {
                String detail = json.getString("result");
                JSONObject jsonO = new JSONObject(detail);
                String data = jsonO.getString("data");
                JSONObject jsonO2 = new JSONObject(data);
                accessToken = jsonO2.getString("access_token");
                return true;
            } else {
                GlobalFunction.dialogTips(this, this.getString(RC.get(context, "R.string.tips")), json.getString("msg"));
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
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_register_email_1"));
        //Intent
        Intent myIntent = getIntent();

        type = myIntent.getIntExtra("type", 0);
        authCode = myIntent.getStringExtra("token");
        titleName = myIntent.getStringExtra("titleName");
        address = myIntent.getStringExtra("address");

        //appState
        appState = ((GlobalClass) getApplicationContext());
        if (appState.CheckForRestart(this)) {
            return;
        }

        // A type other than 0 or 1 leaves the layout's own texts in place. Both handled cases show
        // the address as the hint under the title.
        if (type == 0) {
            ((TextView) findViewById(RC.get(context, "R.id.textView1"))).setText(this.getString(RC.get(context, "R.string.inputphonenumber")));
            ((TextView) findViewById(RC.get(context, "R.id.deivcelight"))).setText(this.getString(RC.get(context, "R.string.phoneregister")));
            ((TextView) findViewById(RC.get(context, "R.id.textView_verifycodetips"))).setText(address);
        } else if (type == 1) {
            ((TextView) findViewById(RC.get(context, "R.id.textView1"))).setText(this.getString(RC.get(context, "R.string.inputmail")));
            ((TextView) findViewById(RC.get(context, "R.id.deivcelight"))).setText(this.getString(RC.get(context, "R.string.mailregister")));
            ((TextView) findViewById(RC.get(context, "R.id.textView_verifycodetips"))).setText(address);
        }

        // Applied after the type labels, so a non-null titleName replaces the default title.
        TextView textView_device = (TextView) findViewById(RC.get(context, "R.id.deivcelight"));
        if (titleName != null) {
            textView_device.setText(titleName);
        }
        Log.d("vz", "titleName:" + titleName);

        // parentName is not read from the intent here, so the label shows the field's blank
        // default.
        TextView textView1 = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
        if (parentName == null) {
            parentName = "      ";
        }
        textView1.setText(parentName);
        textView1.setOnClickListener(new TitleBackListener(this));

        Button button_back = (Button) findViewById(RC.get(context, "R.id.button_back"));
        button_back.setOnClickListener(new ButtonBackListener(this));
        Button button_next = (Button) findViewById(RC.get(context, "R.id.register"));

        button_next.setOnClickListener(new VerifyNextClickListener(this));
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
        // loginDone is left set here. LoginActivity clears it on its own resume, so each screen
        // below can still see it and close.
        if (RegisterActivity.loginDone) {
            finish();
        }
    }
}
