/*
 * Builds a smart task on the master device: one condition (a timer or a sensor trigger) plus an
 * ordered list of actions, then packs them into one byte packet and sends it. The condition comes
 * back from NewSmartTaskSetIfActivity through onActivityResult. Each action is picked in
 * AddSceneSignalActivity but read back in onResume from the shared action state in GlobalClass,
 * which SelectTask arms before launching it. The OK button checks that both parts exist and sends
 * the timer or trigger packet through WIFI_SENT. A broadcast receiver registered in onCreate
 * closes the screen when the device's reply arrives, and finish unregisters it.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.remotedata.TaskEntry;
import com.dalronex.tools.RC;
import com.brinozo.wifidevice.WIFIDeviceService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Screen state is kept in fields between child-activity round trips; the generate methods read it
 * only when OK is pressed, so every field must be set by then.
 */
public class NewSmartTaskActivity extends Activity {
    private SimpleAdapter adapter1;
    private SimpleAdapter adapter2;
    private String[] conditionString;
    Context ct;
    private AnimationDrawable frameanim;
    private GlobalClass gC;
    private ListView listView1;
    private ListView listView2;
    private MessageReceiver receiver;
    /**
     * Sensor identifier from the trigger picker; generateTriggerTaskData copies its first 12
     * bytes, so it must hold at least 12.
     */
    private byte[] sensorSlaveid;
    /**
     * Start time from the timer picker, written as 4 little-endian bytes in the timer packet.
     */
    private int times;
    private String triggerName;
    /**
     * Weekday selection byte, used as the period value only when repeatWhich is 2.
     */
    private byte weekbytestate;
    /**
     * The OK handler builds a timer packet for 0 and a trigger packet for 1; any other value sends
     * nothing.
     */
    int triggerMode = -1;// 触发方式：-1：未选择
    /**
     * repeatWhich selects the period written in the timer packet: 0 gives 0, 1 gives 86400 and 2
     * gives the weekday byte.
     */
    private int repeatWhich = 0, sensorType = 0, sensorEdge = 0;
    /**
     * Written as the address byte, the fifth byte of both packet types.
     */
    private int newtaskaddr = 0xFF;
    private String parentname = "      ";
    private String TAG = "NewSmartTaskActivity";
    /**
     * Actions in execution order; each entry's timeOffset holds the packed master IP until a
     * generate method normalises it.
     */
    ArrayList<TaskEntry> tasks = new ArrayList<TaskEntry>();
    /**
     * Template passed to the TaskEntry constructor for every new action in onResume.
     */
    private RegularTaskValue regularTask = new RegularTaskValue();
    /**
     * Request code of the condition picker; only this code is handled in onActivityResult.
     */
    int REQUEST_IF = 1;
    private int REQUEST_TASK = 2;
    /**
     * Backs listView1 and is cleared before each new condition, so it holds at most one row.
     */
    private List<Map<String, Object>> listmap1 = new ArrayList<Map<String, Object>>();
    /**
     * Backs listView2 and is rebuilt from tasks by getData2, one row per action.
     */
    private List<Map<String, Object>> listmap2 = new ArrayList<Map<String, Object>>();

    // 选择条件
    final void SelectDialog() {
        // The chosen condition returns to onActivityResult under REQUEST_IF.
        Intent intent = new Intent(NewSmartTaskActivity.this,
                NewSmartTaskSetIfActivity.class);
        intent.putExtra("parentname", getString(RC.get(ct, "R.string.task")));
        startActivityForResult(intent, REQUEST_IF);
    }

    // 弹窗选择条件
    private void SelectDialog2() {
        new AlertDialog.Builder(this)
                .setTitle(getString(RC.get(ct, "R.string.selectif")))
                .setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
                .setSingleChoiceItems(conditionString, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (i == 0) {
                            Intent intent = new Intent(
                                    NewSmartTaskActivity.this,
                                    NewSmartTaskSetTimeActivity.class);
                            intent.putExtra("parentname", getString(RC.get(ct, "R.string.task")));
                            startActivityForResult(intent, REQUEST_IF);
                        }
                    }
                }).show();
    }

    // 选择任务
    final void SelectTask() {
        // 进入场景信号选择
        gC.getButtons().getMaction().setIsEnableState(1);
        // The flag set above and this fresh Signal are what onResume looks for on return; the
        // picked action is read from this shared state, not from the activity result.
        Signal signal = new Signal(gC);
        gC.getButtons().getMaction().setSignal(signal);
        Intent intent = new Intent(getApplication(), AddSceneSignalActivity.class);
        intent.putExtra("parentname", getString(RC.get(ct, "R.string.newtask")));
        startActivityForResult(intent, REQUEST_TASK);
    }

    // 发送命令
    final void WIFI_SENT(byte[] dat) {
        // A null packet, as generateTriggerTaskData returns without a sensor id, is dropped
        // silently; otherwise it goes to the master currently selected in the global state.
        if (dat != null) {
            gC.getDevices().SetTask(gC.getState().getMasterNow(), dat);
        }

    }

    // 生成定时任务数据
    final byte[] generateRegularTaskData() {
        // Timer packet layout: 7 header bytes, 4-byte start time, 1 repeat byte, 4-byte period, 21
        // zero bytes (37 in all), then a task count byte and the task records. Multi-byte numbers
        // are little-endian. Precondition: tasks is not empty, which the OK handler checks.
        ArrayList<Byte> lt = new ArrayList<Byte>();
        int i, j;
        Byte m_dat[];
        byte dat[];
        int timenow = 0;
        // 开始生成ST指令
        // 加统一头
        lt.add((byte) 'k');
        lt.add((byte) 'i');
        lt.add((byte) 'w');
        lt.add((byte) 'i');
        // Header so far is the ASCII letters k, i, w, i; then address, a reserved zero and the
        // command byte, 0 for a timer task.
        lt.add((byte) (newtaskaddr));
        lt.add((byte) (0));// 预留字节
        lt.add((byte) (0));// 命令
        // 生成起始时间
        for (i = 0; i < 4; i++) {
            // Low byte first: times 0x00012345 is written as 45 23 01 00.
            lt.add((byte) (times >> (8 * i)));
        }
        // 生成定时周期
        lt.add((byte) repeatWhich);
        if (repeatWhich == 0)
            timenow = 0;
        else if (repeatWhich == 1)
            timenow = 86400;
        else if (repeatWhich == 2)
            timenow = (int) (weekbytestate);// 星期

        // For repeatWhich 1 this writes 86400 as 80 51 01 00.
        for (i = 0; i < 4; i++) {
            lt.add((byte) (timenow >> (8 * i)));
        }

        // 预留21字节
        for (i = 0; i < 21; i++) {
            // Zero padding that brings the fixed part to 37 bytes before the task count.
            lt.add((byte) 0);
        }
        // Any earlier action with the same timeOffset (the same master IP) as the last action gets
        // 0, and so does the last one; others keep their packed IP. With offsets A, B, A, only the
        // first and third become 0. This changes tasks in place.
        int tot = tasks.get(tasks.size() - 1).timeOffset;
        for (i = 0; i < tasks.size() - 1; i++) {
            // 与最后一个任务 timeOffset 相同的任务清零
            if (tasks.get(i).timeOffset == tot)
                tasks.get(i).timeOffset = 0;
        }
        // Must come after the loop, which compares against the last action's original value.
        tasks.get(tasks.size() - 1).timeOffset = 0;
        // 任务个数
        int tt = tasks.size();
        // The count is one byte, so it is meaningful for up to 255 actions.
        lt.add((byte) tt);
        // 任务信息
        for (j = 0; j < tt; j++) {
            TaskEntry ttt = tasks.get(j);
            for (i = 0; i < 4; i++) {
                // Each record: 4-byte timeOffset, type, flags, interval in 0.05 s steps, a 1-byte
                // data length with the data, then a 2-byte extra length with the extra bytes.
                lt.add((byte) (ttt.timeOffset >> (8 * i)));
            }
            lt.add((byte) ttt.type);
            lt.add((byte) ttt.flags);
            lt.add((byte) ttt.interval);
            // Data holds the display text built in onResume, so its length is written as a single
            // byte.
            lt.add((byte) (ttt.data.length));
            dat = ttt.data;
            for (i = 0; i < dat.length; i++)
                lt.add((byte) dat[i]);
            // Extra holds the raw signal bytes, hence a 2-byte little-endian length; 300 bytes is
            // written as 2C 01.
            for (i = 0; i < 2; i++)
                lt.add((byte) (ttt.extra.length >> (8 * i)));
            dat = ttt.extra;
            for (i = 0; i < dat.length; i++)
                lt.add((byte) dat[i]);
        }

        // Unboxes the Byte list into the byte array that SetTask takes.
        m_dat = lt.toArray(new Byte[0]);
        dat = new byte[m_dat.length];
        for (i = 0; i < dat.length; i++)
            dat[i] = (byte) m_dat[i];
        Log.d(TAG, "lt size:" + dat.length);
        return dat;
    }

    // 生成感应触发任务数据
    final byte[] generateTriggerTaskData() {
        // Trigger packet layout: 7 header bytes with command 1, sensor type, sensor edge, 4 zero
        // bytes, a 12-byte sensor id and 12 zero bytes (37 in all), followed by the same task
        // count and task records as the timer packet.
        ArrayList<Byte> lt = new ArrayList<Byte>();
        int i, j;
        Byte m_dat[];
        byte dat[];
        // 开始生成ST指令
        // 加统一头
        lt.add((byte) 'k');
        lt.add((byte) 'i');
        lt.add((byte) 'w');
        lt.add((byte) 'i');
        lt.add((byte) (newtaskaddr));
        lt.add((byte) (0));// 预留字节
        // Command byte 1 marks a trigger task, as 0 marks a timer task.
        lt.add((byte) (1));// 命令
        lt.add((byte) (sensorType));
        lt.add((byte) (sensorEdge));
        // 预留4字节
        for (i = 0; i < 4; i++) {
            lt.add((byte) 0);
        }
        // Without a sensor id the method returns null, which WIFI_SENT ignores, so OK then sends
        // nothing.
        if (sensorSlaveid == null)
            return null;
        // Reads indexes 0 to 11 of the sensor id.
        for (i = 0; i < 12; i++) {
            lt.add((byte) sensorSlaveid[i]);
        }
        // 预留12字节
        for (i = 0; i < 12; i++) {
            lt.add((byte) 0);
        }

        // Same timeOffset normalisation as in the timer packet, also changing tasks in place.
        int tot = tasks.get(tasks.size() - 1).timeOffset;
        for (i = 0; i < tasks.size() - 1; i++) {
            // 与最后一个任务 timeOffset 相同的任务清零
            if (tasks.get(i).timeOffset == tot)
                tasks.get(i).timeOffset = 0;
        }
        tasks.get(tasks.size() - 1).timeOffset = 0;
        // 任务个数
        int tt = tasks.size();
        // Task count and records follow the layout of generateRegularTaskData.
        lt.add((byte) tt);
        // 任务信息
        for (j = 0; j < tt; j++) {
            TaskEntry ttt = tasks.get(j);
            for (i = 0; i < 4; i++) {
                lt.add((byte) (ttt.timeOffset >> (8 * i)));
            }
            lt.add((byte) ttt.type);
            lt.add((byte) ttt.flags);
            lt.add((byte) ttt.interval);
            lt.add((byte) (ttt.data.length));
            dat = ttt.data;
            for (i = 0; i < dat.length; i++)
                lt.add((byte) dat[i]);
            for (i = 0; i < 2; i++)
                lt.add((byte) (ttt.extra.length >> (8 * i)));
            dat = ttt.extra;
            for (i = 0; i < dat.length; i++)
                lt.add((byte) dat[i]);
        }

        m_dat = lt.toArray(new Byte[0]);
        dat = new byte[m_dat.length];
        for (i = 0; i < dat.length; i++)
            dat[i] = (byte) m_dat[i];
        Log.d(TAG, "lt size:" + dat.length);
        return dat;
    }

    final void getData2() {
        // Rebuilds every action row from tasks, so it must run after any change to tasks or to an
        // interval.
        listmap2.clear();
        for (int i = 0; i < tasks.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map = new HashMap<String, Object>();
            map.put("imageView_icon",
                    RC.get(ct, "R.drawable.task_event_80x80"));
            // The name is the data bytes decoded back into text, as "detail-name" built in
            // onResume.
            map.put("textView_name", new String(tasks.get(i).data));
            DecimalFormat df = new DecimalFormat("0.00 ");// 格式化小数
            // Interval counts 0.05 s steps: 40 shows as ": 2.00 s".
            map.put("textView_time", ": " + df.format(0.05 * tasks.get(i).interval) + "s");

            // Unpacks timeOffset high byte first, reversing the packing in onResume, so 0xC0A8010A
            // shows as 192.168.1.10.
            int tt = tasks.get(i).timeOffset;
            map.put("textView_repeat",
                    " " + new StringBuilder(String.valueOf((tt >> 24) & 0xFF)).append(".")
                            .append((tt >> 16) & 0xFF).append(".")
                            .append((tt >> 8) & 0xFF).append(".")
                            .append((tt >> 0) & 0xFF)
                            .toString());
            listmap2.add(map);
        }

        // The height is recomputed after the data change so the whole list shows.
        adapter2.notifyDataSetChanged();
        GlobalFunction.setListViewHeightBasedOnChildren(listView2, 0);
        // 设置动作间延时监听
        listView2.setOnItemClickListener(new ItemClickListener22(this));
    }

    /**
     * Opens a dialog to edit the delay of the clicked action, holding the activity to reach tasks
     * and to redraw rows.
     */
    static class ItemClickListener22 implements AdapterView.OnItemClickListener {
        private final NewSmartTaskActivity activity;

        ItemClickListener22(NewSmartTaskActivity activity) {
            this.activity = activity;
        }

        // listview中点击按键弹出对话框
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            Log.d("vz", "arg2:" + position); // 被点击的选项的下标
            final EditText text = new EditText(activity);
            DecimalFormat df = new DecimalFormat("0.00 ");// 格式化小数
            // Prefills the current delay in seconds, as shown in the row.
            text.setText(df.format(0.05 * activity.tasks.get(position).interval));
            text.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(RC.get(activity.ct, "R.string.setdelay")))
                    .setIcon(RC.get(activity.ct, "android.R.drawable.ic_dialog_info"))
                    .setView(text)
                    .setPositiveButton(activity.getString(RC.get(activity.ct, "R.string.yes")),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.dismiss();
                                    String temp = text.getText().toString();
                                    // An empty field leaves the interval unchanged.
                                    if (!"".equals(temp)) {

                                        // Starts at 1 s, kept when parsing fails or the value is
                                        // negative, so such input gives an interval of 20.
                                        double tt = 1;
                                        try {
                                            // A comma is accepted as the decimal mark: "1,5"
                                            // parses as 1.5.
                                            tt = Double.parseDouble(temp.replace(',', '.'));
                                            if (tt < 0)
                                                tt = 1;
                                        } catch (Exception e) {
                                        }

                                        // Converts seconds to 0.05 s steps, truncating and capped
                                        // at 255: 2 s gives 40 and 0.07 s gives 1.
                                        activity.tasks.get(position).interval = Math.min((int) (tt / 0.05 + 1e-9), 255);
                                        // Redraws the rows so the new delay shows at once.
                                        activity.getData2();
                                    }
                                }
                            })
                    .setNegativeButton(activity.getString(RC.get(activity.ct, "R.string.no")), null)
                    .show();
        }
    }

    /**
     * Binds both lists; item_taskif rows show the condition and item_tasktask rows show actions,
     * using the same four keys.
     */
    private void viewInit() {
        listView1 = (ListView) findViewById(RC
                .get(ct, "R.id.listView1"));
        listView2 = (ListView) findViewById(RC
                .get(ct, "R.id.listView2"));
        // Keys map to views in array order: imageView_icon to R.id.imageView_icon and so on.
        adapter1 = new SimpleAdapter(
                this,
                listmap1,
                RC.get(ct, "R.layout.item_taskif"),
                new String[] { "imageView_icon", "textView_name", "textView_time",
                        "textView_repeat" },
                new int[] { RC.get(ct, "R.id.imageView_icon"),
                        RC.get(ct, "R.id.textView_name"), RC.get(ct, "R.id.textView_time"),
                        RC.get(ct, "R.id.textView_repeat") });
        listView1.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
        listView1.setAdapter(adapter1);

        // The adapter keeps a reference to listmap2, so getData2 refills that list instead of
        // replacing it.
        adapter2 = new SimpleAdapter(
                this,
                listmap2,
                RC.get(ct, "R.layout.item_tasktask"),
                new String[] { "imageView_icon", "textView_name", "textView_time",
                        "textView_repeat" },
                new int[] { RC.get(ct, "R.id.imageView_icon"),
                        RC.get(ct, "R.id.textView_name"), RC.get(ct, "R.id.textView_time"),
                        RC.get(ct, "R.id.textView_repeat") });
        listView2.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
        listView2.setAdapter(adapter2);
        // 设置动作间延时监听
        listView2.setOnItemClickListener(new ItemClickListener22(this));
    }

    /**
     * Listens for WIFI service broadcasts and closes the screen on the reply described in
     * onReceive.
     */
    public static class MessageReceiver extends BroadcastReceiver {
        private final NewSmartTaskActivity activity;

        public MessageReceiver(NewSmartTaskActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(WIFIDeviceService.WIFIBroadCastOutStr)) {
                byte[] recedat = null;
                // Only received-data commands, local or remote, are examined.
                int mcm = arg1.getIntExtra("cmd", -1);
                if (mcm == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA
                        .ordinal() ||
                        mcm == WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_REMOTE_DATA
                                .ordinal()) {
                    recedat = arg1.getByteArrayExtra("DATA");
                    int cmd = arg1.getByteExtra("Cmd", (byte) 0);
                    // A reply with Cmd 0x12, at least 4 data bytes and 's' as the first byte
                    // closes the screen.
                    if (cmd == 0x12 && recedat != null && recedat.length >= 4) {
                        if (recedat[0] == 's') {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    // 定义一个继承SimpleAdapter的类
    static class MySimpleAdapter extends SimpleAdapter {
        private final NewSmartTaskActivity activity;

        public MySimpleAdapter(NewSmartTaskActivity activity, Context context,
                List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);

            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);// 调用父类的getView方法
            // 以下代码获取View中的TextView等控件
            TextView detail = (TextView) view.findViewById(RC
                    .get(activity.ct, "R.id.detail"));

            ImageView image = (ImageView) view.findViewById(RC.get(activity.ct,
                    "R.id.imageView1"));
            TextView name = (TextView) view.findViewById(RC.get(activity.ct,
                    "R.id.textView2"));
            return view;
        }
    }

    /**
     * Cleans up after the normal finish; receiver is set to null so later calls do not unregister
     * it twice, which Android rejects with an exception.
     */
    @Override
    public void finish() {
        super.finish();

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Clears the picked signal data from the shared action state so it is not left there after
        // this screen closes.
        if (gC.getButtons().getMaction().getSignal() != null)
            gC.getButtons().getMaction().getSignal().setSignal_data(null);
    }

    /**
     * Handles only the condition picker; actions come back through onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // No result Intent means nothing was chosen, and the previous condition stays.
        if (data == null)
            return;

        // Results for REQUEST_TASK fall through here unused.
        if (requestCode == REQUEST_IF) {
            // A missing extra counts as 0, the timer case.
            triggerMode = data.getIntExtra("triggerMode", 0);
            if (triggerMode == 0) {
                times = data.getIntExtra("times", 0);
                repeatWhich = data.getIntExtra("repeatWhich", 0);
                weekbytestate = data.getByteExtra("weekbytestate", (byte) 0);
                // Replaces any earlier condition, so only the latest choice is shown and sent.
                listmap1.clear();
                Map<String, Object> map = new HashMap<String, Object>();
                map = new HashMap<String, Object>();
                map.put("imageView_icon",
                        RC.get(ct, "R.drawable.task_timer_80x80"));
                map.put("textView_name", getString(RC.get(ct, "R.string.tasktime")));
                map.put("textView_time",
                        new StringBuilder(String.valueOf(getString(RC.get(ct, "R.string.time")))).append(":")
                                .append(data.getStringExtra("timesStr"))
                                .toString());
                map.put("textView_repeat",
                        new StringBuilder(
                                String.valueOf(getString(RC.get(ct, "R.string.repeat"))))
                                .append(":")
                                .append(data.getStringExtra("periodStr"))
                                .toString());
                listmap1.add(map);
                adapter1.notifyDataSetChanged();
                GlobalFunction.setListViewHeightBasedOnChildren(listView1, 0);
            } else {
                // Any mode other than 0 is read as a sensor trigger, and the OK handler sends it
                // only for mode 1.
                sensorType = data.getIntExtra("sensorType", 0);
                sensorEdge = data.getIntExtra("sensorEdge", 0);
                // May be null; generateTriggerTaskData then returns null.
                sensorSlaveid = data.getByteArrayExtra("sensorSlaveid");
                triggerName = data.getStringExtra("triggerName");
                listmap1.clear();
                Map<String, Object> map = new HashMap<String, Object>();
                map = new HashMap<String, Object>();
                map.put("textView_time", triggerName);
                map.put("imageView_icon",
                        RC.get(ct, "R.drawable.kt1_120x120"));
                listmap1.add(map);
                adapter1.notifyDataSetChanged();
                GlobalFunction.setListViewHeightBasedOnChildren(listView1, 0);
            }
        }
    }

    /**
     * Registers the receiver before the restart check so finish can always unregister it, then
     * wires the header, OK and picker views and calls viewInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ct = this;// 保存当前上下文
        setContentView(RC.get(ct, "R.layout.layout_new_smarttask"));
        conditionString = new String[] { getString(RC.get(ct, "R.string.tasktime")),
                getString(RC.get(ct, "R.string.tasktrigger")) };
        // 注册广播接受机制
        IntentFilter intentFilter = new IntentFilter();
        // The filter created on the line above is replaced by this one before use.
        receiver = new MessageReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter
                .addAction(WIFIDeviceService.WIFIBroadCastOutStr);
        registerReceiver(receiver, intentFilter);
        parentname = this.getIntent().getStringExtra("parentname");
        gC = (GlobalClass) ct.getApplicationContext();// 获取全局变量的值
        // If the app was rebuilt after being killed, setup stops here and no views are wired.
        if (gC.CheckForRestart(this))// 判断程序是否在内存中暂时性被回收了
            return;
        TextView name = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
        // Falls back to blank spaces when the caller sent no label.
        if (parentname == null)
            parentname = "      ";
        name.setText(parentname);
        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button bt = (Button) findViewById(RC.get(ct, "R.id.button_back"));
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView ok = (TextView) findViewById(RC.get(ct, "R.id.textView_ok"));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks condition first, then actions, showing one hint per press.
                if (triggerMode == -1) {
                    GlobalFunction.sToast(NewSmartTaskActivity.this,
                            getString(RC.get(ct, "R.string.selectiftips")));
                } else if (tasks.size() == 0)
                    GlobalFunction
                            .sToast(NewSmartTaskActivity.this, getString(RC.get(ct, "R.string.selecttasktips")));
                else {
                    // Each press builds and sends a new packet; the screen stays open until the
                    // reply arrives in MessageReceiver.
                    if (triggerMode == 0) {
                        WIFI_SENT(generateRegularTaskData());
                    } else if (triggerMode == 1) {
                        WIFI_SENT(generateTriggerTaskData());
                    }

                }
            }
        });
        // The arrow's background must be an AnimationDrawable for this cast.
        frameanim = (AnimationDrawable) ((ImageView) findViewById(RC
                .get(ct, "R.id.imageView_arrow1"))).getBackground();
        frameanim.start();

        ImageView imageView = (ImageView) findViewById(RC
                .get(ct, "R.id.imageView_if"));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectDialog();
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(RC
                .get(ct, "R.id.linearLayout1"));
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectDialog();
            }
        });
        ImageView imageView2 = (ImageView) findViewById(RC
                .get(ct, "R.id.imageView_then"));
        imageView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectTask();
            }
        });
        LinearLayout linearLayout2 = (LinearLayout) findViewById(RC.get(ct,
                "R.id.linearLayout2"));
        linearLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectTask();
            }
        });

        viewInit();
    }

    /**
     * Statistics page hook paired with onResume.
     */
    @Override
    protected void onPause() {
        /**
         * 页面埋点
         */
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Runs after returning from the action picker; when SelectTask armed the shared flag, the
     * picked signal is appended as a new action.
     */
    @Override
    protected void onResume() {
        /**
         * 页面埋点
         */
        super.onResume();
        StatService.onResume(this);
        // Records this screen as the current context in the global state.
        gC.getState().setContextNow(this);

        try {
            // A nonzero flag means the action picker was opened from here; it is reset to 0 below
            // whether or not a signal was picked.
            if (gC.getButtons().getMaction().getIsEnableState() != 0) {
                Signal maction = gC.getButtons().getMaction().getSignal();
                if (maction.getSignal_data() != null) {

                    if (tasks.size() == 0) {
                        // 第一个任务

                        TaskEntry temp = new TaskEntry(
                                Objects.requireNonNull(regularTask));
                        // Packs the master IP big-endian into timeOffset, the value getData2 shows
                        // and the generate methods compare.
                        byte[] maddRess = GlobalFunction.ipToBytesByReg(maction
                                .getSlave().getMaster().getMaster_ip());
                        int ttt = (maddRess[3] & 0xff) + ((maddRess[2] & 0xff) << 8)
                                + ((maddRess[1] & 0xff) << 16);
                        ttt += ((maddRess[0] & 0xff) << 24);
                        temp.timeOffset = ttt;
                        temp.type = 0;
                        temp.data = new StringBuilder()
                                .append(maction.getSignal_detail()).append("-")
                                .append(maction.getSignal_name()).toString()
                                .getBytes();
                        // A copy of the signal bytes, so clearing the shared signal later does not
                        // change this action.
                        temp.extra = maction.getSignal_data().clone();
                        tasks.add(temp);
                    } else {
                        // 其它任务,加到列表

                        TaskEntry temp = new TaskEntry(
                                Objects.requireNonNull(regularTask));

                        byte[] maddRess = GlobalFunction.ipToBytesByReg(maction
                                .getSlave().getMaster().getMaster_ip());
                        int ttt = (maddRess[3] & 0xff) + ((maddRess[2] & 0xff) << 8)
                                + ((maddRess[1] & 0xff) << 16);
                        ttt += ((maddRess[0] & 0xff) << 24);
                        temp.timeOffset = ttt;
                        temp.type = 0;
                        temp.data = new StringBuilder()
                                .append(maction.getSignal_detail()).append("-")
                                .append(maction.getSignal_name()).toString()
                                .getBytes();
                        temp.extra = maction.getSignal_data().clone();
                        tasks.add(temp);

                    }

                }
                // Reset so a later resume, such as after the condition picker, does not append the
                // action again; the list is then redrawn.
                gC.getButtons().getMaction().setIsEnableState(0);
                getData2();
            }
        } catch (Exception e) {
            Log.d(TAG, "onResume:" + e.toString());
        }

    }

}
