/*
 * An air-conditioner status panel that keeps the current power, mode, temperature, fan speed,
 * sweep, lamp, timer and extra-parameter state, shows it in inflated text views, and turns state
 * changes into remote-control frames. Each sending setter stores its value, points buttonDataBase,
 * subI and cKey at its own button, then calls SentTempIRData, which either looks up a ready frame
 * or merges learned frames in SentTempIRDataOld. SaveAllValue and RestoreAllValue move the state
 * through SharedPreferences, and restore replays every setter with sending switched off.
 * SetGlobalClass must be called before any sending setter, since each one reads globalClass before
 * the send guard.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.global.GlobalClass;
import com.dalronex.global.paramclass.IRTools;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;

import java.util.ArrayList;

/**
 * 电器参数面板:空调温度显示面板
 */
public class TemperatureDisplay extends LinearLayout {
	// 模式按钮ID
	private int mode_bt_id = 53;
	// 风速按钮ID
	private int speed_bt_id = 54;
	// 扫风按钮ID
	private int sweep_bt_id = 55;
	// 灯光按钮ID
	private int light_bt_id = 56;
	// 开关按钮ID
	private int power_bt_id = 57;
	// 温度按钮ID
	private int temp_bt_id = 58;
	// 字体文件
	private Typeface lcdFont = null;
	// 发送命令的控制标志
	// 当RestoreAllValue函数执行的时候,设为false,所有发送命令的函数所在如参数修改函数SetSwitch等都不向下执行.
	// 只有在RestoreAllValue函数执行完毕后,此值设为true,其它的改变请参数的命令可以向下执行.
	// 所以总结,它的作用就是:在恢复一体电器数据时,临时禁止向遥控器发送报文.
	private boolean globalSentControlFlag = false;
	// 当前按钮的数据
	private ButtonDataBase buttonDataBase = null;
	// 子按钮原始数据子序号,用于选择其中的一条数据.
	private int subI = 0;

	// 全局类对象
	private GlobalClass globalClass = null;
	// 电源状态 true:开 false:关
	private boolean SwitchOn = true;
	// 空调温度,显示值为此值+16
	private int Temperature = 9;
	// 扫风 显示文字
	private String WindSweep = " ";
	// 扫风 子序号
	private int WindSweepI = 0;
	// 灯光状态 true:开 false:关
	private boolean LampOn = true;
	// 风速状态 0:自动 1:一 2:二 3:三
	private int WindSpeed = 0;
	// 模式 0:制冷 1:除湿 2:送风 3:制热 4:自动
	private int Mode = 0;
	// 定时 显示文字
	private String STimer = " ";
	// 定时 子序号
	private int STimerI = 0;
	// 其它参数 显示文字
	private String ELSEStr0 = " ";
	// 其它参数 子序号
	private int ELSEStr0I = 0;
	// 当前参数
	private int cKey = 0;

	Context context;
	private Context ct;

	/**
	 * 震动声明变量
	 */
	private Vibrator vibrator;

	/**
	 * Delegates with no attributes, so the same inflation path runs for code-built and
	 * layout-built panels.
	 */
	public TemperatureDisplay(Context context) {
		this(context, null);
	}

	public TemperatureDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		ct = context;
		LayoutInflater factory = LayoutInflater.from(context);
		int intLayo = RC.get(ct, "R.layout.tdisplay");
		factory.inflate(intLayo, this, true);
		// 获取Vibrator控制震动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			// A failed font load is swallowed, so lcdFont stays null and the panel still builds.
			lcdFont = Typeface.createFromAsset(context.getAssets(), "yejing.ttf");
		} catch (Exception e) {
		}
	}

	// 判断两个数组链表是否有冲突
	private boolean IsArrayListConflict(ArrayList<Integer> tlist1, ArrayList<Integer> tlist2) {
		// Compares by equals, so Integer values match by value; for example [3,4] and [4,7] return
		// true when the 4s meet, and a null list counts as no conflict.
		boolean IsConflict = false;
		if (tlist1 == null || tlist2 == null)
			return IsConflict;
		for (int i = 0; i < tlist1.size(); i++) {
			for (int j = 0; j < tlist2.size(); j++) {
				if (tlist1.get(i).equals(tlist2.get(j))) {
					IsConflict = true;
					return IsConflict;
				}
			}
		}
		return IsConflict;
	}

	// 发送红外码,新数据格式用新方式,否则用旧方式
	private void SentTempIRData() {
		// False while RestoreAllValue replays the setters, so restoring state never transmits.
		if (!globalSentControlFlag)
			return;

		// Falls back to the merging path when cKey is above 5 or the button set is not in the new
		// data format.
		if ((cKey > 5) || (!(globalClass.getButtons().getmBd().isNewData()))) {
			SentTempIRDataOld();
		} else {
			SentTempIRDataNew();
			Log.d("vz", "ir new");
		}
	}

	// 从新的函数中发送红外码
	private void SentTempIRDataNew() {
		// Power is encoded 0 for on, 1 for off.
		int pw = SwitchOn ? 0 : 1; // 开关状态
		int lt = LampOn ? 0 : 1; // 灯光状态
		// Shifts the mode by one, so Mode 4 (auto) becomes 0 and Mode 0 (cooling) becomes 1.
		int mo = (Mode + 1) % 5; // 模式
		int temp = Temperature; // 空调温度
		int wind = WindSpeed; // 风速状态 0:自动 1:一 2:二 3:三
		int laf = WindSweepI; // 扫风 子序号
		int key = cKey;
		int index = IRTools.getIndex(globalClass.getButtons().getmBd().getM_key_squency(), pw, mo, temp, wind, laf, key);
		byte[] rfdata = IRTools.getSendData(globalClass.getButtons().getmBd(), index);
		globalClass.getDevices().SendRfData(rfdata, globalClass.getButtons().getmBd().getmFreq(), globalClass
				.getButtons().getmBd().getmSignalType());
		// Vibration happens only when the setting allows it.
		if (globalClass.getSettings().isVibrateFlag())
			// 震动30毫秒
			vibrator.vibrate(30);
	}

	// 用old的方式发红外码
	private void SentTempIRDataOld() {
		if (!globalSentControlFlag)
			return;
		// buttonDataBase was just set by the calling setter; null means that button has no data,
		// so nothing is sent.
		if (buttonDataBase == null) {
			Log.d("vz", "1");
			return;
		}

		// Slots line up with indexlist below: 0 mode, 1 temperature, 2 power, 3 fan speed, 4 lamp,
		// 5 sweep.
		ButtonDataBase[] bdblist = new ButtonDataBase[6];
		bdblist[0] = globalClass.getButtons().getmBd().getButtonData(mode_bt_id, "");
		bdblist[3] = globalClass.getButtons().getmBd().getButtonData(speed_bt_id, "");
		bdblist[5] = globalClass.getButtons().getmBd().getButtonData(sweep_bt_id, "");
		bdblist[4] = globalClass.getButtons().getmBd().getButtonData(light_bt_id, "");
		bdblist[2] = globalClass.getButtons().getmBd().getButtonData(power_bt_id, "");
		bdblist[1] = globalClass.getButtons().getmBd().getButtonData(temp_bt_id, "");

		// Conflict flags must be set before the merge, because the merge reads them.
		SetButtonListConflictFlag(bdblist);
		int pw = SwitchOn ? 0 : 1; // 开关状态
		int lt = LampOn ? 0 : 1; // 灯光状态
		int indexlist[] = new int[6];
		indexlist[0] = Mode; // 模式
		indexlist[1] = Temperature; // 空调温度
		indexlist[2] = pw;
		indexlist[3] = WindSpeed; // 风速状态 0:自动 1:一 2:二 3:三
		indexlist[4] = lt;
		indexlist[5] = WindSweepI; // 扫风 子序号

		// subI picks which learned sub-frame of the pressed button is the fallback base; an
		// out-of-range subI sends nothing.
		if (buttonDataBase.getSubBvList().size() <= subI) {
			Log.d("vz", "2");
			return;
		}
		if (buttonDataBase.getSubBvList().get(subI).getIdata() == null) {
			Log.d("vz", "3");
			return;
		}

		// Cloned so that patching tidata below leaves the stored frame unchanged.
		int[] tidata = buttonDataBase.getSubBvList().get(subI).getIdata().clone();
		// The power button's own frame is sent as is, with no merging.
		if ((buttonDataBase.getId() == power_bt_id)) {
			globalClass.getDevices().SendRfData(tidata, globalClass.getButtons().getmBd().getmFreq(), globalClass
					.getButtons().getmBd().getmSignalType());
			Log.d("vz", "is power");
			if (globalClass.getSettings().isVibrateFlag())
				// 震动30毫秒
				vibrator.vibrate(30);
			return;
		}

		boolean isconflict = buttonDataBase.getConflictFlag();
		if (isconflict == false) {
			Log.d("vz", "data conflict false");
		} else {
			Log.d("vz", "data conflict true");
		}
		// isOther set to true means conflicting buttons may no longer be merged in the loop below.
		boolean TempHaveData = true, isOther = false, isoriginFlag = (isconflict ? true : false);

		ButtonDataBase tempbd = bdblist[1];
		if (!isconflict) {
			// The temperature frame is usable only if it has an entry for the current Temperature
			// that is non-null and as long as the base frame, and if the button lists effective
			// positions.
			if ((tempbd == null) || (!(tempbd.getSubBvList().size() > indexlist[1]))
					|| (tempbd.getSubBvList().get(indexlist[1]).getIdata() == null)
					|| (!(tempbd.getSubBvList().get(indexlist[1]).getIdata().length == tidata.length))
					|| (tempbd.getEffectiveI() == null)) {
				TempHaveData = false;
			}
		}
		// Picks the base frame. A conflicting pressed button keeps its own frame and blocks
		// conflicting merges. Missing temperature data keeps the pressed frame. Otherwise the
		// temperature frame for the current temperature becomes the base.
		if (isconflict) {
			isoriginFlag = true;
			isOther = true;
		} else if (!TempHaveData) {
			isoriginFlag = true;
			isOther = false;
		} else {
			tidata = (int[]) tempbd.getSubBvList().get(indexlist[1]).getIdata().clone();
			isoriginFlag = false;
			isOther = false;
		}
		// For each button not flagged as conflicting, copies only its effective positions from its
		// sub-frame for the current state value; for example WindSpeed 2 with positions [7,8]
		// copies elements 7 and 8 of speed frame 2.
		for (int i = 0; i < bdblist.length; i++) {
			ButtonDataBase tempbdb = bdblist[i];
			if (tempbdb == null)
				continue;
			if (tempbdb.getConflictFlag() == false) {
				if ((tempbdb.getSubBvList().size() > indexlist[i])
						&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata() != null)
						&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata().length == tidata.length)
						&& (tempbdb.getEffectiveI() != null)) {
					int len = tempbdb.getEffectiveI().size();
					for (int k = 0; k < len; k++) {
						tidata[tempbdb.getEffectiveI().get(k)] = tempbdb.getSubBvList().get(indexlist[i]).getIdata()[tempbdb
								.getEffectiveI().get(k)];
						isoriginFlag = false;
					}
				}
				continue;
			}
			// Only the first conflicting button that is reached can be merged, after which isOther
			// blocks the rest; mode in slot 0 merges only if the temperature button is absent or
			// not conflicting.
			if (isOther == false) {
				if (i == 0) {
					if (tempbd == null) {
						if ((tempbdb.getSubBvList().size() > indexlist[i])
								&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata() != null)
								&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata().length == tidata.length)
								&& (tempbdb.getEffectiveI() != null)) {
							int len = tempbdb.getEffectiveI().size();
							for (int k = 0; k < len; k++) {
								tidata[tempbdb.getEffectiveI().get(k)] = tempbdb.getSubBvList().get(indexlist[i])
										.getIdata()[tempbdb.getEffectiveI().get(k)];
								isoriginFlag = false;
							}
						}
					} else if (tempbd.getConflictFlag() == false) {
						if ((tempbdb.getSubBvList().size() > indexlist[i])
								&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata() != null)
								&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata().length == tidata.length)
								&& (tempbdb.getEffectiveI() != null)) {
							int len = tempbdb.getEffectiveI().size();
							for (int k = 0; k < len; k++) {
								tidata[tempbdb.getEffectiveI().get(k)] = tempbdb.getSubBvList().get(indexlist[i])
										.getIdata()[tempbdb.getEffectiveI().get(k)];
								isoriginFlag = false;
							}
						}
					} else {
						// 温度按钮也冲突时,模式按钮不参与合成
						continue;
					}
				} else {
					if ((tempbdb.getSubBvList().size() > indexlist[i])
							&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata() != null)
							&& (tempbdb.getSubBvList().get(indexlist[i]).getIdata().length == tidata.length)
							&& (tempbdb.getEffectiveI() != null)) {
						int len = tempbdb.getEffectiveI().size();
						for (int k = 0; k < len; k++) {
							tidata[tempbdb.getEffectiveI().get(k)] = tempbdb.getSubBvList().get(indexlist[i]).getIdata()[tempbdb
									.getEffectiveI().get(k)];
							isoriginFlag = false;
						}
					}
				}
				isOther = true;
			}
		}
		// isoriginFlag stays true only when no position was patched, meaning an unmodified base
		// frame is sent; it is used only for logging.
		if (isoriginFlag == true) {
			Log.d("vz", "data isoriginFlag true");
		} else {
			Log.d("vz", "data isoriginFlag false");
		}
		globalClass.getDevices().SendRfData(tidata, globalClass.getButtons().getmBd().getmFreq(), globalClass
				.getButtons().getmBd().getmSignalType());
		if (globalClass.getSettings().isVibrateFlag())
			// 震动30毫秒
			vibrator.vibrate(30);
	}

	// 计算数组列表,是否有交集,即有冲突
	private void SetButtonListConflictFlag(ButtonDataBase[] bdblist) {
		// Checks every pair i<j and only ever raises flags to true, never clearing them. A clash
		// involving slot 0 flags only the mode button; for example mode [2,3] with temperature
		// [3,5] flags mode, and temperature is not flagged by that pair.
		for (int i = 0; i < (bdblist.length - 1); i++) {
			if (bdblist[i] == null)
				continue;
			ArrayList<Integer> mitlist = bdblist[i].getEffectiveI();
			if (mitlist == null)
				continue;
			for (int j = i + 1; j < bdblist.length; j++) {
				if (bdblist[j] == null)
					continue;
				ArrayList<Integer> mitlistj = bdblist[j].getEffectiveI();
				if (mitlistj == null)
					continue;
				boolean tisconflict = IsArrayListConflict(mitlist, mitlistj);
				if (bdblist[i].getConflictFlag() == false)
					bdblist[i].setConflictFlag(tisconflict);
				if (i == 0)
					continue;
				if (bdblist[j].getConflictFlag() == false)
					bdblist[j].setConflictFlag(tisconflict);
			}
		}
	}

	/**
	 * 获取某个控制参数按键的当前值
	 * 
	 * @param AttachNum
	 *            参数按键ID 1:温度 2:模式 3:风速 4:扫风 5:灯光 6:开关 7:定时 8:其它参数
	 */
	public int GetButtonNowI(int AttachNum) {
		// Unknown numbers return 0; lamp and switch return 1 for on, the reverse of the send
		// encoding.
		int nowi = 0;
		switch (AttachNum) {
		case 1:
			nowi = GetTemperature();
			break;
		case 2:
			nowi = GetMode();
			break;
		case 3:
			nowi = GetWindSpeed();
			break;
		case 4:
			nowi = GetWindSweepI();
			break;
		case 5:
			nowi = GetLampStatus() ? 1 : 0;
			break;
		case 6:
			nowi = GetSwitchStatus() ? 1 : 0;
			break;
		case 7:
			nowi = STimerI;
			break;
		case 8:
			nowi = ELSEStr0I;
			break;
		default:
			break;
		}
		return nowi;
	}

	// 获取灯光状态
	public boolean GetLampStatus() {
		return LampOn;
	}

	// 获取空调模式 0:制冷 1:除湿 2:送风 3:制热 4:自动
	public int GetMode() {
		return Mode;
	}

	// 获取电器电源状态
	public boolean GetSwitchStatus() {
		return SwitchOn;
	}

	// 获取空调温度
	public int GetTemperature() {
		return Temperature;
	}

	// 获取空调风速
	public int GetWindSpeed() {
		return WindSpeed;
	}

	// 获取扫风显示文字
	public String GetWindSweep() {
		return WindSweep;
	}

	// 获取扫风子序号
	public int GetWindSweepI() {
		return WindSweepI;
	}

	// 重置所有值
	public void Reset() {
		// Sets only the fields; the views are not updated and nothing is sent.
		SwitchOn = true;
		Temperature = 9;
		WindSweep = " ";
		WindSweepI = 0;
		LampOn = true;
		WindSpeed = 0;
		Mode = 0;
		STimer = " ";
		STimerI = 0;
		ELSEStr0 = " ";
		ELSEStr0I = 0;
	}

	/**
	 * 从SharedPreferences恢复所有参数的值
	 * 
	 * @param path
	 *            存储名称
	 * @return 是否有模式,即一体电器是否学习过
	 */
	public boolean RestoreAllValue(String path) {
		// 先关闭发送命令的接口后,重置所有参数,然后再重新恢复所有参数.
		globalSentControlFlag = false;
		// Resetting first means keys missing from storage fall back to defaults, not to the values
		// left from the previous device.
		Reset();
		// A null name maps to a preferences file called "NULL", so save and restore still pair up.
		if (path == null)
			path = "NULL";
		SharedPreferences pa = context.getSharedPreferences(path, Context.MODE_PRIVATE);
		// 判断模式是否有数据,如果没有则这一体电器未进行学习.
		boolean IsModified = pa.getInt("Mode", -1) == (-1) ? false : true;
		// Each setter still refreshes its views and sets buttonDataBase and cKey here, but sending
		// is blocked by the flag.
		SetMode(pa.getInt("Mode", Mode));// 设置模式
		SetSwitch(pa.getBoolean("SwitchOn", SwitchOn));// 设置开关
		SetWindSweep(pa.getString("WindSweep", WindSweep), pa.getInt("WindSweepI", WindSweepI));
		SetLamp(pa.getBoolean("LampOn", LampOn));// 设置灯光
		SetWindSpeed(pa.getInt("WindSpeed", WindSpeed));// 设置风速
		SetTemperature(pa.getInt("Temperature", Temperature));// 设置温度
		SetSTimer(pa.getString("STimer", STimer), pa.getInt("STimerI", STimerI));
		SetELSEStr0(pa.getString("ELSEStr0", ELSEStr0), pa.getInt("ELSEStr0I", ELSEStr0I));
		Log.d("vz", "RestoreAllValue");
		// 重新打开发送命令的接口,可以直接正常通过Set函数发送命令.
		globalSentControlFlag = true;
		return IsModified;
	}

	/**
	 * 保存所有的参数数据到SharedPreferences
	 * 
	 * @param path
	 *            存储名称
	 */
	public void SaveAllValue(String path) {
		// Same null-name mapping as RestoreAllValue, so both use one file.
		if (path == null)
			path = "NULL";
		SharedPreferences p = context.getSharedPreferences(path, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		ed.putBoolean("SwitchOn", SwitchOn);
		ed.putInt("Temperature", Temperature);
		ed.putString("WindSweep", WindSweep);
		ed.putInt("WindSweepI", WindSweepI);
		ed.putBoolean("LampOn", LampOn);
		ed.putInt("WindSpeed", WindSpeed);
		ed.putInt("Mode", Mode);
		ed.putString("STimer", STimer);
		ed.putInt("STimerI", STimerI);
		ed.putString("ELSEStr0", ELSEStr0);
		ed.putInt("ELSEStr0I", ELSEStr0I);
		// commit writes synchronously; its success result is ignored.
		ed.commit();
	}

	/**
	 * 设置其它参数的显示文字与子序号
	 * 
	 * @param t
	 *            显示文字
	 * @param nowI
	 *            子序号
	 */
	public void SetELSEStr0(String t, int nowI) {
		// Updates the display and subI only; nothing is sent.
		ELSEStr0 = t;
		ELSEStr0I = nowI;
		subI = ELSEStr0I;
		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.str0"));
		tv.setText(t);
	}

	// 设置GlobalClass
	public void SetGlobalClass(GlobalClass gc) {
		globalClass = gc;
	}

	/**
	 * 设置灯光状态
	 * 
	 * @param flag
	 *            true:开 false:关
	 */
	public void SetLamp(boolean flag) {
		// subI 0 for on and 1 for off selects the lamp button's sub-frame, and cKey 5 marks the
		// lamp as the changed key.
		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.lamp"));
		LampOn = flag;
		if (flag) {
			tv.setVisibility(View.VISIBLE); // 设置灯光显示
			subI = 0;
		} else {
			tv.setVisibility(View.INVISIBLE); // 设置灯光隐藏
			subI = 1;
		}
		// 发送命令代码
		buttonDataBase = globalClass.getButtons().getmBd().getButtonData(light_bt_id, "");
		cKey = 5;
		SentTempIRData();
	}

	// 设置空调模式
	// 0:制冷 1:除湿 2:送风 3:制热 4:自动
	public void SetMode(int mode) {
		TextView tv_m = (TextView) findViewById(RC.get(ct, "R.id.mode"));

		TextView tv_y = (TextView) findViewById(RC.get(ct, "R.id.textView_mode222"));

		// Wraps to 0..4 for non-negative input; a negative input keeps a negative remainder, falls
		// to default and leaves the icon and text unchanged.
		Mode = mode % 5;
		
		switch (mode % 5) {
		case 0:
			tv_m.setBackgroundResource(RC.get(ct, "R.drawable.snowt_96x96")); // 设置模式图片制冷
			tv_y.setText(context.getString(RC.get(ct, "R.string.cryogen")));
			break;
		case 1:
			tv_m.setBackgroundResource(RC.get(ct, "R.drawable.water_96x96")); // 设置模式图片除湿
			tv_y.setText(context.getString(RC.get(ct, "R.string.dry")));
			break;
		case 2:
			tv_m.setBackgroundResource(RC.get(ct, "R.drawable.fan_96x96")); // 设置模式图片通风
			tv_y.setText(context.getString(RC.get(ct, "R.string.ventilate")));
			break;
		case 3:
			tv_m.setBackgroundResource(RC.get(ct, "R.drawable.sun_96x96")); // 设置模式图片热
			tv_y.setText(context.getString(RC.get(ct, "R.string.heating")));
			break;
		case 4:
			tv_m.setBackgroundResource(RC.get(ct, "R.drawable.auto_96x96")); // 设置模式图片自动
			tv_y.setText(context.getString(RC.get(ct, "R.string.auto")));
			break;
		default:
			break;
		}
		subI = Mode;
		buttonDataBase = globalClass.getButtons().getmBd().getButtonData(mode_bt_id, "");
		cKey = 1;
		SentTempIRData();
	}

	// 设置定时的显示文字与子序号
	public void SetSTimer(String t, int nowI) {
		// Updates the display and subI only; nothing is sent.
		STimer = t;
		STimerI = nowI;
		subI = STimerI;
		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.time2"));
		tv.setText(t);
	}

	/**
	 * 设置开关,控制电源
	 * 
	 * @param flag
	 *            true:开 false:关
	 */
	public void SetSwitch(boolean flag) {
		// Off hides the whole RelativeLayout1 block; subI 0 or 1 selects the power button's on or
		// off frame.
		SwitchOn = flag;
		if (flag) {
			((RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout1"))).setVisibility(View.VISIBLE); // 设置电源显示
			subI = 0;
		} else {
			((RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout1"))).setVisibility(View.INVISIBLE); // 设置电源隐藏
			subI = 1;
		}
		// 发送命令代码
		buttonDataBase = globalClass.getButtons().getmBd().getButtonData(power_bt_id, "");
		cKey = 0;
		SentTempIRData();
	}

	/**
	 * 设置空调温度
	 * 
	 * @param t
	 *            温度值,显示为t+16
	 */
	public void SetTemperature(int t) {
		// Stores an offset; for example t = 9 displays 25, and subI = 9 selects the ninth-index
		// temperature frame.
		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.temp"));
		Temperature = t;
		tv.setTypeface(lcdFont);
		tv.setText(String.valueOf(t + 16));
		subI = t;
		// 发送命令代码
		buttonDataBase = globalClass.getButtons().getmBd().getButtonData(temp_bt_id, "");
		cKey = 2;
		SentTempIRData();
	}

	/**
	 * 设置温度是否显示
	 * 
	 * @param flag
	 *            true:显示 false:隐藏
	 */
	public void SetTemperatureDisplay(boolean flag) {

		// Changes visibility only; the stored temperature and sending are untouched.
		TextView temp = (TextView) findViewById(RC.get(ct, "R.id.temp"));
		TextView text2 = (TextView) findViewById(RC.get(ct, "R.id.textView2"));
		if (!flag) {

			temp.setVisibility(View.INVISIBLE); // 设置温度不显示
			text2.setVisibility(View.INVISIBLE);
		} else {
			temp.setVisibility(View.VISIBLE); // 设置温度显示
			text2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置空调风速
	 * 
	 * @param level
	 *            取值 0: 自动 1: 一挡 2: 二挡 3: 三挡
	 */
	public void SetWindSpeed(int level) {

		TextView tv = (TextView) findViewById(RC.get(ct, "R.id.auto"));

		TextView[] ti = new TextView[3];
		ti[0] = (TextView) findViewById(RC.get(ct, "R.id.level0"));

		ti[1] = (TextView) findViewById(RC.get(ct, "R.id.level1"));

		ti[2] = (TextView) findViewById(RC.get(ct, "R.id.level2"));

		// For example level 2 shows ti[0] and ti[1] and hides ti[2]; level 0 hides all three and
		// shows the auto text.
		WindSpeed = level % 4;
		switch (level % 4) {
		case 0:
			tv.setText(context.getString(RC.get(ct, "R.string.autowindspeed")));
			for (int i = 0; i < ti.length; i++)
				ti[i].setVisibility(View.INVISIBLE);
			break;
		default:
			tv.setText(context.getString(RC.get(ct, "R.string.windspeed")) + " ");
			for (int i = 0; i < level % 4; i++)
				ti[i].setVisibility(View.VISIBLE);
			for (int i = level % 4; i < ti.length; i++)
				ti[i].setVisibility(View.INVISIBLE);
			break;
		}
		invalidate();
		subI = WindSpeed;
		// 发送命令代码
		buttonDataBase = globalClass.getButtons().getmBd().getButtonData(speed_bt_id, "");
		cKey = 3;
		SentTempIRData();
	}

	/**
	 * 设置扫风的显示文字与子序号
	 * 
	 * @param t
	 *            显示文字,为null时不做处理
	 * @param nowI
	 *            子序号
	 */
	public void SetWindSweep(String t, int nowI) {
		// A null text ignores the whole call, so no state change and no send.
		if (t != null) {
			WindSweep = t;
			WindSweepI = nowI;
			TextView tv = (TextView) findViewById(RC.get(ct, "R.id.sweep"));
			tv.setText(t);
			subI = WindSweepI;
			// 发送命令代码
			buttonDataBase = globalClass.getButtons().getmBd().getButtonData(sweep_bt_id, "");
			cKey = 4;
			SentTempIRData();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
