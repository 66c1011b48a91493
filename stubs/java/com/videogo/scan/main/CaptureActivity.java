// Stand-in for the EZVIZ camera SDK's QR-scan screen: offers a serial to "scan", adds that device to the account and broadcasts it.
package com.videogo.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.openapi.EzvizAPI;

public class CaptureActivity extends Activity {

    private static int scans = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Scan camera (stand-in): device serial");
        final EditText serial = new EditText(this);
        serial.setText(String.valueOf(400000001 + scans));
        Button add = new Button(this);
        add.setText("Add device");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceSerial = serial.getText().toString().trim();
                if (deviceSerial.length() == 0) {
                    return;
                }
                scans++;
                EzvizAPI.getInstance().addDevice(deviceSerial);
                Intent intent = new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
                sendBroadcast(intent);
                finish();
            }
        });
        layout.addView(title);
        layout.addView(serial);
        layout.addView(add);
        setContentView(layout);
    }
}
