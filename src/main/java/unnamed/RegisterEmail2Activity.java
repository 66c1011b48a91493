/*
 * Last step of the flow. The user sets a password, and submitPassword sends it with the access
 * token to either the register or the reset endpoint. loadProfile fetches the account profile,
 * stores its fields in preferences and starts AvatarSaveTask on a new thread. downloadBytes and
 * readAllBytes read a URL's body into memory. The static RegisterActivity.mode picks register (0)
 * or reset (anything else). Launch extras supply the type, token and title, and the eye icon and
 * confirm button are wired to PasswordVisibilityListener2 and ConfirmClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmail2Activity extends FragmentActivity {
    private String parentName = "      ";
    Context context;
    private GlobalClass appState;//全局

    private int type;

    /**
     * From the 'ACCESS_TOKEN' extra that VerifyNextClickListener puts in; both sides must use the
     * same key.
     */
    private String accessToken;

    /**
     * Filled by loadProfile together with nickname, phone and avatarUrl.
     */
    String email;
    private String nickname;
    private String phone;
    String avatarUrl;

    private String titleName;

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes both
     * streams. An empty stream gives a zero-length array. A 2500-byte body takes at least three
     * reads, for example 1024, 1024 and 452.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();
        return bout.toByteArray();
    }

    boolean passwordVisible = false;

    /**
     * Returns true only when the server answers code 200. Other codes toast the server's 'msg',
     * and parse failures toast the network error.
     */
    public boolean submitPassword() {
        EditText editText = (EditText) findViewById(RC.get(context, "R.id.ssid"));
        // Saved before the request, so the value is kept whatever the outcome.
        GlobalFunction.SavePreferences(this, "account-pswd", editText.getText().toString());
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("access_token", accessToken));
        list.add(new BasicNameValuePair("password", editText.getText().toString()));
        String res;
        NetworkHelper apiClient = new NetworkHelper(this);
        // Mode 0 registers a new account; any other mode goes to password reset.
        if (RegisterActivity.mode == 0) {
            res = apiClient.postParams(list, "https://www.account-service.example/account/app/register/new/");
        } else {
            res = apiClient.postParams(list, "https://www.account-service.example/account/app/password/reset/");
        }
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

    /**
     * Sends a GET with a 5-second connect timeout and returns the body only for status 200. It
     * returns null for other statuses that still yield a stream. Statuses for which getInputStream
     * throws surface as IOException, and the connection is always disconnected in the finally
     * block.
     */
    public byte[] downloadBytes(String urlPath) throws IOException {
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        try {
            InputStream inStream = conn.getInputStream();
            if (conn.getResponseCode() == 200) {
                return readAllBytes(inStream);
            }
            inStream.close();
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A null response is only logged, and an unparsable one toasts and stops. Otherwise the
     * response is parsed again and, on code 200, the nested data fields are saved under account-
     * preference keys. AvatarSaveTask starts whenever the first parse worked, even if the code is
     * not 200 or the second block throws.
     */
    public void loadProfile() {
        String res = "";
        NetworkHelper apiClient = new NetworkHelper(this);
        res = apiClient.fetchText("https://www.account-service.example/account/app/profile/");
        if (res == null) {
            Log.d("vz", "res:" + res);
        } else {
            Log.d("vz", "res:" + res);
            JSONObject json = null;
            try {
                json = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                GlobalFunction.sToast(this, getString(RC.get(context, "R.string.networkabnormal")));
            }
            if (json != null) {
                try {
                    json = new JSONObject(res);
                    if (json.getInt("code") == 200) {
                        String detail = json.getString("result");
                        JSONObject jsonO = new JSONObject(detail);
                        String data = jsonO.getString("data");
                        JSONObject jsonO2 = new JSONObject(data);
                        nickname = jsonO2.getString("nickname");
                        email = jsonO2.getString("email");
                        avatarUrl = jsonO2.getString("avatar_url");
                        phone = jsonO2.getString("phone");
                        // user_id is saved to preferences but not kept in a field.
                        String userId = jsonO2.getString("user_id");
                        // A nickname of a single space counts as unset and is replaced by the
                        // default nickname string.
                        if (" ".equals(nickname)) {
                            nickname = this.getString(RC.get(context, "R.string.nickname"));
                        }
                        GlobalFunction.SavePreferences(this, "account-nickname", nickname);
                        GlobalFunction.SavePreferences(this, "account-email", email);
                        GlobalFunction.SavePreferences(this, "account-phone", phone);
                        GlobalFunction.SavePreferences(this, "account-avatar", avatarUrl);
                        GlobalFunction.SavePreferences(this, "account-userId", userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalFunction.sToast(this, getString(RC.get(context, "R.string.networkabnormal")));
                }
                AvatarSaveTask runnable = new AvatarSaveTask(this);
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(RC.get(context, "R.layout.layout_register_email_2"));
        //Intent
        Intent myIntent = getIntent();
        // 'type' defaults to 0, and 'ACCESS_TOKEN' and 'titleName' stay null when absent.
        type = myIntent.getIntExtra("type", 0);
        accessToken = myIntent.getStringExtra("ACCESS_TOKEN");
        titleName = myIntent.getStringExtra("titleName");

        //appState
        appState = ((GlobalClass) getApplicationContext());
        // On a reported restart, no listeners or labels are set.
        if (appState.CheckForRestart(this)) {
            return;
        }

        TextView textView1 = (TextView) findViewById(RC.get(context, "R.id.textView_back"));
        if (parentName == null) {
            parentName = "      ";
        }
        textView1.setText(parentName);
        textView1.setOnClickListener(new PasswordBackListener(this));

        Button buttonBack = (Button) findViewById(RC.get(context, "R.id.button_back"));
        buttonBack.setOnClickListener(new PasswordButtonBackListener(this));

        EditText password1 = (EditText) findViewById(RC.get(context, "R.id.ssid"));

        ImageView imageView_eye = (ImageView) findViewById(RC.get(context, "R.id.imageView_eye"));
        imageView_eye.setOnClickListener(new PasswordVisibilityListener2(this, imageView_eye, password1));

        Button buttonConfirm = (Button) findViewById(RC.get(context, "R.id.register"));
        buttonConfirm.setOnClickListener(new ConfirmClickListener(this));

        // A type other than 0 or 1 keeps the layout's texts.
        if (type == 0) {
            ((TextView) findViewById(RC.get(context, "R.id.textView1"))).setText(this.getString(RC.get(context, "R.string.inputphonenumber")));
            ((TextView) findViewById(RC.get(context, "R.id.deivcelight"))).setText(this.getString(RC.get(context, "R.string.phoneregister")));
        } else if (type == 1) {
            ((TextView) findViewById(RC.get(context, "R.id.textView1"))).setText(this.getString(RC.get(context, "R.string.inputmail")));
            ((TextView) findViewById(RC.get(context, "R.id.deivcelight"))).setText(this.getString(RC.get(context, "R.string.mailregister")));
        }

        // Runs after the type labels, so a non-null titleName replaces them.
        TextView textView_device = (TextView) findViewById(RC.get(context, "R.id.deivcelight"));
        if (titleName != null) {
            textView_device.setText(titleName);
        }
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
