// Stand-in for the EZVIZ camera SDK's playback screen: the stand-in cloud keeps no recordings, so it says so.
package com.videogo.ui.remoteplayback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.resp.CameraInfo;

public class RemotePlayBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView text = new TextView(this);
        text.setText("Playback: " + getIntent().getStringExtra("name")
                + (camera != null ? " (" + camera.getDeviceId() + ")" : "") + "\nNo recordings.");
        setContentView(text);
    }
}
