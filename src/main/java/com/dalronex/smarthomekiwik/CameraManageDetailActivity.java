/*
 * Shows the detail screen for one camera device, found in the application's device list by the
 * "id" extra. onCreate looks up that device and wires the delete, back and title controls, then
 * calls InitView to build two lists. getData fills the read-only info rows: name, room, id, type
 * and network. getData2 fills the three action rows. MySimpleAdapter lets the name and room rows
 * open rename and room-assignment flows, and ItemClickListener2 maps the action rows to live view,
 * playback and alarm messages. Deletion runs on a worker thread that removes the device through
 * EzvizAPI and then from the local list.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.RealPlayActivity;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.message.MessageActivity;
import com.videogo.ui.remoteplayback.RemotePlayBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NetworkHelper;

public class CameraManageDetailActivity extends Activity {
    private MySimpleAdapter adapter;
    private SimpleAdapter adapter2;
    Context ct;
    GlobalClass gC;
    private Master master;
    private int hardwareVersion = -1;
    /**
     * Becomes true in onDestroy and stays true for the rest of this instance.
     */
    private boolean exitflag = false;
    /**
     * Shared statics holding ids filled in by onCreate; every new instance overwrites them, so a
     * reader sees the values from the most recent creation.
     */
    static public int[] connectionString;
    static public int[] functionString;
    static public int[] stateString;

    /**
     * Rows of the first list; getData clears and refills this same instance, so the adapter built
     * in InitView reads from it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the second list, refilled the same way by getData2.
     */
    private List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
    /**
     * The camera shown here; it is null until onCreate finds it in gC's device list, and the
     * activity finishes if that lookup fails.
     */
    Slave slave;
    /**
     * Text for the back label, also forwarded to the live-play screen; onCreate resets it to this
     * blank default when the extra is missing.
     */
    String parentname = "      ";
    /**
     * Device id from the "id" extra, -1 when absent; it is passed on to the room dialog and to
     * live play.
     */
    long id = -1;
    // 是否属于master下设备
    private boolean ismaster = false;
    /**
     * Raised by the delete worker while it runs; the delete button opens no dialog while it is
     * true.
     */
    boolean isDeleting = false;

    /** 消息 1 时重新初始化界面 **/
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created during construction on the UI thread and runs there, so
            // InitView may touch views when message 1 arrives; other codes are ignored.
            switch (msg.what) {
            case 1:
                InitView();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported to StatService, and onPause reports the matching pause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Each call builds new adapters over list and list2 after getData and getData2 refill them, so
     * calling it again reflects any change to slave.
     */
    final void InitView() {

        ListView listView1 = (ListView) this.findViewById(RC.get(
                ct, "R.id.listView1"));
        // The first list binds only name and detail; MySimpleAdapter.getView sets the arrow image
        // for the rows that need it.
        adapter = new MySimpleAdapter(
                this,
                getData(),
                RC.get(ct, "R.layout.devicemanagedetailitem"),
                new String[] { "name", "detail" },
                new int[] { RC.get(ct, "R.id.name"),
                        RC.get(ct, "R.id.detail") });
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new ItemClickListener(this));
        GlobalFunction.setListViewHeightBasedOnChildren(listView1, 0);

        ListView listView2 = (ListView) this.findViewById(RC.get(
                ct, "R.id.listView2"));
        // The second list also binds "arrow", so each action row shows the drawable stored under
        // that key.
        adapter2 = new SimpleAdapter(
                this,
                getData2(),
                RC.get(ct, "R.layout.devicemanagedetailitem"),
                new String[] { "name", "detail", "arrow" }, new int[] {
                        RC.get(ct, "R.id.name"),
                        RC.get(ct, "R.id.detail"),
                        RC.get(ct, "R.id.imageView1") });
        listView2.setAdapter(adapter2);
        // ItemClickListener2 dispatches by row position, so its cases must follow the row order in
        // getData2.
        listView2.setOnItemClickListener(new ItemClickListener2(this));
        GlobalFunction.setListViewHeightBasedOnChildren(listView2, 0);
    }

    /**
     * Builds five info rows in a fixed order: name, room, id, type and network. MySimpleAdapter
     * relies on name being row 0 and room being row 1. With a null slave the list comes back
     * empty.
     */
    private List<Map<String, Object>> getData() {
        list.clear();
        Map<String, Object> map = new HashMap<String, Object>();

        if (slave != null) {
            map = new HashMap<String, Object>();
            map.put("name", getString(RC.get(ct, "R.string.name")));
            map.put("detail", CameraSlaveHelper.getName(slave));
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("name",
                    getString(RC.get(ct, "R.string.atroom")));

            String roomname = "";
            ArrayList<Room> rooms = slave.getRoom();
            // Rooms are joined with "; " and get no trailing separator: rooms A and B give "A; B",
            // a single room gives just its name, and no rooms gives "--".
            if (rooms.size() == 0)
                roomname += ("" + "--");
            else {
                for (int i = 0; i < rooms.size(); i++) {
                    roomname += (rooms.get(i).getRoom_name());
                    if (i != rooms.size() - 1)
                        roomname += (";" + " ");
                }
            }
            map.put("detail", roomname);

            list.add(map);

            map = new HashMap<String, Object>();
            map.put("name",
                    getString(RC.get(ct, "R.string.deviceid")));
            // The id row shows CameraSlaveHelper.getCameraId, while deletion later uses
            // getDeviceId.
            map.put("detail", CameraSlaveHelper.getCameraId(slave));
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("name",
                    getString(RC.get(ct, "R.string.devicetype")));
            map.put("detail",
                    "" + getString(RC.get(ct, "R.string.camera")));
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("name", getString(RC.get(ct, "R.string.net")));
            // The label comes from NetworkHelper.getNetworkType2 for this context: 0 shows the
            // offline text, 4 the local-network text, and any other value the remote text.
            switch (NetworkHelper.getNetworkType2(this)) {
            case 0:
                map.put("detail",
                        getString(RC.get(ct, "R.string.offline")));
                break;
            case 4:
                map.put("detail",
                        getString(RC.get(ct, "R.string.innet")));
                break;

            default:
                map.put("detail",
                        getString(RC.get(ct, "R.string.remotenet")));
                break;
            }
            list.add(map);

        }
        return list;
    }

    /**
     * Three action rows with empty details and the same arrow; their order (live, playback, alarm)
     * is the order ItemClickListener2 switches on.
     */
    private List<Map<String, Object>> getData2() {
        list2.clear();
        Map<String, Object> map = new HashMap<String, Object>();

        map = new HashMap<String, Object>();
        map.put("name",
                getString(RC.get(ct, "R.string.liveplay")));
        map.put("detail", "");
        map.put("arrow", RC.get(ct, "R.drawable.arrow_gray"));
        list2.add(map);

        map = new HashMap<String, Object>();
        map.put("name",
                getString(RC.get(ct, "R.string.playback")));
        map.put("detail", "");
        map.put("arrow", RC.get(ct, "R.drawable.arrow_gray"));
        list2.add(map);

        map = new HashMap<String, Object>();
        map.put("name", getString(RC.get(ct, "R.string.alarm")));
        map.put("detail", "");
        map.put("arrow", RC.get(ct, "R.drawable.arrow_gray"));
        list2.add(map);
        return list2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitflag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

        // ct is assigned first because every later RC.get call here takes it as an argument.
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_cameramanagedetail"));

        // The three static arrays are refilled before the restart check, so they are set even when
        // the rest of setup is skipped.
        connectionString = new int[] {
                RC.get(ct, "R.string.offline"),
                RC.get(ct, "R.string.innet"),
                RC.get(ct, "R.string.remotenet") };

        functionString = new int[] { RC.get(ct, "R.string.net"),
                RC.get(ct, "R.string.ircontrol"),
                RC.get(ct, "R.string.irlearn"),
                RC.get(ct, "R.string.rfcontrol"),
                RC.get(ct, "R.string.rflearn") };

        stateString = new int[] { RC.get(ct, "R.string.temp"),
                RC.get(ct, "R.string.humi"),
                RC.get(ct, "R.string.switchfun"),
                RC.get(ct, "R.string.signal"),
                RC.get(ct, "R.string.curtainfunction") };
        gC = ((GlobalClass) getApplicationContext());

        // The rest of setup runs only when CheckForRestart returns false; otherwise the layout
        // stays without data or listeners.
        if (gC.CheckForRestart(this) == false) {

            /** 获取接收的参数列表 **/
            Intent intent = this.getIntent();

            parentname = intent.getStringExtra("parentname");
            id = intent.getLongExtra("id", -1);

            // findSlave gets a probe Slave that carries only the id, and the stored device it
            // returns replaces the probe; a null result is handled just below.
            Slave slave_ = new Slave(gC);
            slave_.setId(id);
            slave = gC.getDevicelist().findSlave(slave_);

            /** 如果设备没有找到则直接退回上一个* */
            if (null == slave) {
                // Returning right after finish stops the views from being bound, so InitView and
                // the listeners never run with a null slave.
                this.finish();
                return;
            }

            /** 按钮 * */
            Button bt = (Button) findViewById(RC.get(ct, "R.id.button_edit"));
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the worker has the flag raised, taps do nothing; the flag is cleared
                    // once the worker ends.
                    if (!isDeleting) {
                        new AlertDialog.Builder(
                                CameraManageDetailActivity.this)
                                .setTitle(
                                        getString(RC.get(ct,
                                                "R.string.confirmdelete")))
                                .setIcon(
                                        RC
                                                .get(ct,
                                                        "android.R.drawable.ic_dialog_info"))
                                .setPositiveButton(
                                        getString(RC.get(ct,
                                                "R.string.yes1")),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (slave != null) {

                                                    // The please-wait toast shows here on the UI thread,
                                                    // before the worker starts.
                                                    GlobalFunction
                                                            .pToast(CameraManageDetailActivity.this,
                                                                    getString(RC
                                                                            .get(ct,
                                                                                    "R.string.pleasewait")));

                                                    // The deletion runs off the UI thread; the local
                                                    // list entry is removed only after deleteDevice
                                                    // returns without a BaseException.
                                                    Runnable runner = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            isDeleting = true;
                                                            try {
                                                                // If this call throws, the local removal and finish
                                                                // below are skipped and control moves to the catch.
                                                                EzvizAPI.getInstance()
                                                                        .deleteDevice(
                                                                                CameraSlaveHelper
                                                                                        .getDeviceId(slave));
                                                                gC.getDevicelist()
                                                                        .deleteSlave(
                                                                                slave);
                                                                CameraManageDetailActivity.this
                                                                        .finish();
                                                            } catch (BaseException e) {
                                                                e.printStackTrace();
                                                                // These two error codes are handled like success:
                                                                // the device is still removed from the local list
                                                                // and the screen closes. Any other code leaves the
                                                                // local entry in place.
                                                                if (e.getErrorCode() == 20018
                                                                        || e.getErrorCode() == 10002) {
                                                                    gC.getDevicelist()
                                                                            .deleteSlave(
                                                                                    slave);
                                                                    CameraManageDetailActivity.this
                                                                            .finish();
                                                                } else {
                                                                    // The toast text falls back to the numeric error
                                                                    // code when the exception has no message;
                                                                    // runOnUiThread is needed because this code runs on
                                                                    // the worker thread.
                                                                    final String err = e.getMessage() != null ? e.getMessage()
                                                                            : ("" + e.getErrorCode());
                                                                    CameraManageDetailActivity.this.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            GlobalFunction.pToast(CameraManageDetailActivity.this, err);
                                                                        }
                                                                    });
                                                                }
                                                            }

                                                            // Reached after success and after a caught
                                                            // BaseException, so a failed delete can be tried
                                                            // again from the same screen.
                                                            isDeleting = false;
                                                        }
                                                    };
                                                    // The dialog callback returns at once; the finish
                                                    // call and any error toast come later from the
                                                    // worker.
                                                    new Thread(runner).start();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getString(RC.get(ct,
                                                "R.string.no1")),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).show();
                    }

                }
            });

            TextView tv = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));

            // parentname is also forwarded to live play, so the null case is replaced with the
            // blank default for both uses.
            if (parentname == null) {
                parentname = "      ";
            }

            tv.setText(parentname);
            // The parent-name text and the back button both just close this screen.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CameraManageDetailActivity.this.finish();
                }
            });

            Button bt1 = (Button) findViewById(RC.get(ct, "R.id.button_back"));

            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CameraManageDetailActivity.this.finish();
                }
            });

            /** 初始化界面 * */
            InitView();
        }
    }

    /**
     * SimpleAdapter that also gives rows 0 and 1 an arrow and a click handler on the row view
     * itself; other rows get only the bound name and detail.
     */
    class MySimpleAdapter extends SimpleAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tempView = super.getView(position, convertView, parent);
            // The row's detail view is captured so the rename dialog can change its text in place
            // without rebuilding the list.
            final TextView tv_ontown = (TextView) tempView.findViewById(RC.get(ct, "R.id.detail"));
            final ImageView arrow = (ImageView) tempView.findViewById(RC.get(ct, "R.id.imageView1"));
            final TextView textView2 = (TextView) tempView.findViewById(RC.get(ct, "R.id.textView2"));

            // Row 0 is the name row that getData builds first.
            if (position == 0) {
                arrow.setImageResource(RC.get(ct, "R.drawable.arrow_gray"));
                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The input field starts empty rather than holding the current name.
                        final EditText et = new EditText(
                                CameraManageDetailActivity.this);
                        et.setText("");
                        new AlertDialog.Builder(CameraManageDetailActivity.this)
                                .setTitle(getString(RC.get(ct,
                                        "R.string.inputnametips")))
                                .setIcon(
                                        RC
                                                .get(ct,
                                                        "android.R.drawable.ic_dialog_info"))
                                .setView(et)
                                .setPositiveButton(
                                        getString(RC.get(ct,
                                                "R.string.yes")),
                                        new DialogInterface.OnClickListener() {
                                            // 这里接受了yes的肯定回答，并且完成了
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                String name = et.getText()
                                                        .toString();
                                                // Empty input is ignored. Any other text replaces
                                                // the shown detail at once, is stored on slave
                                                // through CameraSlaveHelper.setName, and then
                                                // slave.update() is called.
                                                if (false == "".equals(name)) {
                                                    tv_ontown.setText(name);
                                                    CameraSlaveHelper.setName(
                                                            slave, name);
                                                    slave.update();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getString(RC.get(ct,
                                                "R.string.no")),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).setCancelable(true).show();

                    }
                });
            } else if (position == 1) {
                // Row 1 is the room row; tapping it opens AddToRoomDialogActivity for this id with
                // type 4.
                arrow.setImageResource(RC.get(ct, "R.drawable.arrow_gray"));

                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                CameraManageDetailActivity.this,
                                AddToRoomDialogActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", 4);
                        // A negative request code means no result comes back to onActivityResult,
                        // so this call does not refresh the room text shown here.
                        startActivityForResult(intent, -1);
                    }
                });

            }

            return tempView;
        }

        public MySimpleAdapter(Context context, List<Map<String, Object>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        private CameraManageDetailActivity activity;

        ItemClickListener(CameraManageDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            HashMap<String, String> hm = (HashMap<String, String>) arg0
                    .getItemAtPosition(arg2);
        }
    }

    /**
     * Holds the activity only to launch screens through it; the positions it handles follow
     * getData2.
     */
    class ItemClickListener2 implements AdapterView.OnItemClickListener {
        private CameraManageDetailActivity activity;

        ItemClickListener2(CameraManageDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            HashMap<String, Object> hm = (HashMap<String, Object>) arg0
                    .getItemAtPosition(arg2);

            // Live play receives this screen's id and parentname, with roomid 0 and shortcut
            // false.
            if (arg2 == 0) { // 直播
                Intent intent = new Intent(getApplication(),
                        RealPlayActivity.class);
                intent.putExtra("shortcut", false);
                intent.putExtra("roomid", 0);
                intent.putExtra("parentname", parentname);
                intent.putExtra("id", id);
                activity.startActivity(intent);

            } else if (arg2 == 1) { // "回放"

                // Playback receives the camera's display name and the camera info from
                // CameraSlaveHelper under the com.videogo extra key.
                Intent intent = new Intent(getApplication(),
                        RemotePlayBackActivity.class);

                intent.putExtra("name", CameraSlaveHelper.getName(slave));
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",
                        CameraSlaveHelper.getCameraInfo(slave));
                activity.startActivity(intent);

            } else if (arg2 == 2) { // "报警消息"

                // Alarm messages receive the same two extras as playback; only the target screen
                // differs.
                Intent intent = new Intent(getApplication(),
                        MessageActivity.class);

                intent.putExtra("name", CameraSlaveHelper.getName(slave));
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",
                        CameraSlaveHelper.getCameraInfo(slave));
                activity.startActivity(intent);

            }
        }
    }
}
