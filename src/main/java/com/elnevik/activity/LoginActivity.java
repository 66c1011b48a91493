/*
 * Signs a user in with a phone number and an SMS code. Touching the code button with a number of
 * at least 11 characters sends a GET that asks the server to text a code. The login button posts
 * the number and a code of at least four characters; on status "1" it stores the token, uid and
 * user name through SPUtils and in Model fields, then closes. A ContentObserver registered in
 * onCreate watches the SMS provider and, on each change, reads the newest message from the last
 * ten minutes and copies the first standalone four-digit number into the code field. onDestroy
 * unregisters the observer and stops the request queue.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.SendMsgInfo;
import com.elnevik.info.UserInfo;
import com.elnevik.info.UserInfoDetail;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.NormalPostRequest;
import com.elnevik.utils.SPUtils;
import com.elnevik.utils.T;
import com.elnevik.view.TimeButton;
import com.ralneno.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private ImageView ivClose;
    private TimeButton timeButton;
    private TextView user_center_membercard_money_tv, user_center_integral_tv, user_center_coupon_count_tv;
    private Button btn_login;

    private RequestQueue requestQueue;
    private EditText login_page_et_username;
    private EditText login_page_et_userpwd;

    private LoadingDialog loadingDialog;


    private SmsObserver smsObserver;

    /**
     * Reacts only to ACTION_DOWN. Returning true consumes the touch, so the button's own touch
     * handling does not see it; this happens only when the number is too short. Returning false
     * passes the event on after the request has been queued.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            boolean flag = false;
            if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                String phone = login_page_et_username.getText().toString().trim();
                // Only the length is checked, so "1380013800" (10 characters) is rejected while
                // any 11-character or longer text is accepted.
                if (phone.length() < 11) {
                    Toast.makeText(LoginActivity.this, "请填写正确的11位手机号", Toast.LENGTH_SHORT).show();
                    flag = true;
                } else {
                    //发送验证码
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Model.URL_BASE + Model.SEND_MSG.replaceAll("mobile_parm", phone), null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The server's msg is shown as a toast whatever the outcome reported
                            // in the response.
                            SendMsgInfo sendMsgInfo = (SendMsgInfo) JsonUtil.jsonToBean(response.toString(), SendMsgInfo.class);
                            System.out.println("response=" + response);
                            Toast.makeText(LoginActivity.this, sendMsgInfo.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            System.out.println("sorry,Error");
                            Toast.makeText(LoginActivity.this, "验证码发送失败，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Volley delivers both listeners on the main thread, which is why they can
                    // show toasts directly.
                    requestQueue.add(jsonObjectRequest);
                }
            } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                //手指离开屏幕
            } else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
                //手指在屏幕上移动
            }
            return flag;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // SMS_INBOX is a field initialiser, so it has already been set when the object was
        // constructed, before onCreate runs. Passing smsHandler makes onChange run on the main
        // thread, which lets getSmsFromPhone write to the EditText. The true flag also reports
        // changes to descendant URIs.
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name2), 0);
        initView();
    }

    private void initView() {
        //回退
        ivClose = (ImageView) findViewById(R.id.ivClose);

        //验证码获取按钮
        timeButton = (TimeButton) findViewById(R.id.btn_code);

        login_page_et_username = (EditText) findViewById(R.id.login_page_et_username);
        login_page_et_userpwd = (EditText) findViewById(R.id.login_page_et_userpwd);

        btn_login = (Button) findViewById(R.id.btn_progress);

        user_center_membercard_money_tv = (TextView) findViewById(R.id.user_center_membercard_money_tv);
        user_center_integral_tv = (TextView) findViewById(R.id.user_center_integral_tv);
        user_center_coupon_count_tv = (TextView) findViewById(R.id.user_center_coupon_count_tv);
        // Configures the countdown button's two labels and passes 60 * 1000, which is 60000.
        timeButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);

        MyOnclickListener mOnclickListener = new MyOnclickListener();
        ivClose.setOnClickListener(mOnclickListener);
        timeButton.setOnTouchListener(touchListener);
        btn_login.setOnClickListener(mOnclickListener);

        // Only an exact length of 11 turns the button yellow, but touchListener accepts any length
        // of 11 or more, so the colour is a hint and not a gate.
        login_page_et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable eText = login_page_et_username.getText();
                if (eText.length() == 11) {
                    timeButton.setBackgroundResource(R.drawable.btn_yellow_v3);
                } else {
                    timeButton.setBackgroundResource(R.drawable.btn_gray_v3);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int mID = v.getId();
            if (mID == R.id.ivClose) {
                finish();
            }
            if (mID == R.id.btn_progress) {
                String phone = login_page_et_username.getText().toString().trim();
                if (phone.length() < 11) {
                    Toast.makeText(LoginActivity.this, "请填写正确的11位手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //验证码判断
                    String code = login_page_et_userpwd.getText().toString().trim();
                    // Codes shorter than four characters are rejected; longer codes are sent as
                    // typed.
                    if (code.length() < 4) {
                        Toast.makeText(LoginActivity.this, "请填写正确的4位验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // These three fields are handed to NormalPostRequest together with the URL
                        // and the two listeners.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("action", "user_app_login");
                        map.put("mobile", phone);
                        map.put("code", code);
                        String url = Model.URL_BASE + Model.MEMBER_LOGIN;
                        Request<JSONObject> request = new NormalPostRequest(
                                url,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("TAG", "response status -> " + response.optString("status"));
                                        try {
                                            // The status is compared as the string "1". If
                                            // "status" is missing, getString throws, the catch
                                            // prints the error, and the dialog is still dismissed
                                            // below.
                                            if (response.getString("status").equals("1")) {
                                                String data = response.getString("data");
                                                // An empty data string still closes the screen, but
                                                // without storing any credentials.
                                                if (!data.equals("")) {
                                                    UserInfo userInfo = (UserInfo) JsonUtil.jsonToBean(data, UserInfo.class);
                                                    SPUtils.put(LoginActivity.this, "token", userInfo.getToken());
                                                    UserInfoDetail userInfoDetail = userInfo.getInfo();
                                                    SPUtils.put(LoginActivity.this, "uid", userInfoDetail.getUser_id());
                                                    SPUtils.put(LoginActivity.this, "user_name", userInfoDetail.getUser_name());
                                                    // The Model statics mirror the stored values so the
                                                    // rest of the process can use them without reading
                                                    // preferences again.
                                                    Model.TOKEN = userInfo.getToken();
                                                    Model.UID = userInfoDetail.getUser_id();
                                                    Model.PHONE = login_page_et_username.getText().toString().trim();
                                                }
                                                finish();
                                            } else {
                                                String msg = response.getString("msg");
                                                T.showShort(LoginActivity.this, msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // This runs after the try/catch, so the dialog closes on
                                        // success, on a server error message and on a parse
                                        // failure.
                                        loadingDialog.dismiss();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("TAG", error.getMessage(), error);
                                        loadingDialog.dismiss();
                                    }
                                },
                                map);

                        requestQueue.add(request);

                        // show can come after add because the response is posted to the main
                        // thread, which is busy running this click handler, so dismiss cannot run
                        // before show.
                        loadingDialog.show();
                    }
                }
            }
        }
    }


    /**
     * Each change notification triggers a fresh query of the inbox; the context argument is not
     * used.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        //只要有短信变化就会调用该方法
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();
        }
    }

    /**
     * Only logs; its role is to supply the main-thread looper on which the observer's onChange
     * runs.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");
        }


    };

    private Uri SMS_INBOX = Uri.parse("content://sms/");

    //从数据库中读取信息
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body", "address", "person"};
        // Keeps messages whose date is within the last 600000 ms (10 * 60 * 1000), i.e. ten
        // minutes; sorting by "date desc" puts the newest first.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

        if (null == cur)
            return;
        // Only the first, newest row is examined.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));

            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);

            // 提取短信中的4位验证码
            Pattern pattern = Pattern.compile("(?<![0-9])[0-9]{4}(?![0-9])");
            // The lookarounds require exactly four digits that are not part of a longer run. "code
            // 4821, valid 5 min" gives "4821", while "123456" gives no match and the field is left
            // as it is.
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                String res = matcher.group().substring(0, 4);
                // Overwrites anything the user has already typed in the code field.
                login_page_et_userpwd.setText(res);
            }
        }
        // Reached only when the query returned a cursor, since a null cursor returns early.
        cur.close();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the observer from calling back into a destroyed activity; it is
        // done before super.onDestroy.
        getContentResolver().unregisterContentObserver(smsObserver);
        requestQueue.stop();
        timeButton.onDestroy();
        super.onDestroy();
    }
}
