package com.dalronex.device.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.videogo.openapi.EzvizAPI;

/**
 * Phone number of the camera (EZVIZ) account: asked when the account has no phone bound yet
 * ("type" 1) or its token has expired (2); "tips" says which. The camera SDK signs in again and the
 * screen returns RESULT_SUCCESS with "phone" and "accessToken".
 */
public class CameraRegisterActivity extends Activity {
    /** Phone number of the camera account, once known. */
    public static String phone = null;
    /** Codes of the camera account service's reply; 200 is success. */
    public static final int EZVIZ_ACCOUNT_UNBOUND = 201;
    public static final int EZVIZ_ACCOUNT_UNVERIFIED = 202;
    public static final int EZVIZ_TOKEN_EXPIRED = 203;
    public static final int EZVIZ_ACCOUNT_UNBOUND_WITH_NO_PHONE = 204;
    public static final int RESULT_SUCCESS = RESULT_FIRST_USER;
    Context ct;
    GlobalClass gC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_camera_register"));
        gC = (GlobalClass) getApplicationContext();
        if (gC.CheckForRestart(this))
            return;
        ((TextView) findViewById(RC.get(ct, "R.id.textView_tips"))).setText(getIntent().getStringExtra("tips"));
        final EditText et_phone = (EditText) findViewById(RC.get(ct, "R.id.editText_phone"));
        if (phone != null)
            et_phone.setText(phone);
        ((Button) findViewById(RC.get(ct, "R.id.button_back"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(RC.get(ct, "R.id.button_set"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("".equals(et_phone.getText().toString().trim())) {
                    GlobalFunction.sToast(ct, getString(RC.get(ct, "R.string.camera_phone_hint")));
                    return;
                }
                phone = et_phone.getText().toString().trim();
                EzvizAPI.getInstance().gotoLoginPage(false);
                Intent data = new Intent();
                data.putExtra("phone", phone);
                data.putExtra("accessToken", EzvizAPI.getInstance().getAccessToken());
                setResult(RESULT_SUCCESS, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
