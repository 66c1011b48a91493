// Stand-in for the EZVIZ camera SDK's alarm-message screen: the stand-in cloud raises no alarms, so the list is empty.
package com.videogo.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.resp.CameraInfo;

public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView text = new TextView(this);
        text.setText("Alarm messages: " + getIntent().getStringExtra("name")
                + (camera != null ? " (" + camera.getDeviceId() + ")" : "") + "\nNo messages.");
        setContentView(text);
    }
}
