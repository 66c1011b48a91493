package com.dalronex.device.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * Live view of one camera slave ("id"). The camera's state is asked from the camera cloud when the
 * screen opens and shown over the video area. A desktop shortcut ("shortcut", "roomid") opens it
 * without the restart check and makes that room current.
 */
public class RealPlayActivity extends Activity {
    Context ct;
    GlobalClass gC;
    Slave slave;
    private String parentname = "      ";

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((TextView) findViewById(RC.get(ct, "R.id.textView_state"))).setText((String) msg.obj);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_realplay"));
        Intent intent = getIntent();
        boolean isShortCut = intent.getBooleanExtra("shortcut", false);
        long roomid = intent.getLongExtra("roomid", -1);
        parentname = intent.getStringExtra("parentname");
        gC = (GlobalClass) getApplicationContext();
        if (!isShortCut && gC.CheckForRestart(this))
            return;
        if (isShortCut)
            gC.getState().setRoomNow(Room.get(gC, roomid));
        slave = gC.getDevicelist().findSlave(intent.getLongExtra("id", -1));

        TextView textView_back = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
        if (parentname == null)
            parentname = "      ";
        textView_back.setText(parentname);
        textView_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(RC.get(ct, "R.id.button_back"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(RC.get(ct, "R.id.textView_title"))).setText(CameraSlaveHelper.getName(slave));
        ((TextView) findViewById(RC.get(ct, "R.id.textView_state"))).setText(getString(RC.get(ct, "R.string.pleasewait")));

        final CameraInfo info = CameraSlaveHelper.getCameraInfo(slave);
        new Thread(new Runnable() {
            public void run() {
                String state;
                try {
                    CameraInfo now = EzvizAPI.getInstance().getCameraInfo(info.getCameraNo(), info.getDeviceId());
                    state = getString(RC.get(ct, "R.string.liveplay")) + ": " + getString(RC.get(ct,
                            now.getStatus() == 1 ? "R.string.camera_online" : "R.string.offline"));
                } catch (BaseException e) {
                    state = getString(RC.get(ct, "R.string.offline")) + " (" + e.getErrorCode() + ")";
                }
                myHandler.obtainMessage(1, state).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        gC.getState().setContextNow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
