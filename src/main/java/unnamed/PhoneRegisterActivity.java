package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.smssdk.SMSSDK;

/*注册界面的手机页：选国家、填号码，确认号码后发送验证码（RegisterActivity.mode 1 时为重置密码）*/
public class PhoneRegisterActivity extends Activity {
    static PhoneRegisterActivity instance = null;
    Context context;
    private GlobalClass appState;

    String selectedCountry = "CN";//国家id
    String countryCode = "86";
    HashMap<String, String> params = new HashMap<String, String>();//国家规则
    String phoneNumber;
    String verifyCode;
    String titleName;

    public boolean requestCode() {
        EditText editText = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        phoneNumber = editText.getText().toString().trim();
        if (phoneNumber.length() == 0) {
            GlobalFunction.sToast(this, getString(RC.get(context, "R.string.inputphonenumber")));
            return false;
        }
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("phone", phoneNumber));
        list.add(new BasicNameValuePair("zone", countryCode));
        list.add(new BasicNameValuePair("scope", RegisterActivity.mode == 0 ? "user_register" : "reset_password"));
        NetworkHelper apiClient = new NetworkHelper(this);
        String res = apiClient.postParams(list, "https://www.account-service.example/account/auth/authorize/");
        try {
            JSONObject json = new JSONObject(res);
            if (json.getInt("code") == 200) {
                verifyCode = new JSONObject(new JSONObject(json.getString("result")).getString("data")).getString("code");
                return true;
            } else {
                GlobalFunction.sToast(this, json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunction.sToast(this, getString(RC.get(context, "R.string.networkabnormal")));
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_register_phone"));
        instance = this;
        titleName = getIntent().getStringExtra("titleName");
        appState = ((GlobalClass) getApplicationContext());
        if (appState.CheckForRestart(this)) {
            return;
        }
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(RC.get(context, "R.id.textView_back")).setOnClickListener(back);
        findViewById(RC.get(context, "R.id.button_back")).setOnClickListener(back);

        TextView textViewM = (TextView) findViewById(RC.get(context, "R.id.mailregister"));
        textViewM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.instance.switchPage(1);
            }
        });
        if (RegisterActivity.mode == 1) {
            textViewM.setVisibility(View.GONE);
            ((TextView) findViewById(RC.get(context, "R.id.phoneregister"))).setText(getString(RC.get(context, "R.string.resetwithphone")));
        }

        String[] country = SMSSDK.getCountry(selectedCountry);
        ((TextView) findViewById(RC.get(context, "R.id.textView_country"))).setText(country[0]);
        ((TextView) findViewById(RC.get(context, "R.id.textView_code"))).setText("+" + country[1]);
        findViewById(RC.get(context, "R.id.textView_country")).setOnClickListener(new CountryPickClickListener(this));

        findViewById(RC.get(context, "R.id.register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode() || LoginActivity.active) {
                    // a dialog needs the window of RegisterActivity, which holds this page
                    new AlertDialog.Builder(RegisterActivity.instance)
                            .setTitle(getString(RC.get(context, "R.string.acct_sendcodeto")))
                            .setMessage("+" + countryCode + " " + phoneNumber)
                            .setPositiveButton(getString(RC.get(context, "R.string.yes1")), new CodeSendClickListener(PhoneRegisterActivity.this))
                            .setNegativeButton(getString(RC.get(context, "R.string.no1")), new NoOpClickListener(PhoneRegisterActivity.this))
                            .show();
                }
            }
        });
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
