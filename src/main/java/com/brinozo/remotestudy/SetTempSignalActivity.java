/*
 * Records one signal from the device for each option label of a button type and keeps each capture
 * in RfStudyData. The label sets are modes, fan speeds, sweep, light, power, or the temperatures
 * 16–30°C. A background StudyTempThread requests and polls each capture and checks it against the
 * first capture's frame length and encoded size. On a timeout or mismatch it blocks in
 * FailDialogShow while the main thread shows a retry or give-up dialog. All UI work goes through
 * myHandler message codes, and code 20 copies the captures into the matching ButtonDataBase
 * entry's sub-buttons, while list rows can replay one capture and re-record that single slot
 * through NormalStudy.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetTempSignalActivity extends Activity {
  Context ct;

  /**
   * Taken from the "Type" extra: it picks the label set in GetStringArray and, when 2 or more, the
   * ButtonDataBase entry to update by id.
   */
  private int BtId = 0;
  private String BtName;
  /**
   * Rows shown by the adapter, each map holding "ButtonName" and "ButtonData"; the adapter is
   * built over this same list object, so it is cleared and refilled in place before each
   * notifyDataSetChanged.
   */
  List<Map<String, Object>> BtList = new ArrayList<>();

  /**
   * Label set for the current button type; its length sets how many signals the session captures
   * and how many sub-buttons are written.
   */
  String[] ArrayShow;
  private String[] modelArrayShow;
  private String[] speedArrayShow;
  private String[] lightArrayShow;
  private String[] powerArrayShow;
  private String[] sweepArrayShow;
  private String[] tempratureArrayShow;

  MySimpleAdapter adapter;

  private View myview;
  private Toast toast = null;
  Toast ptoast = null;
  private Vibrator vibrator;
  /**
   * Count of 200 ms polls made by NormalStudy; the single capture is reported as failed when it
   * reaches 25.
   */
  int TimeCount = 0;

  /**
   * Slot that NormalStudy re-records; message 21 stores the new capture there.
   */
  int NormalStudyI = 0;
  /**
   * Written by the dialog buttons on the main thread and read by the study thread while it sleeps,
   * hence volatile.
   */
  volatile int StudyContinueFlag = 0;  // 0-正常  1-取消  2-继续
  /**
   * Extra text for the next failure dialog title; FailDialogShow clears it after posting.
   */
  private String FailReason = null;

  AlertDialog dialog = null;

  GlobalClass gC;

  private ListView listView;

  private FileOperate foperate;

  /**
   * Colour matrix that doubles each red, green and blue channel and adds 2, leaving alpha as is,
   * so a pressed background looks brighter.
   */
  public static final float[] BT_SELECTED =
      new float[]{
          2, 0, 0, 0, 2,
          0, 2, 0, 0, 2,
          0, 0, 2, 0, 2,
          0, 0, 0, 1, 0
      };
  public static final float[] BT_NOT_SELECTED =
      new float[]{
          1, 1, 1, 1, 1,
          1, 1, 1, 1, 1,
          1, 1, 1, 1, 1,
          1, 1, 1, 1, 1
      };

  /**
   * One captured payload per label; 15 slots match the largest label set, the fifteen
   * temperatures. RfStudyDataCheck marks the slots the user confirmed after replaying them.
   */
  byte[][] RfStudyData = new byte[15][];
  boolean[] RfStudyDataCheck = new boolean[15];

  ThresholdCodec air;

  /**
   * Blocks the calling thread until the user answers, so it must run off the main thread: the
   * dialog is built by myHandler on the main thread and could never appear if that thread slept
   * here. It polls every 200 ms; starting from 50, the 51st decrement goes below zero, so after
   * about 10.2 s with no answer message 11 dismisses the dialog and 1, give up, is returned. Retry
   * returns 2.
   */
  final int FailDialogShow() {
    Message msgMsg = new Message();
    msgMsg.what = 10;
    msgMsg.obj = FailReason;
    FailReason = null;
    myHandler.sendMessage(msgMsg);
    StudyContinueFlag = 0;
    int LoopStudyCount = 50;
    while (StudyContinueFlag == 0) {
      try {
        Thread.sleep(200);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (--LoopStudyCount < 0) {
        myHandler.sendEmptyMessage(11);
        StudyContinueFlag = 1;
        break;
      }
    }
    return StudyContinueFlag;
  }

  // Selects the labels shown for the given button type
  private void GetStringArray(int type) {
    // Type codes 53 to 58 each select one label array; any other code leaves ArrayShow as it was,
    // which is null on the first call.
    switch (type) {
      case 53:
        ArrayShow = modelArrayShow;
        break;
      case 54:
        ArrayShow = speedArrayShow;
        break;
      case 55:
        ArrayShow = sweepArrayShow;
        break;
      case 56:
        ArrayShow = lightArrayShow;
        break;
      case 57:
        ArrayShow = powerArrayShow;
        break;
      case 58:
        ArrayShow = tempratureArrayShow;
        break;
    }
  }

  /**
   * Re-records the single slot pos on the main thread: buttons are locked, the record command is
   * sent, and a Handler polls every 200 ms. The 25th poll that still finds no complete record
   * reports failure, about 5 s in. On success message 21 stores the payload into slot pos before
   * message 20 writes all slots to the button, since myHandler handles them in the order sent.
   */
  final void NormalStudy(final int pos) {
    // A slave state of 0 shows the not-connected tip and records nothing.
    if (gC.getState().getSlaveNow().getSlave_state() == 0) {
      sToast(getString(RC.get(ct,"R.string.notconnecttips")));
    } else {
      if (gC.getButtons().isStudyEnableFlag()) {
        NormalStudyI = pos;
        Log.d("vz", "normalstudy");
        TimeCount = 0;
        SetButtonState(false);
        gC.getDevices().SetRecordDataFlag(false);
        gC.getDevices().SendRecCmd(gC.getButtons().getmBd().getmSignalType(),
            gC.getButtons().getmBd().getmFreq());
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            if (!gC.getDevices().GetRecordData().complete) {
              TimeCount++;
              if (TimeCount < 25) {
                Message msgMsg = new Message();
                msgMsg.what = 1;
                msgMsg.obj = getString(RC.get(ct,"R.string.studytips"));
                myHandler.sendMessage(msgMsg);
                handler.postDelayed(this, 200);
              } else {
                Message msgMsg = new Message();
                msgMsg.what = 1;
                msgMsg.obj = getString(RC.get(ct,"R.string.studyfailtips"));
                myHandler.sendMessage(msgMsg);
                SetButtonState(true);
              }
            } else {
              Message msgMsg = new Message();
              msgMsg.what = 1;
              msgMsg.obj = getString(RC.get(ct,"R.string.studysuccesstips"));
              myHandler.sendMessage(msgMsg);
              SetButtonState(true);
              gC.getDevices().SetRecordDataFlag(false);
              myHandler.sendEmptyMessage(21);
              myHandler.sendEmptyMessage(20);
            }
          }
        }, 200);
      }
    }
  }

  /**
   * Shown after a slot was replayed: confirming puts a check on that row, retrying clears the
   * check and records the slot again through NormalStudy.
   */
  final void RedoStudy(final int pos) {
    new AlertDialog.Builder(this)
        .setTitle(getString(RC.get(ct,"R.string.testdatatips")))
        .setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
        .setPositiveButton(
            getString(RC.get(ct,"R.string.correctstudy")),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                RfStudyDataCheck[pos] = true;
                adapter.notifyDataSetChanged();
              }
            })
        .setNegativeButton(
            getString(RC.get(ct,"R.string.retrystudy")),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                RfStudyDataCheck[pos] = false;
                NormalStudy(pos);
              }
            })
        .setCancelable(true)
        .show();
  }

  /**
   * Starts the full capture on a new StudyTempThread. If the slave state is 0, it instead shows a
   * toast and vibrates for 20 ms, and it does nothing while the study-enable flag is off.
   * SetButtonState(false) clears that flag right after the thread starts, so a second tap cannot
   * start another thread.
   */
  final void RfTempStudy() {
    if (gC.getState().getSlaveNow().getSlave_state() == 0) {
      sToast(getString(RC.get(ct,"R.string.notconnecttips")));
      vibrator.vibrate(20);
    } else {
      if (gC.getButtons().isStudyEnableFlag()) {
        StudyTempThread studyTempThread = new StudyTempThread(this);
        studyTempThread.start();
        SetButtonState(false);
      }
    }
  }

  /**
   * Locks or unlocks the set and cancel buttons together with the study-enable flag; while locked,
   * onKeyDown swallows keys and RfTempStudy and NormalStudy do nothing.
   */
  final void SetButtonState(boolean flag) {
    Button btn_set = (Button) findViewById(RC.get(ct,"R.id.button_set"));
    Button btn_cancel = (Button) findViewById(RC.get(ct,"R.id.button_cancel"));
    btn_set.setClickable(flag);
    btn_cancel.setClickable(flag);
    gC.getButtons().setStudyEnableFlag(flag);
  }

  /**
   * Applies the "SpinnerScreen" preference: 0 locks portrait and turns the system auto-rotate
   * setting off, 1 uses reverse portrait and turns it on, any other value changes nothing.
   */
  private void SetScreen() {
    switch (getSharedPreferences("RfController", MODE_PRIVATE).
        getInt("SpinnerScreen", 0)) {
      case 0: // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Settings.System.putInt(getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 0);
        break;
      case 1:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        Settings.System.putInt(getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 1);
        break;
      default:
        break;
    }
  }

  /**
   * Copies every captured slot into the matching ButtonDataBase entry, appending a new entry when
   * none matches, and rebuilds BtList from the stored values. Sub-buttons whose slot was never
   * captured keep whatever data they already had.
   */
  final void SetTempIRData() {
    int TmpID = BtId;
    String TmpName = BtName;
    ArrayList<ButtonDataBase> TmpList = gC.getButtons().getmBd().getmBdbList();
    int i;
    boolean flag = false;
    for (i = 0; i < TmpList.size(); i++) {
      ButtonDataBase bdb = TmpList.get(i);
      // ids from 2 up are matched by id, lower ones by name
      if (TmpID >= 2) {
        if (bdb.getId() == TmpID) {
          flag = true;
          break;
        }
      } else {
        if (bdb.getName() != null)
          if (bdb.getName().equals(TmpName)) {
            flag = true;
            break;
          }
      }
    }
    // When the loop ends without a match, i equals the list size, so it is set to -1 to mean not
    // found.
    if (!flag)
      i = -1;
    ButtonDataBase bdb;
    if (i < 0) {
      bdb = new ButtonDataBase(gC);
      TmpList.add(bdb);
    } else {
      bdb = TmpList.get(i);
    }

    // Stores the latest record's timestamp as the button's frequency, the value later read by
    // getmFreq and passed to SendRecCmd.
    gC.getButtons().getmBd().setmFreq(gC.getDevices().GetRecordData().timestamp);
    bdb.setId(TmpID);
    bdb.setName(TmpName);
    ArrayList<ButtonDataBase.SubButtonValue> TmpSubbdbList = bdb.getSubBvList();
    // A sub-button list of another size is rebuilt with one "no data" placeholder per label, so
    // indexes 0 to ArrayShow.length - 1 exist for the loop below; a list of the right size is
    // reused.
    if (TmpSubbdbList.size() != ArrayShow.length) {
      TmpSubbdbList.clear();
      for (int j = 0; j < ArrayShow.length; j++) {
        ButtonDataBase.SubButtonValue sbv = bdb.new SubButtonValue();
        sbv.id = j;
        sbv.name = "no data";
        TmpSubbdbList.add(sbv);
      }
    }
    BtList.clear();
    for (int j = 0; j < ArrayShow.length; j++) {
      TmpSubbdbList.get(j).id = j;
      TmpSubbdbList.get(j).name = ArrayShow[j];
      if (RfStudyData[j] != null) {
        // Cloned so the sub-button holds its own copy of the bytes, apart from RfStudyData.
        TmpSubbdbList.get(j).data = RfStudyData[j].clone();
        Map<String, Object> map = new HashMap<>();
        map = new HashMap<>();
        map.put("ButtonName", TmpSubbdbList.get(j).name);
        // Row text is the encoded size, a slash, then the extracted frame length.
        map.put("ButtonData", air.encodedSize(TmpSubbdbList.get(j).data) + "/"
            + air.extractFrame(TmpSubbdbList.get(j).data).length);
        BtList.add(map);
      }
    }
  }

  /**
   * Rebuilds the rows from RfStudyData alone, one per captured slot in label order, without
   * touching the button store.
   */
  final void ShowTempIRData() {
    Map<String, Object> map;
    BtList.clear();
    for (int i = 0; i < ArrayShow.length; i++) {
      if (RfStudyData[i] != null) {
        map = new HashMap<>();
        map.put("ButtonName", ArrayShow[i]);
        map.put("ButtonData", air.encodedSize(RfStudyData[i]) + "/"
            + air.extractFrame(RfStudyData[i]).length);
        BtList.add(map);
      }
    }
  }

  /**
   * Hands the adapter the live BtList, which is why the code refills that list instead of
   * replacing it.
   */
  private List<Map<String, Object>> getData() {
    return BtList;
  }

  /**
   * Progress toast reused between calls; when first made, a spinner is inserted ahead of its text.
   * An empty message hides it, which the thread uses before opening a failure dialog.
   */
  final void pToast(String Msg) {
    if (ptoast == null) {
      ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
      ptoast.setGravity(Gravity.CENTER, 0, 0);
      LinearLayout toastView = (LinearLayout) ptoast.getView();
      ProgressBar pb = new ProgressBar(getApplicationContext());
      toastView.addView(pb, 0);
    } else {
      ptoast.setText(Msg);
    }
    if ("".equals(Msg)) {
      ptoast.cancel();
    } else {
      ptoast.show();
    }
    ptoast.setGravity(Gravity.CENTER, 0, 0);
  }

  /**
   * Plain centred toast reused between calls. Texts shorter than 8 characters get five spaces on
   * each side, so "OK" becomes "     OK     ", and an empty text cancels the toast.
   */
  final void sToast(String InMsg) {
    String ShowMsg = InMsg;
    if (InMsg.length() < 8) {
      ShowMsg = "     " + InMsg + "     ";
    }
    if (toast == null) {
      toast = Toast.makeText(getApplicationContext(), ShowMsg, Toast.LENGTH_SHORT);
    } else {
      toast.setText(ShowMsg);
    }
    if (InMsg.equals("")) {
      toast.cancel();
    } else {
      toast.show();
    }
    toast.setGravity(Gravity.CENTER, 0, 0);
  }

  /**
   * Created while the activity is built on the main thread, so every message runs there. The codes
   * are: 1 progress toast, 2 plain toast, 10 failure dialog, 11 dismiss it, 20 save to the button,
   * 21 store one capture.
   */
  Handler myHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              pToast((String) msg.obj);
              break;
            case 2:
              sToast((String) msg.obj);
              break;
            case 10: /* show retry / give-up dialog */
              // Not cancellable, so only the buttons end the wait in FailDialogShow: retry sets
              // the flag to 2, give up sets it to 1. msg.obj, the failure reason, is appended to
              // the title.
              dialog =
                  new AlertDialog.Builder(SetTempSignalActivity.this)
                      .setTitle(
                          getString(RC.get(ct,"R.string.studyfailtips2"))
                              + ((msg.obj == null) ? " " : msg.obj))
                      .setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
                      .setPositiveButton(
                          getString(RC.get(ct,"R.string.retry")),
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                              StudyContinueFlag = 2;
                            }
                          })
                      .setNegativeButton(
                          getString(RC.get(ct,"R.string.giveup")),
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                              StudyContinueFlag = 1;
                            }
                          })
                      .setCancelable(false)
                      .show();
              break;
            case 11:
              if (dialog != null) {
                dialog.dismiss();
              }
              break;
            case 20: /* send IR data to buttons list */
              SetButtonState(true);
              SetTempIRData();
              adapter.notifyDataSetChanged();
              // When VERSION_CONTROL is VERSION_CONTROL_DG the layout was hidden in onCreate, so
              // saving also marks the study button and closes the activity.
              if (GlobalFunction.VERSION_CONTROL == GlobalFunction.VERSION_CONTROL_DG) {
                if (gC.getButtons().getStudykwButton() != null)
                  gC.getButtons().getStudykwButton().SetBackgroundState(true);
                finish();
              }
              break;
            case 21: /* add data to list */
              // Index is checked before writing; the payload is cloned so the slot keeps its own
              // copy.
              if (NormalStudyI >= 0 && NormalStudyI < RfStudyData.length) {
                RfStudyData[NormalStudyI] = gC.getDevices().GetRecordData().payload.clone();
                ShowTempIRData();
                adapter.notifyDataSetChanged();
              }
              break;
            default:
              break;
          }
          super.handleMessage(msg);
        }
      };

  /**
   * Captures every label in order; sleeps and the wait in FailDialogShow happen here so the main
   * thread stays free for toasts and dialogs.
   */
  class StudyTempThread extends Thread {
    StudyTempThread(SetTempSignalActivity activity) {
      super();
    }

    public void run() {
      int i, j;
      // Each pass records slot i; a retry decrements i so the loop's increment lands on the same
      // slot again.
      for (i = 0; i < ArrayShow.length; i++) {
        try {
          Thread.sleep(200);
        } catch (Exception ignored) {
        }
        StudyContinueFlag = 0;
        gC.getDevices().SetRecordDataFlag(false);
        gC.getDevices().SendRecCmd(gC.getButtons().getmBd().getmSignalType(),
            gC.getButtons().getmBd().getmFreq());
        j = 0;
        try {
          Thread.sleep(200);
        } catch (Exception ignored) {
        }
        while (!gC.getDevices().GetRecordData().complete) {
          Message msgMsg = new Message();
          String Msg = getString(RC.get(ct,"R.string.studyadjusttips")) + "\n";
          // Puts the label on a new line after three spaces per half of the hint length: a
          // 10-character hint including the newline gives 5 × 3 = 15 spaces before "(label)".
          int half = Msg.length() / 2;
          for (int k = 0; k < half; k++) {
            Msg = Msg + "   ";
          }
          Msg = Msg + "(" + ArrayShow[i] + ")";
          msgMsg.obj = Msg;
          msgMsg.what = 1;
          msgMsg.arg1 = -1;
          myHandler.sendMessage(msgMsg);
          try {
            Thread.sleep(200);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // More than 40 polls, about 8 s, counts as a timeout: the progress toast is hidden with
          // an empty text before the user is asked.
          if (++j > 40) {
            msgMsg = new Message();
            msgMsg.obj = "";
            msgMsg.what = 1;
            msgMsg.arg1 = -1;
            myHandler.sendMessage(msgMsg);
            // Giving up still sends 20, so slots captured so far are saved before the activity
            // closes.
            if (FailDialogShow() == 1) {
              myHandler.sendEmptyMessage(20);
              finish();
              return;
            } else {
              // On retry StudyContinueFlag is 2, so the check below is skipped and the for loop
              // repeats this slot.
              i--;
              break;
            }
          }
        }
        // Only a capture that completed with no dialog in between is stored and checked.
        if (StudyContinueFlag == 0) {
          Log.d("vz", i + "i");
          RfStudyData[i] = gC.getDevices().GetRecordData().payload.clone();
          // Each capture must match slot 0 in frame length and encoded size; slot 0 is compared
          // with itself and always passes, and a null frame on either side skips the check.
          byte[] tmpData = air.extractFrame(RfStudyData[i + 0]);
          byte[] OriData = air.extractFrame(RfStudyData[0]);
          if (OriData != null && tmpData != null) {
            if ((tmpData.length != OriData.length) ||
                (air.encodedSize(tmpData) != air.encodedSize(OriData))) {
              String Msg = "\nbad codes\nTotal:"
                  + tmpData.length + "/" + OriData.length + " ";
              Msg +=
                  ("Code:"
                      + air.encodedSize(tmpData)
                      + "/"
                      + air.encodedSize(OriData));
              FailReason = Msg;
              // Giving up saves through message 20 and ends the thread without finishing the
              // activity, with the mismatching capture still in its slot. Retrying decrements i so
              // that slot is recorded again.
              if (FailDialogShow() == 1) {
                Message msgMsg = new Message();
                msgMsg.what = 20;
                msgMsg.obj = Msg;
                myHandler.sendMessage(msgMsg);
                return;
              } else {
                i--;
              }
            }
          }
        }
      }
      // Success toast, row refresh, then message 20: all go on one queue and run in that order, so
      // the list is rebuilt before the button is written.
      Message msgMsg1 = new Message();
      msgMsg1.obj = getString(RC.get(ct,"R.string.studysuccesstips"));
      msgMsg1.what = 1;
      msgMsg1.arg1 = -1;
      myHandler.sendMessage(msgMsg1);
      myHandler.post(new Runnable() {
        public void run() {
          ShowTempIRData();
          adapter.notifyDataSetChanged();
        }
      });
      Message msgMsg2 = new Message();
      msgMsg2.what = 20;
      myHandler.sendMessage(msgMsg2);
    }
  }

  /**
   * Passes RESULT_OK or the code 10 from a child activity on to this activity's caller and closes;
   * other result codes are ignored.
   */
  @Override
  protected void onActivityResult(int reqCode, int resCode, Intent data) {
    if (resCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else if (resCode == 10) {
      setResult(10);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, as Android rejects window features requested after content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    ct = this;

    LayoutInflater inflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    myview =
        inflater.inflate(
            RC.get(ct,"R.layout.layout_tempbtstudy"), null, true);
    setContentView(myview);

    // With VERSION_CONTROL_DG the layout stays hidden; capture starts by itself below and message
    // 20 closes the activity.
    if (GlobalFunction.VERSION_CONTROL == GlobalFunction.VERSION_CONTROL_DG)
      myview.setVisibility(View.INVISIBLE);

    // Keeps a touch outside the window from closing the activity; setFinishOnTouchOutside exists
    // from API 11.
    if (android.os.Build.VERSION.SDK_INT >= 11) {
      this.setFinishOnTouchOutside(false);
    }

    modelArrayShow =
        new String[]{
            getString(RC.get(ct,"R.string.cryogen")),
            getString(RC.get(ct,"R.string.dry")),
            getString(RC.get(ct,"R.string.ventilate")),
            getString(RC.get(ct,"R.string.heating")),
            getString(RC.get(ct,"R.string.auto"))
        };
    speedArrayShow =
        new String[]{
            getString(RC.get(ct,"R.string.autowindspeed")),
            getString(RC.get(ct,"R.string.level1")),
            getString(RC.get(ct,"R.string.level2")),
            getString(RC.get(ct,"R.string.level3"))
        };
    sweepArrayShow =
        new String[]{
            getString(RC.get(ct,"R.string.swept")) +
                getString(RC.get(ct,"R.string.on")),
            getString(RC.get(ct,"R.string.swept")) +
                getString(RC.get(ct,"R.string.off"))
        };
    powerArrayShow =
        new String[]{
            getString(RC.get(ct,"R.string.on")),
            getString(RC.get(ct,"R.string.off"))
        };
    lightArrayShow =
        new String[]{
            getString(RC.get(ct,"R.string.lighton")),
            getString(RC.get(ct,"R.string.lightoff"))
        };
    tempratureArrayShow =
        new String[]{
            "16°C", "17°C", "18°C", "19°C", "20°C",
            "21°C", "22°C", "23°C", "24°C", "25°C",
            "26°C", "27°C", "28°C", "29°C", "30°C"
        };
    // Default result, so a plain finish reports success.
    setResult(RESULT_OK);
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    Intent intent = getIntent();
    BtId = intent.getIntExtra("Type", 0);
    BtName = intent.getStringExtra("Name");
    GetStringArray(BtId);
    foperate = new FileOperate(this);
    air = new ThresholdCodec(this);
    gC = (GlobalClass) getApplication();
    // When CheckForRestart returns true, setup stops here: no listeners, no adapter and no
    // capture.
    if (gC.CheckForRestart(this)) {
      return;
    }

    ((Button) findViewById(RC.get(ct,"R.id.button_set")))
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                // With no rows yet the set button starts the capture; with rows it writes them to
                // the button, marks the study button and closes.
                if (BtList == null) {
                  finish();
                } else if (BtList.size() == 0) {  /* list is empty: start study */
                  RfTempStudy();
                } else {
                  SetTempIRData();
                  if (gC.getButtons().getStudykwButton() != null)
                    gC.getButtons().getStudykwButton().SetBackgroundState(true);
                  finish();
                }
              }
            });
    ((Button) findViewById(RC.get(ct,"R.id.button_cancel")))
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                finish();
              }
            });
    ((RelativeLayout) findViewById(RC.get(ct,"R.id.RelativeLayout0")))
        .setOnClickListener(
            new View.OnClickListener() {
              // The empty listener makes the layout clickable, so taps on it are consumed and do
              // nothing.
              public void onClick(View v) {
              }
            });
    listView = (ListView) findViewById(RC.get(ct,"R.id.listView1"));
    // Binds "ButtonName" and "ButtonData" of each BtList map to the row's two text views.
    adapter =
        new MySimpleAdapter(
            this,
            this,
            getData(),
            RC.get(ct,"R.layout.listviewitem_tempbtstudy"),
            new String[]{"ButtonName", "ButtonData"},
            new int[]{RC.get(ct,"R.id.ListViewText_name"),
                RC.get(ct,"R.id.ListViewText_data")});
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ItemClickListener(this));

    // Capture starts as soon as the screen opens.
    RfTempStudy();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Button btn_cancel = (Button) findViewById(RC.get(ct,"R.id.button_cancel"));
    // While capture runs the cancel button is unclickable, so every key, Back included, is
    // swallowed.
    if (!btn_cancel.isClickable()) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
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
    SetScreen();
  }

  class MySimpleAdapter extends SimpleAdapter {
    public MySimpleAdapter(SetTempSignalActivity activity, Context context, List<? extends Map<String, ?>> data, int resource,
                           String[] from, int[] to) {
      super(context, data, resource, from, to);
    }

    /**
     * Adds to SimpleAdapter's text binding a check drawable right of the name for confirmed slots
     * and a test button that replays the slot. The row position is used directly as the
     * RfStudyData index, which matches while captured slots run from 0 without gaps, as the
     * sequential capture leaves them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      View v = super.getView(position, convertView, parent);
      TextView tv = v.findViewById(RC.get(ct,"R.id.ListViewText_name"));
      if (RfStudyDataCheck != null && position < RfStudyDataCheck.length) {
        if (RfStudyDataCheck[position]) {
          Drawable left_drawable =
              getResources()
                  .getDrawable(RC.get(ct,"R.drawable.right_circle"));
          // setCompoundDrawables draws a drawable only with bounds set, hence the explicit 32×32.
          left_drawable.setBounds(0, 0, 32, 32);
          tv.setCompoundDrawables(null, null, left_drawable, null);
        } else {
          tv.setCompoundDrawables(null, null, null, null);
        }
      }

      Button btn = v.findViewById(RC.get(ct,"R.id.button_test"));
      btn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Sends the slot's bytes with the last record's timestamp and the button's signal
              // type, then asks whether the slot must be recorded again.
              gC.getDevices().SendRfData(RfStudyData[position],
                  gC.getDevices().GetRecordData().timestamp,
                  gC.getButtons().getmBd().getmSignalType());
              RedoStudy(position);
            }
          });
      return v;
    }
  }

  /**
   * Tints the background with BT_SELECTED on press and clears the tint on any action other than
   * down or move; returning false lets the view's normal click handling run.
   */
  class BtTouchListener implements View.OnTouchListener {
    private BtTouchListener(SetTempSignalActivity activity) {
    }

    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
          break;
        case MotionEvent.ACTION_DOWN:
          v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
          v.setBackgroundDrawable(v.getBackground());
          break;
        default:
          v.getBackground().clearColorFilter();
          v.setBackgroundDrawable(v.getBackground());
          break;
      }
      return false;
    }
  }

  class ItemClickListener implements AdapterView.OnItemClickListener {
    ItemClickListener(SetTempSignalActivity activity) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      @SuppressWarnings("unchecked")
      HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
    }
  }
}
