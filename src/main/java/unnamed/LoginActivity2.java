package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.smssdk.SMSSDK;

/** Phone login page of LoginActivity ("Login0"): country, number and password. */
public class LoginActivity2 extends Activity {
    static LoginActivity2 instance = null;
    Context context;
    boolean pending = false;//密码可见
    String token = "CN";//国家id
    String countryCode = "86";
    HashMap<String, String> extras = new HashMap<String, String>();//国家规则
    PopupWindow popupWindow;
    Handler handler = new LoginHandler(this);
    String avatarUrl;
    String email;

    EditText userInput;
    private EditText passwordInput;
    private LoginClickListener loginClickListener;

    /** The user name sent to the server: the number with its country code, e.g. +8613800000000. */
    String userName() {
        return "+" + countryCode + userInput.getText().toString();
    }

    public void LoginClick(View v) {
        loginClickListener.onClick(v);
    }

    boolean login() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("username", userName()));
        list.add(new BasicNameValuePair("password", passwordInput.getText().toString()));
        NetworkHelper apiClient = new NetworkHelper(this);
        String res = apiClient.postParams(list, "https://www.account-service.example/account/app/login/");
        try {
            JSONObject json = new JSONObject(res);
            if (json.getInt("code") == 200) {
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

    void fetchProfile() {
        NetworkHelper apiClient = new NetworkHelper(this);
        String res = apiClient.fetchText("https://www.account-service.example/account/app/profile/");
        Log.d("vz", "res:" + res);
        try {
            JSONObject json = new JSONObject(res);
            if (json.getInt("code") == 200) {
                JSONObject data = new JSONObject(new JSONObject(json.getString("result")).getString("data"));
                String nickname = data.getString("nickname");
                email = data.getString("email");
                avatarUrl = data.getString("avatar_url");
                if (" ".equals(nickname)) {
                    nickname = this.getString(RC.get(context, "R.string.nickname"));
                }
                GlobalFunction.SavePreferences(this, "account-nickname", nickname);
                GlobalFunction.SavePreferences(this, "account-email", email);
                GlobalFunction.SavePreferences(this, "account-phone", data.getString("phone"));
                GlobalFunction.SavePreferences(this, "account-avatar", avatarUrl);
                GlobalFunction.SavePreferences(this, "account-userId", data.getString("user_id"));
                new Thread(new AvatarDownloader(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunction.sToast(this, getString(RC.get(context, "R.string.networkabnormal")));
        }
    }

    byte[] downloadBytes(String urlPath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        try {
            if (conn.getResponseCode() == 200) {
                return RegisterEmail2Activity.readAllBytes(conn.getInputStream());
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    private void showForgotPopup(View anchor) {
        View view = getLayoutInflater().inflate(RC.get(context, "R.layout.layout_login_forgot_popup"), null);
        view.findViewById(RC.get(context, "R.id.button_phone")).setOnClickListener(new ResetPhoneClickListener(this));
        view.findViewById(RC.get(context, "R.id.button_mail")).setOnClickListener(new ResetEmailClickListener(this));
        view.findViewById(RC.get(context, "R.id.button_back")).setOnClickListener(new DismissDialogListener(this));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_login_phone"));
        instance = this;

        String[] country = SMSSDK.getCountry(token);
        ((TextView) findViewById(RC.get(context, "R.id.textView_country"))).setText(country[0]);
        ((TextView) findViewById(RC.get(context, "R.id.textView_code"))).setText("+" + country[1]);
        findViewById(RC.get(context, "R.id.lly_country")).setOnClickListener(new CountryPickerClickListener(this));

        userInput = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        passwordInput = (EditText) findViewById(RC.get(context, "R.id.pswd"));
        ImageView eye = (ImageView) findViewById(RC.get(context, "R.id.imageView_eye"));
        eye.setOnClickListener(new PasswordVisibilityListener(this, eye, passwordInput));
        findViewById(RC.get(context, "R.id.login_page")).setOnClickListener(new HideKeyboardListener(this, userInput, passwordInput));

        loginClickListener = new LoginClickListener(this, userInput, passwordInput);
        findViewById(RC.get(context, "R.id.login")).setOnClickListener(new SubmitHideKeyboardListener(this, userInput, passwordInput));
        findViewById(RC.get(context, "R.id.register")).setOnClickListener(new RegisterPhoneClickListener(this));
        findViewById(RC.get(context, "R.id.forgotsms")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPopup(v);
            }
        });
    }
}
