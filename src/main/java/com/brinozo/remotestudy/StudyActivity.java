/*
 * Lets the user capture ("learn") remote-control signals for the button set held in the shared
 * GlobalClass state, or synthesize EV1527 and PT2262 frames and test them. onCreate wires the
 * views. initData flattens the current ButtonData into parallel group and child maps for the
 * expandable list, and RefreshButtonName re-runs it after every change. NormalStudy starts a
 * capture on the device layer. The captured or synthesized record then goes to TestSignalActivity,
 * whose result codes decide in onActivityResult whether to restart, save, or insert a new remote
 * into the database. The study flow disables the buttons with SetButtonState(false) and blocks the
 * back key until they are enabled again.
 */
package com.brinozo.remotestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.smarthomekiwik.AddDeviceActivity;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.selfdefinewidget.SelectPicPopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen state is split between fields of this Activity and gC; gC.getButtons().getmBd() is the
 * single ButtonData that every list rebuild, capture and save reads from.
 */
public class StudyActivity extends Activity{
	// 定义常量
	private static final int codeMax = 1024;
	public static final float[] BT_SELECTED = { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0,
			0, 2, 0, 2, 0, 0, 0, 1, 0, };
	public static final float[] BT_NOT_SELECTED = { 1, 0, 0, 0, 0, 0, 1, 0, 0,
			0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, };

	// 声明控件
	ExpandableListView expandableList;
	StudyExpandableAdapter expandAdapter;
	/* Global Value */
	String FREQ_FILENAME = "freq_file";
	String FREQ_DEFAULT = "freq_default";
	private Vibrator vibrator = null;
	boolean IsConnect = false;
	/**
	 * groupData.get(i) and childData.get(i) always describe the same ButtonDataBase, because
	 * initData appends to both in the same loop iteration; keep any new insertion paired the same
	 * way.
	 */
	List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();// 存储组项信息
	List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();// 存储子项目信息
	/**
	 * Group index of the currently expanded group, or -1 when none is; getHeight compares it with
	 * the group under the floating header.
	 */
	int the_group_expand_position = -1;
	int count_expand = 0;

	Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private LinearLayout view_flotage = null;
	private TextView group_content = null;
	GlobalClass gC;
	ThresholdCodec aid = null;
	private int IsTemp = 0;
	private int ActivityMode = 0;
	int TimeCount = 0;
	SelectPicPopupWindow menuWindow;	
	private ImageView tubiao;
	private boolean showListview = false;
	int selectNum = 0;
	/**
	 * Count of fixed frequency entries at the head of freqdataList (433M, 315M, 318.490M); indexes
	 * from this value up are user-stored frequencies, for which the adjust arrows are enabled.
	 */
	int FREQ_DEFAULT_NUM = 3;
	/**
	 * Filled only by getFreqData, which clears and refills this same list object each time and
	 * returns it.
	 */
	ArrayList<Map<String, Object>> freqdataList = new ArrayList<Map<String, Object>>();
	MySimpleAdapter adapter1;
	FileOperate foperate;
	Button btstudy433;
	int last_create_code_id = 0;// Save last clicked create buttonid.
	View.OnClickListener itemsOnClick = new PopupItemClickListener(this);
	/*
	 * 变量：StudyContinueFlag 含义：用于控制学习流程，0为等待
	 */
	volatile int StudyContinueFlag;
	/**
	 * One slot per temperature step; SetTempIRData maps slot i to the label (i + 16)°C, so the 15
	 * slots span 16°C to 30°C, and a null slot leaves the stored data of that step unchanged.
	 */
	byte RfStudyData[][] = new byte[15][];
	private Toast toast = null;
	Toast ptoast = null;
	private String SceneName;

	private int indicatorGroupHeight;
	//
	Context ct;
	// 匹配EV1527的数据帧定义
	final byte[] Create433EV1527(int Code_frame001) {
		// A negative argument asks for a random code in [0, 1024); any other value is reduced
		// modulo codeMax, so 1030 becomes 6.
		int Code_frame = Code_frame001;
		if (Code_frame < 0)
		{
			Code_frame = (int) (Math.random() * codeMax);
		}
		// After this only the low 10 bits can be set, so in the 24-bit loop below bits 10 to 23
		// always encode as bit0.
		Code_frame = Code_frame % codeMax;
		byte[] datatemp = { (byte) 0x15, (byte) 0xff, (byte) 0xce, (byte) 0x02 };
		byte[] bit0 = { (byte) 0x15, (byte) 0x44 };
		byte[] bit1 = { (byte) 0x44, (byte) 0x15 };
		// Each of the 5 repetitions writes a 4-byte prefix plus 24 two-byte symbols, 52 bytes, so
		// 260 of the 264 bytes are filled and the last 4 stay zero.
		byte[] data_433_code = new byte[264];
		byte[] data_ev1527 = new byte[16];
		data_ev1527[0] = (byte) 'K';
		data_ev1527[1] = (byte) 'I';
		data_ev1527[2] = (byte) 'W';
		data_ev1527[3] = (byte) 'I';
		data_ev1527[4] = (byte) 0x02;
		data_ev1527[6] = (byte) 0x00;
		data_ev1527[7] = (byte) 0x19DD18;
		data_ev1527[8] = (byte) 0x19DD;
		data_ev1527[9] = (byte) 0x19;
		data_ev1527[10] = (byte) 0x01;
		data_ev1527[14] = (byte) 0x7F;
		int data_i = 0;

		// Bits go out least significant first: for code 5 (binary 101) the first three symbols are
		// bit1, bit0, bit1.
		for (int i = 0; i < 5; i++) {
			data_433_code[data_i] = datatemp[0];
			data_i++;
			data_433_code[data_i] = datatemp[1];
			data_i++;
			data_433_code[data_i] = datatemp[2];
			data_i++;
			data_433_code[data_i] = datatemp[3];
			data_i++;

			for (int j = 0; j < 24; j++) {
				if (0 == (byte) ((Code_frame >> j) & 0x001)) {
					data_433_code[data_i] = bit0[0];
					data_i++;
					data_433_code[data_i] = bit0[1];
					data_i++;
				} else {
					data_433_code[data_i] = bit1[0];
					data_i++;
					data_433_code[data_i] = bit1[1];
					data_i++;
				}
			}
		}
		// Result is the 16-byte header followed by the 264-byte body, 280 bytes in total.
		byte[] data_allin = new byte[data_ev1527.length + data_433_code.length];
		// The body length is stored little-endian in header bytes 14 and 15, replacing the value
		// set at index 14 above: 264 gives 0x08 then 0x01.
		data_ev1527[14] = (byte) data_433_code.length;
		data_ev1527[15] = (byte) (data_433_code.length >> 8);
		System.arraycopy(data_ev1527, 0, data_allin, 0, data_ev1527.length);
		System.arraycopy(data_433_code, 0, data_allin, data_ev1527.length,
				data_433_code.length);
		return data_allin;
	};

	// 匹配PT2262的数据帧定义
	final byte[] Create315PT2262(int Code_frame001) {
		// Same code range rule as Create433EV1527: a negative value draws a random code, others
		// are reduced modulo 1024, but only the low 8 bits are encoded below.
		int Code_frame = Code_frame001;
		if (Code_frame < 0)
		{
			Code_frame = (int) (Math.random() * codeMax);
		}
		Code_frame = Code_frame % codeMax;
		int pos = 0;
		byte[] datatemp = { 0x5C, 0x1A, 0x5B, 0x1B, 0x5A, 0x1B, 0x1F, 0x57,
				0x1F, 0x57, 0x5A, 0x1C, 0x1F, 0x57, 0x1E, 0x58, 0x59, 0x1C,
				0x59, 0x1D, 0x58, 0x1D, 0x1E, 0x58, 0x58, 0x1E, 0x1D, 0x59,
				0x57, 0x1E, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x59, 0x1D, 0x59,
				0x57, 0x1E, 0x58, 0x1E, 0x1C, 0x5A, 0x1D, 0x59, 0x1D, 0x59,
				0x1D, (byte) 0xFF, (byte) 0x95, 0x03, };
		byte[] bit0 = { 0x59, 0x1D };
		byte[] bit1 = { 0x1D, 0x59 };
		byte[] data_315_code11 = new byte[16];
		data_315_code11[0] = 'K';
		data_315_code11[1] = 'I';
		data_315_code11[2] = 'W';
		data_315_code11[3] = 'I';
		data_315_code11[4] = 0x02;
		data_315_code11[6] = (byte) 0xc0;
		data_315_code11[7] = (byte) 0x84;
		data_315_code11[8] = (byte) 0xC6;
		data_315_code11[9] = 0x12;
		data_315_code11[10] = 0x01;
		data_315_code11[data_315_code11.length - 2] = (byte) 0x7F;
		// datatemp holds 52 bytes, so the output is 3 × 52 + 16 − 3 = 169 bytes: the header plus
		// three copies of the frame, with the last copy 3 bytes short.
		byte[] data_allin = new byte[datatemp.length * 3
				+ data_315_code11.length - 3];
		// Body length 153 is stored little-endian in bytes 14 and 15 (153 and 0), replacing the
		// value set two lines earlier at index length − 2.
		data_315_code11[14] = (byte) (datatemp.length * 3 - 3);
		data_315_code11[15] = (byte) ((datatemp.length * 3 - 3) >> 8);
		System.arraycopy(data_315_code11, 0, data_allin, 0,
				data_315_code11.length);
		// pos = 52 − 4 − 16 = 32: the 8 two-byte symbols overwrite bytes 32 to 47 of the template,
		// just before its final 4 bytes, so the template's own tail stays intact.
		pos = datatemp.length - 4 - 16;
		// datatemp is a fresh local array on each call, so patching it in place does not leak one
		// call's code into the next.
		for (int i = 0; i < 8; i++) {
			int data_i = (Code_frame >> i) & 0x01;
			if (data_i > 0) {
				datatemp[pos] = bit1[0];
				pos++;
				datatemp[pos] = bit1[1];
				pos++;
			} else {
				datatemp[pos] = bit0[0];
				pos++;
				datatemp[pos] = bit0[1];
				pos++;
			}
		}
		int i;
		// Copies land at offsets 16 and 68; the loop leaves i at 2, so the third copy starts at
		// 120 and takes 49 bytes, ending exactly at 169.
		for (i = 0; i < 2; i++) {
			System.arraycopy(datatemp, 0, data_allin,
					i * datatemp.length + data_315_code11.length, datatemp.length);
		}
		System.arraycopy(datatemp, 0, data_allin,
				i * datatemp.length + data_315_code11.length, datatemp.length - 3);
		return data_allin;
	};
	
	/**
	 * Builds a Controller row from the current ButtonData (icon, signal, description, frequency,
	 * model, brands, display name, JSON data, layout), inserts it, and returns the new row id as a
	 * string.
	 */
	private String CreateNewRemote() {
		ButtonData buttondata=gC.getButtons().getmBd();
		Controller coryrre = new Controller(gC);
		coryrre.setCtype(buttondata.getmType());
		// Types below 100 index the IR default icon table directly; types from 100 up use type %
		// 100 into the RF table, so type 100 takes RF icon 0.
		if (coryrre.getCtype() < 100) {
			coryrre.setCicon(FormatTools
					.getInstance()
					.Drawable2Bytes(
							getResources().getDrawable(
									GlobalFunction.REMOTE_DEFAULT_IMAGE[coryrre
											.getCtype()])));
		} else {
			coryrre.setCicon(FormatTools.getInstance().Drawable2Bytes(
					getResources().getDrawable(
							GlobalFunction.REMOTE_RF_DEFAULT_IMAGE[coryrre
									.getCtype() % 100])));
		}
		coryrre.setCsignal(buttondata.getmSignalType());
		coryrre.setCdescription(buttondata
				.getmDesc());
		coryrre.setCfreq(buttondata.getmFreq());
		coryrre.setCmodel(buttondata.getmModel());
		coryrre.setCbrand(buttondata.getmBrand());
		coryrre.setCbrandchn(buttondata
				.getmBrandChn());

		// ModeSpinnerStr has 105 slots, so types 0 to 104 take the localized branch; in the
		// Chinese locale the Chinese brand name is used. RF types (100 and up) get only the brand,
		// with no mode suffix.
		if (coryrre.getCtype() >= 0
				&& coryrre.getCtype() < ModeSpinnerStr.length) {
			if ("zh".equals(Locale.getDefault().getLanguage())) {
				if (coryrre.getCtype() < 100) {
					coryrre.setCname(coryrre.getCbrandchn()
							+ ModeSpinnerStr[coryrre.getCtype()]);
				} else {
					coryrre.setCname(coryrre.getCbrandchn());
				}
			} else {
				if (coryrre.getCtype() < 100) {
					coryrre.setCname(coryrre.getCbrand()
							+ ModeSpinnerStr[coryrre.getCtype()]);
				} else {
					coryrre.setCname(coryrre.getCbrand());
				}
			}
		} else {
			coryrre.setCname("IR Remote");
		}
		// The layout comes from an RF assets file named by type, for example "t4" for type 4.
		String fileName = "t" + coryrre.getCtype();
		coryrre.setCdata(gC.getButtons().getmBd()
				.GenerateJsonString()[0].getBytes());
		coryrre.setClayout(foperate.ReadRfAssetsFile(fileName));
		coryrre.insert();
		// coryrre.getId() is read after insert(), so it reflects whatever id insert assigned.
		String idstring = new StringBuilder(String.valueOf(coryrre.getId()))
				.toString();
		return idstring;
	}
	// 在自定义状态下，创建按键数据时，需要选择的数据波形
	final void CreateSignalStudy() {
		// Replaces the four initial codeName labels with "0" to "1023", one per code value that
		// the Create methods can encode after reducing modulo 1024.
		TimeCount = 0;
		codeName = new String[1024];
		for (int i = 0; i < 1024; i++) {
			codeName[i] = (i) + "";
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(RC.get(ct, "R.string.createcode")))
				.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
				.setSingleChoiceItems(codeName, 0,
					new DialogChoiceListener(this))
				.show();
	}
	
	
	// 定义创建选择的波形类型
	private String[] codeName = { "A", "B", "C", "D" };
	private byte[][] codeData = {
			{ 0x4B, 0x49, 0x57, 0x49, 0x3, 0x0, (byte) 0xC0, (byte) 0x84,
					(byte) 0xC6, 0x12, 0x1, 0x0, 0x0, 0x0, 0x7F, 0x0,
					0x5C, 0x1A, 0x5B, 0x1B, 0x5A, 0x1B, 0x1F, 0x57,
					0x1F, 0x57, 0x5A, 0x1C, 0x1F, 0x57, 0x1E, 0x58,
					0x59, 0x1C, 0x59, 0x1D, 0x58, 0x1D, 0x1E, 0x58,
					0x58, 0x1E, 0x1D, 0x59, 0x57, 0x1E, 0x58, 0x1E,
					0x1D, 0x59, 0x1D, 0x59, 0x1D, 0x59, 0x57, 0x1E,
					0x58, 0x1E, 0x1C, 0x5A, 0x1D, 0x59, 0x1D, 0x59,
					0x1D, (byte) 0xFF, (byte) 0x95, 0x3, 0x59, 0x1D, 0x59, 0x1C,
					0x59, 0x1C, 0x1E, 0x59, 0x1E, 0x58, 0x58, 0x1D,
					0x1E, 0x58, 0x1E, 0x58, 0x58, 0x1E, 0x58, 0x1D,
					0x58, 0x1E, 0x1D, 0x59, 0x58, 0x1D, 0x1D, 0x59,
					0x58, 0x1E, 0x57, 0x1E, 0x1D, 0x59, 0x1E, 0x59,
					0x1D, 0x59, 0x57, 0x1E, 0x58, 0x1E, 0x1C, 0x5A,
					0x1D, 0x59, 0x1D, 0x59, 0x1D, (byte) 0xFF, (byte) 0x96, 0x3,
					0x58, 0x1D, 0x59, 0x1D, 0x58, 0x1D, 0x1E, 0x58,
					0x1E, 0x58, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x59,
					0x58, 0x1E, 0x57, 0x1E, 0x57, 0x1F, 0x1C },
			{ 0x4B, 0x49, 0x57, 0x49, 0x3, 0x0, (byte) 0xC0, (byte) 0x84,
					(byte) 0xC6, 0x12, 0x1, 0x0, 0x0, 0x0, (byte) 0x95, 0x0,
					0x5D, 0x19, 0x5B, 0x1B, 0x5B, 0x1B, 0x1F, 0x57,
					0x20, 0x56, 0x5A, 0x1C, 0x1F, 0x57, 0x1F, 0x58,
					0x59, 0x1D, 0x59, 0x1C, 0x59, 0x1D, 0x1E, 0x59,
					0x58, 0x1D, 0x1E, 0x59, 0x58, 0x1E, 0x58, 0x1D,
					0x1E, 0x59, 0x1D, 0x59, 0x1D, 0x59, 0x58, 0x1E,
					0x1D, 0x59, 0x58, 0x1E, 0x1D, 0x59, 0x1E, 0x59,
					0x1D, (byte) 0xFF, (byte) 0x96, 0x3, 0x59, 0x1C, 0x5A, 0x1C,
					0x5A, 0x1C, 0x1F, 0x58, 0x1E, 0x58, 0x59, 0x1D,
					0x1E, 0x58, 0x1E, 0x58, 0x59, 0x1D, 0x59, 0x1D,
					0x58, 0x1E, 0x1D, 0x59, 0x59, 0x1D, 0x1E, 0x59,
					0x58, 0x1E, 0x57, 0x1E, 0x1E, 0x59, 0x1D, 0x59,
					0x1D, 0x59, 0x58, 0x1E, 0x1D, 0x59, 0x58, 0x1E,
					0x1D, 0x5A, 0x1D, 0x59, 0x1D, (byte) 0xFF, (byte) 0x96, 0x3,
					0x5A, 0x1C, 0x59, 0x1D, 0x59, 0x1D, 0x1E, 0x58,
					0x1E, 0x59, 0x58, 0x1D, 0x1E, 0x59, 0x1E, 0x58,
					0x59, 0x1D, 0x58, 0x1E, 0x58, 0x1E, 0x1D, 0x59,
					0x58, 0x1E, 0x1D, 0x59, 0x58, 0x1E, 0x58, 0x1E,
					0x1D, 0x5A, 0x1C, 0x5A, 0x1C, 0x5A, 0x57, 0x1F,
					0x1C, 0x5A, 0x57, 0x1F, 0x1C },
			{ 0x4B, 0x49, 0x57, 0x49, 0x3, 0x0, (byte) 0xC0, (byte) 0x84,
					(byte) 0xC6, 0x12, 0x1, 0x0, 0x0, 0x0, (byte) 0x89, 0x0,
					0x5C, 0x19, 0x5C, 0x1A, 0x5B, 0x1B, 0x20, 0x56,
					0x20, 0x57, 0x5A, 0x1B, 0x1F, 0x58, 0x1F, 0x57,
					0x59, 0x1D, 0x59, 0x1C, 0x59, 0x1D, 0x1E, 0x58,
					0x59, 0x1D, 0x1E, 0x58, 0x58, 0x1E, 0x58, 0x1E,
					0x1D, 0x59, 0x1D, 0x59, 0x1E, 0x59, 0x58, 0x1D,
					0x1D, 0x59, 0x1E, 0x59, 0x58, 0x1D, 0x1E, 0x58,
					0x1E, (byte) 0xFF, (byte) 0x96, 0x3, 0x59, 0x1C, 0x5A, 0x1C,
					0x59, 0x1D, 0x1E, 0x58, 0x1E, 0x58, 0x59, 0x1D,
					0x1E, 0x58, 0x1E, 0x59, 0x58, 0x1D, 0x59, 0x1D,
					0x58, 0x1E, 0x1E, 0x58, 0x58, 0x1E, 0x1D, 0x5A,
					0x57, 0x1E, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x5A,
					0x1D, 0x59, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x59,
					0x58, 0x1E, 0x1D, 0x59, 0x1D, (byte) 0xFF, (byte) 0x96, 0x3,
					0x5A, 0x1C, 0x59, 0x1D, 0x59, 0x1D, 0x1E, 0x58,
					0x1E, 0x58, 0x59, 0x1D, 0x1E, 0x58, 0x1E, 0x59,
					0x58, 0x1D, 0x58, 0x1E, 0x58, 0x1E, 0x1D, 0x59,
					0x58, 0x1E, 0x1D, 0x59, 0x58, 0x1E, 0x57 },
			{ 0x4B, 0x49, 0x57, 0x49, 0x3, 0x0, (byte) 0xC0, (byte) 0x84,
					(byte) 0xC6, 0x12, 0x1, 0x0, 0x0, 0x0, (byte) 0x89, 0x0,
					0x5C, 0x19, 0x5C, 0x1A, 0x5B, 0x1B, 0x20, 0x56,
					0x20, 0x57, 0x5A, 0x1B, 0x1F, 0x58, 0x1F, 0x57,
					0x59, 0x1D, 0x59, 0x1C, 0x59, 0x1D, 0x1E, 0x58,
					0x59, 0x1D, 0x1E, 0x58, 0x58, 0x1E, 0x58, 0x1E,
					0x1D, 0x59, 0x1D, 0x59, 0x1E, 0x59, 0x58, 0x1D,
					0x1D, 0x59, 0x1E, 0x59, 0x58, 0x1D, 0x1E, 0x58,
					0x1E, (byte) 0xFF, (byte) 0x96, 0x3, 0x59, 0x1C, 0x5A, 0x1C,
					0x59, 0x1D, 0x1E, 0x58, 0x1E, 0x58, 0x59, 0x1D,
					0x1E, 0x58, 0x1E, 0x59, 0x58, 0x1D, 0x59, 0x1D,
					0x58, 0x1E, 0x1E, 0x58, 0x58, 0x1E, 0x1D, 0x5A,
					0x57, 0x1E, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x5A,
					0x1D, 0x59, 0x58, 0x1E, 0x1D, 0x59, 0x1D, 0x59,
					0x58, 0x1E, 0x1D, 0x59, 0x1D, (byte) 0xFF, (byte) 0x96, 0x3,
					0x5A, 0x1C, 0x59, 0x1D, 0x59, 0x1D, 0x1E, 0x58,
					0x1E, 0x58, 0x59, 0x1D, 0x1E, 0x58, 0x1E, 0x59,
					0x58, 0x1D, 0x58, 0x1E, 0x58, 0x1E, 0x1D, 0x59,
					0x58, 0x1E, 0x1D, 0x59, 0x58, 0x1E, 0x57 } };

	// 用于显示对话框，阻塞线程
	final int FailDialogShow() {
		// Message 10 asks myHandler to show the failure dialog on the main thread; the caller then
		// sleeps in 200 ms steps until another thread sets StudyContinueFlag to a non-zero value,
		// and that value is returned.
		Message msg = new Message();
		msg.what = 10;
		myHandler.sendMessage(msg);
		StudyContinueFlag = 0;
		// Must run off the main thread: myHandler was created on the main thread, so blocking it
		// here would keep message 10 from ever being handled and the loop would never end.
		while (StudyContinueFlag == 0) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return StudyContinueFlag;
	}
	
	// 根据编号获取assets中对应的按键图片
	private Drawable GetDrawableByNum(int num) {
		AssetManager am = getAssets();
		Drawable drawable = null;
		try {
			InputStream inputStream = am.open("button_"
					+ num
					+ "@2x.png");
			byte[] byts = new byte[inputStream.available()];
			while (inputStream.read(byts) != -1) {
			}
			inputStream.close();
			Bitmap bytmp = BitmapFactory.decodeByteArray(byts, 0,
					byts.length);
			drawable = new BitmapDrawable(bytmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Fills the frequency picker from getFreqData; the item-click listener receives this Activity
	 * and so shares selectNum and freqdataList with it.
	 */
	private void InitListView() {

		ListView lv = (ListView) findViewById(RC.get(ct, "R.id.listView1_freq"));
		adapter1 = new MySimpleAdapter(StudyActivity.this, gC, getFreqData(),
				RC.get(ct, "R.layout.item_selectfreq"), new String[] { "textview1", "imageview1" }, new int[] {
						RC.get(ct, "R.id.textview1"), RC.get(ct, "R.id.imageview1") }); // 这里加载布局文件到配置器
		lv.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
		lv.setAdapter(adapter1);
		lv.setOnItemClickListener(new FreqItemClickListener(this));
	}

	// 学习按钮被点击后的动作
	final void NormalStudy(int Freq) {
		// Stays true if reading the slave state throws below, so a lookup failure lets the study
		// go ahead rather than stopping it.
		boolean Connected = true;
		// Signal type 1 needs the room's IR device and any other type needs its RF device; when
		// one is missing the user is sent to the add-device tips and nothing is recorded.
		if (gC.getButtons().getmBd().getmSignalType() == 1
				&& gC.getState().getRoomNow().getIrdevice() == null) {
			GlobalFunction.addDeviceTips(gC, 0);
			return;
		} else if (gC.getButtons().getmBd().getmSignalType() != 1
				&& gC.getState().getRoomNow().getRfdevice() == null) {
			GlobalFunction.addDeviceTips(gC, -1);
			return;
		}
		try {
			if (gC.getButtons().getmBd().getmSignalType() == 1) {
				Connected = gC.getState().getSlaveNow().getSlave_state() == 0 ? false
						: true;
				Log.d("vz", "IR studyactivity:" + Connected);
			} else {
				Connected = gC.getState().getRoomNow().getRfdevice()
						.getSlave_state() == 0 ? false : true;
				Log.d("vz", "RF studyactivity:" + Connected);
			}
		} catch (Exception e) {
			Log.d("vz", "studyactivity:" + e.toString());
		}
		if (!Connected) {

			sToast(getString(RC.get(ct, "R.string.notconnecttips")));

			vibrator.vibrate(20);
			return;
		}
		// Resetting to -1 makes a later 1100 result in onActivityResult fall to its last branch,
		// which re-clicks the study button instead of regenerating an EV1527 or PT2262 frame.
		last_create_code_id = -1;// 将create按键记录归零
		TimeCount = 0;
		SetButtonState(false);
		// The record-ready flag is cleared before the capture command is sent, so the timeout task
		// only sees data from this capture and not a stale one.
		gC.getDevices().SetRecordDataFlag(false);

		gC.getDevices().SendRecCmd(
				gC.getButtons().getmBd().getmSignalType(), Freq);
		final Handler inhandler = new Handler();
		// Polls every 200 ms until the capture arrives (then opens TestSignalActivity) or times out.
		inhandler.postDelayed(new StudyTimeoutTask(this, Freq, inhandler), 200);

	}
	
	/**
	 * Enables or disables every control that could start another action while a capture is
	 * pending; with false, onKeyDown also swallows keys because the back button becomes
	 * unclickable.
	 */
	final void SetButtonState(boolean state) {
		Button study433Button = (Button) findViewById(RC.get(ct, "R.id.button_study433"));
		study433Button.setClickable(state);
		Button study315Button = (Button) findViewById(RC.get(ct, "R.id.button_study315"));
		study315Button.setClickable(state);
		Button confirmButton = (Button) findViewById(RC.get(ct, "R.id.button_confirm"));
		confirmButton.setClickable(state);
		Button backButton = (Button) findViewById(RC.get(ct, "R.id.button_back"));
		backButton.setClickable(state);
		ImageView leftimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_left"));
		leftimageView.setClickable(state);
		ImageView rightimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_right"));
		rightimageView.setClickable(state);
		// RefreshButtonName() sets the confirm button's clickability from whether the button
		// list is empty, so confirm is disabled again afterwards when state is false.
		RefreshButtonName();
		if (!state) {
			confirmButton.setClickable(false);
		}
	}
	// 在调温状态下学习待调温RF信号
	private void RfTempStudy() {
		// Needs a current slave that reports a non-zero state. The temperature capture then runs
		// on StudyTempThread, and the buttons stay disabled until that flow enables them again.
		if (gC.getState().getSlaveNow() == null) {
			sToast("绑定红外设备页面");
			if (gC.getSettings().isVibrateFlag()) {
				vibrator.vibrate(20);
			}
			return;
		}
		boolean Connected = gC.getState().getSlaveNow()
				.getSlave_state() == 0 ? false : true;
		if (!Connected) {
			sToast(getString(RC.get(ct, "R.string.notconnecttips")));

			vibrator.vibrate(20);
			return;
		}
		new StudyTempThread(this).start(); // 启动线程

		SetButtonState(false);
	}

	// 在调温状态下设置红外待调温信号的内容
	final void SetTempIRData() {
		// Finds the button with id 58 or appends a new one, so repeated temperature studies update
		// a single entry instead of adding duplicates.
		ArrayList<ButtonDataBase> _lstBdb = gC.getButtons()
				.getmBd().getmBdbList();
		int index = -1;
		for (int j = 0; j < _lstBdb.size(); j++) {
			if (_lstBdb.get(j).getId() == 58) {
				index = j;
				break;
			}
		}
		ButtonDataBase bdb;
		// Id 58 is among the ids that isSkipData hides, so for new data this entry is stored but
		// not listed.
		if (index < 0) {
			bdb = new ButtonDataBase(gC);
			_lstBdb.add(bdb);
		} else {
			bdb = _lstBdb.get(index);
		}
		// The frequency of the whole ButtonData is set from the timestamp field of the last
		// record.
		gC.getButtons().getmBd()
				.setmFreq(gC.getDevices().GetRecordData().timestamp);
		bdb.setId(58);
		bdb.setName("Temp");
		ArrayList<ButtonDataBase.SubButtonValue> bdlist = bdb.getSubBvList();
		// The sub-list is rebuilt only when its size differs from the 15 temperature slots;
		// otherwise existing entries keep any data the current RfStudyData slots do not replace.
		if (bdlist.size() != RfStudyData.length) {
			bdlist.clear();
			for (int i = 0; i < RfStudyData.length; i++) {
				ButtonDataBase.SubButtonValue bID = bdb.new SubButtonValue();
				bID.id = i;
				bID.name = "no data";
				bdlist.add(bID);
			}
		}
		// Index i becomes the label "(i + 16)°C", so 0 is "16°C" and 14 is "30°C"; captured arrays
		// are cloned, so later writes to RfStudyData do not change the saved values.
		for (int i = 0; i < RfStudyData.length; i++) {
			bdlist.get(i).id = i;
			bdlist.get(i).name = (i + 16) + "°C";
			if (RfStudyData[i] != null) {
				bdlist.get(i).data = RfStudyData[i].clone();
			}
		}
	}
	
	/**
	 * Created while the Activity is constructed, so it is bound to the main thread's looper.
	 */
	Handler myHandler = new StudyHandler(this);

	/**
	 * Builds the picker entries in a fixed order: three built-in frequencies, then the user-stored
	 * ones with a delete icon, and a final "other" entry. onCreate and the arrow controls depend
	 * on these positions.
	 */
	final ArrayList<Map<String, Object>> getFreqData() {
		freqdataList.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("textview1",
				getString(RC.get(ct, "R.string.standard"))
						+ "433M");
		map.put("imageview1", RC.get(ct, "R.drawable.btn_transparent"));
		map.put("freq", 433926000);
		freqdataList.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("textview1",
				getString(RC.get(ct, "R.string.standard"))
						+ "315M");
		map1.put("imageview1", RC.get(ct, "R.drawable.btn_transparent"));
		map1.put("freq", 315000000);
		freqdataList.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("textview1", "318.490M");
		map2.put("imageview1", RC.get(ct, "R.drawable.btn_transparent"));
		map2.put("freq", 318490000);
		freqdataList.add(map2);
		// Entry 0 of the stored list is skipped and each later entry must parse as an integer in
		// Hz, or parseInt throws NumberFormatException.
		ArrayList<String> lstAdjograndata = GlobalFunction.getSharedPreference(
				this, FREQ_FILENAME);
		for (int i = 1; i < lstAdjograndata.size(); i++) {
			// Hz are shown as MHz with three decimals: 433920000 becomes 433.92 and is shown as
			// "433.920M".
			double adjograndataFreq = (Integer.parseInt(lstAdjograndata.get(i))) / 1000000.0;
			DecimalFormat df = new DecimalFormat("######0.000");
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("textview1", df.format(adjograndataFreq) + "M");
			map3.put("imageview1", RC.get(ct, "R.drawable.delete"));
			map3.put("freq", Integer.parseInt(lstAdjograndata.get(i)));
			freqdataList.add(map3);
		}
		// The trailing "other frequency" entry carries 315000000 as its freq, and onCreate resets
		// any saved selection that reaches this position.
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("textview1", getString(RC.get(ct, "R.string.otherfreq")));
		map3.put("imageview1", RC.get(ct, "R.drawable.btn_transparent"));
		map3.put("freq", 315000000);
		freqdataList.add(map3);
		return freqdataList;
	}

	/**
	 * Returns the visible height of the floating group header. The row at y = indicatorGroupHeight
	 * is checked, and if it starts a different group than the expanded one, the header is cut to
	 * that row's top so the next group pushes it up.
	 */
	private int getHeight() {

		int groupHeight = this.indicatorGroupHeight;
		int showHeight = groupHeight;
		int nextPosition = expandableList.pointToPosition(0, groupHeight);
		if (nextPosition != AdapterView.INVALID_POSITION) {
			long nextPackedPos = expandableList
					.getExpandableListPosition(nextPosition);
			int nextGroupPos = ExpandableListView.getPackedPositionGroup(nextPackedPos);
			if (the_group_expand_position != nextGroupPos) {
				View nextGroupUnder = expandableList
						.getChildAt(nextPosition
								- expandableList.getFirstVisiblePosition());
				showHeight = nextGroupUnder.getTop();
			}
		}
		return showHeight;
	}

	public void initView() {
		expandableList
				.setOnGroupExpandListener(new GroupExpandListener(
						this));

		expandableList.setOnGroupCollapseListener(new GroupCollapseListener(
				this));

	}

	/**
	 * Ids 53, 54, 55, 57 and 58 are hidden from the list when the ButtonData is flagged as new
	 * data; other ids always show.
	 */
	private boolean isSkipData(int id)
	{
		if (id == 57 || id == 53 || id == 58 || id == 54 || id == 55) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds both adapter lists from scratch; the group map holds icon (the button id), name and
	 * a "label:count" signal summary, and each child holds its name and signal length.
	 */
	private void initData() {
		ButtonData buttondata=gC.getButtons().getmBd();
		ArrayList<ButtonDataBase> _lstBdb = buttondata.getmBdbList();
		groupData.clear();
		childData.clear();
		boolean isNewData = buttondata.isNewData();
		for (int i = 0; i < _lstBdb.size(); i++) {
			ButtonDataBase bdbTmp = _lstBdb.get(i);
			if (isNewData && isSkipData(bdbTmp.getId())) {
				continue;
			}
			Map<String, Object> m1 = new HashMap<String, Object>();
			groupData.add(m1);// 组

			m1.put("icon", bdbTmp.getId());
			m1.put("name", bdbTmp.getName());
			m1.put("signalnum", getString(RC.get(ct, "R.string.signalnum"))
					+ ":" + bdbTmp.getSubBvList().size());

			List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

			int codeLength = bdbTmp.getSubBvList().size();
			for (int j = 0; j < codeLength; j++) {// 子项
				Map<String, Object> mitem1 = new HashMap<String, Object>();
				itemList.add(mitem1);
				mitem1.put("name", GlobalFunction.getString(StudyActivity.this,
						bdbTmp.getSubBvList().get(j).name));
				// This local shadows the codeData field; a null sub-button payload is listed with
				// signallength 0.
				final byte[] codeData = bdbTmp.getSubBvList().get(j).data;
				// 子项
				if (null != codeData) {
					mitem1.put("signallength", codeData.length);
				} else {
					mitem1.put("signallength", 0);
				}
			}
			childData.add(itemList);
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 11 dip gives 16.5 + 0.5 = 17.0, so 17 px.
	 */
	private int dip2px(float dipValue) {
		int fontScale = (int) (getResources().getDisplayMetrics().density * dipValue + 0.5f);
		return fontScale;
	}

	private void TempStudy() {

	}

	/**
	 * Opens AddDeviceActivity from the context held in the global state, not from this Activity,
	 * with itemIndex 0 and the "select device" title.
	 */
	private void addDeviceTips() {

		if (gC.getSettings().isVibrateFlag()) {
			vibrator.vibrate(20);
		}
		Intent intent = new Intent(gC.getState().getContextNow(),
				AddDeviceActivity.class);
		intent.putExtra("itemIndex", 0);
		intent.putExtra(
				"parentname",
				gC.getState()
						.getContextNow()
						.getString(RC.get(ct, "R.string.selectdevice")));
		gC.getState().getContextNow().startActivity(intent);

	}

	/**
	 * The frequency-adjust arrows are dimmed to alpha 90 and made unclickable when disabled, and
	 * restored to alpha 255 when enabled.
	 */
	void SetAdjustFreqEnable(boolean state) {
		ImageView leftimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_left"));
		ImageView rightimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_right"));
		if (state) {
			leftimageView.setAlpha(255);
			rightimageView.setAlpha(255);
			leftimageView.setClickable(true);
			rightimageView.setClickable(true);
		} else {
			leftimageView.setAlpha(90);
			rightimageView.setAlpha(90);
			leftimageView.setClickable(false);
			rightimageView.setClickable(false);
		}
	}

	/**
	 * Each call flips showListview, so two calls return the frequency list to its earlier state;
	 * it is hidden by a zero height rather than by visibility.
	 */
	void ShowListView() {
		ListView lv = (ListView) findViewById(RC.get(ct, "R.id.listView1_freq"));
		android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lv
				.getLayoutParams();
		showListview = !showListview;
		if (showListview) {
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			layoutParams.height = 0;
		}
		lv.setLayoutParams(layoutParams);
	}

	/* 显示Toast,不闪的 */
	final void pToast(String Msg) {
		// One Toast with a spinner at the front of its layout is made on first use and then
		// reused, so repeated messages replace the text instead of stacking new toasts.
		if (ptoast == null) {
			ptoast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);// 短时间显示Toast
			ptoast.setGravity(Gravity.CENTER, 0, 0);// 设置显示位置(居中)
			LinearLayout linearLayout = (LinearLayout) ptoast.getView(); // 获得ptoast布局
			ProgressBar progressBar = new ProgressBar(getApplicationContext());// 创建进度条
			linearLayout.addView(progressBar, 0); // 把进度条添加到ptoast布局里
		} else {
			if (Msg != null) { // 如果文本提示提供
				ptoast.setText(Msg);
			}
		}
		// A null message cancels the toast; a non-null one shows it.
		if (Msg == null) {
			ptoast.cancel();
		} else {
			ptoast.show();
		}
		ptoast.setGravity(Gravity.CENTER, 0, 0);// 设置文本位置(居中)
	}

	/**
	 * InMsg must not be null, since its length is read first; an empty string cancels the toast
	 * instead of showing it.
	 */
	final void sToast(String InMsg) {
		String Msg;
		// Messages under 8 characters are padded with five spaces on each side: "OK" becomes "
		// OK     ".
		if (InMsg.length() < 8) {
			Msg = "     " + InMsg + "     ";
		} else {
			Msg = InMsg;
		}
		if (toast == null) {
			toast = Toast
					.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(Msg);
		}
		if (InMsg.equals("")) {
			toast.cancel();
		} else {
			toast.show();
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which runs further down; requesting a window feature
		// after content is set is rejected by the platform.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		// 初始化界面
		ModeSpinnerIRStr = new String[] {
				getString(RC.get(ct, "R.string.light")),
				getString(RC.get(ct, "R.string.tvmodel")),
				getString(RC.get(ct, "R.string.stbmodel")),
				getString(RC.get(ct, "R.string.stbmodel"))
						+ "2",
				getString(RC.get(ct, "R.string.acmodel")), 
				getString(RC.get(ct, "R.string.netboxmodel")),
				getString(RC.get(ct, "R.string.iptvmodel")),
				getString(RC.get(ct, "R.string.dvdmodel")),
				getString(RC.get(ct, "R.string.fanmodel")),
				getString(RC.get(ct, "R.string.projectormodel")),
				getString(RC.get(ct, "R.string.soundmodel")),
				getString(RC.get(ct, "R.string.cameramodel")),
				getString(RC.get(ct, "R.string.satellitemodel")),
				getString(RC.get(ct, "R.string.camera")),
				getString(RC.get(ct, "R.string.temp")) };
		ModeSpinnerRFStr = new String[] { getString(RC.get(ct,"R.string.rf")) };
		// Mode names are indexed by type: 15 IR names fill slots 0 to 14 and the RF name sits at
		// 100, leaving slots 15 to 99 and 101 to 104 null.
		ModeSpinnerStr = new String[105];
		for (int i = 0; i < ModeSpinnerIRStr.length; i++) {
			ModeSpinnerStr[i] = ModeSpinnerIRStr[i];
		}
		for (int i = 0; i < ModeSpinnerRFStr.length; i++) {
			ModeSpinnerStr[100 + i] = ModeSpinnerRFStr[i];
		}
		setContentView(RC.get(ct, "R.layout.layout_studydata"));
		Intent intent = getIntent();
		ActivityMode = intent.getIntExtra("ActivityMode", 0);
		SceneName = intent.getStringExtra("SceneName");
		// gC must be set before initData, InitListView and every other call below that reads the
		// global button state.
		gC = ((GlobalClass) this.getApplication());
		gC.CheckForRestart(StudyActivity.this);

		 foperate = new FileOperate(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		aid = new ThresholdCodec(this);
		initData();

		expandAdapter = new StudyExpandableAdapter(this, StudyActivity.this);
		expandableList = (ExpandableListView) findViewById(RC.get(ct, "R.id.expandableListView1"));
		expandableList.setAdapter(expandAdapter);
		expandableList.setGroupIndicator(null);
		initView();

		// getFreqData runs here and fills freqdataList, which the saved-selection check below
		// needs.
		InitListView();
		
		TextView html_nike_Name = (TextView) findViewById(RC.get(ct, "R.id.TextView_model"));

		// Types outside 0 to 104 leave the model label unchanged.
		if (gC.getButtons().getmBd().getmType() >= 0
				&& gC.getButtons().getmBd().getmType() < ModeSpinnerStr.length) {
			html_nike_Name.setText(ModeSpinnerStr[gC.getButtons().getmBd().getmType()]);
		}

		TextView deivcelight = (TextView) findViewById(RC.get(ct, "R.id.deivcelight"));

		// Only RF types (100 and up) get the click handler that opens code creation.
		if (gC.getButtons().getmBd().getmType() >= 100) {
			deivcelight.setOnClickListener(new CreateSignalClickListener(this));
		}
				
		final TextView xingpinAdd = (TextView) findViewById(RC.get(ct, "R.id.TextView_type"));
		xingpinAdd.setText(gC.getButtons().getmBd()
				.getmBrand()
				+ " "
				+ gC.getButtons().getmBd().getmModel());
		Button confirmButton = (Button) findViewById(RC.get(ct, "R.id.button_confirm"));
		confirmButton
				.setOnClickListener(new SaveRemoteClickListener(this));
		Button backButton = (Button) findViewById(RC.get(ct, "R.id.button_back"));
		backButton.setOnClickListener(new FinishClickListener(this));
		Button createButton = (Button) findViewById(RC.get(ct, "R.id.button_create"));
		createButton.setOnClickListener(new MenuPopupClickListener(this));
		
		btstudy433 = (Button) findViewById(RC.get(ct, "R.id.button_study433"));
		// With no stored frequencies the list has 4 entries, so any saved index of 3 or more is
		// reset to 0 and saved; indexes from FREQ_DEFAULT_NUM up (user frequencies) enable the
		// arrows.
		selectNum = GlobalFunction.LoadPreferences(StudyActivity.this)
				.getInt(FREQ_DEFAULT, 0);
		if (selectNum >= (freqdataList.size() - 1)) {
			selectNum = 0;
			GlobalFunction.SavePreferences(StudyActivity.this, FREQ_DEFAULT, 0);
		}
		if (selectNum < FREQ_DEFAULT_NUM) {
			SetAdjustFreqEnable(false);
		} else {
			SetAdjustFreqEnable(true);
		}
		String freqName = (String) freqdataList.get(selectNum).get("textview1");
		btstudy433.setText(freqName);
		btstudy433.setOnClickListener(new ShowListClickListener(this));
		Button btstudy315 = (Button) findViewById(RC.get(ct, "R.id.button_study315"));
		btstudy315.setOnClickListener(new NormalStudyClickListener(this));
		
		// 根据类型调整布局
		if (gC.getButtons().getmBd().getmType() < 100) {
			// IR types collapse the create button and the frequency selector, giving the selector
			// a 1 px height and zero width, instead of removing them from the layout.
			android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) createButton
					.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.rightMargin = 0;
			layoutParams.weight = 0f;
			createButton.setLayoutParams(layoutParams);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout_select"));
			android.widget.RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			layoutParams1.height = 1;
			layoutParams1.width = 0;
			layoutParams1.leftMargin = 0;
			layoutParams1.rightMargin = 0;
			relativeLayout.setLayoutParams(layoutParams1);
			// In mode 0 the study button reads "continue DIY", otherwise "self-defined remote";
			// onResume's RefreshButtonName later sets this text again from the button count.
			if (ActivityMode == 0) {
				btstudy315.setText(getString(RC.get(ct, "R.string.goondiy")));
			} else {
				btstudy315.setText(getString(RC.get(ct, "R.string.selfdefineremote")));
			}

		} else {
			// RF types give the list a fixed height of 330 dip and hook up the frequency down and
			// up arrows.
			android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandableList
					.getLayoutParams();
			layoutParams.height = GlobalFunction.dip2px(StudyActivity.this,
							360 - 30, true);
			expandableList.setLayoutParams(layoutParams);

			ImageView leftimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_left"));
			ImageView rightimageView = (ImageView) findViewById(RC.get(ct, "R.id.imageView_right"));
			leftimageView.setOnClickListener(new FreqDownClickListener(this));
			rightimageView
					.setOnClickListener(new FreqUpClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a capture is pending the back button is unclickable, and every key is then
		// consumed so the user cannot leave mid-study.
		if (!((Button) findViewById(RC.get(ct,"R.id.button_back")))
						.isClickable()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
		// Rebuilds the list every time the screen returns, so buttons recorded in child activities
		// show up.
		RefreshButtonName(); // 将按键名称刷新
	}

	void RefreshAndSaveFreq() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度统计
	}

	private String[] ModeSpinnerStr, ModeSpinnerRFStr, ModeSpinnerIRStr;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1100)
		{
			// Result 1100 repeats the last action: the create button pressed last decides whether
			// a new random EV1527 or PT2262 frame is generated and sent to TestSignalActivity,
			// with request code 1.
			if (last_create_code_id == RC.get(ct, "R.id.btn_433_ev1527")) {
				gC.getDevices().GetRecordData().parseRecord(
						Create433EV1527(-1));// 将生成的数据写入data中去
				Intent intent = new Intent(getApplication(),
						TestSignalActivity.class);
				intent.putExtra("Mode", 0);
				startActivityForResult(intent, 1);
			} else if (last_create_code_id == RC.get(ct, "R.id.btn_315_pt2262")) {
				gC.getDevices().GetRecordData().parseRecord(
						Create315PT2262(-1));// 将生成的数据写入data中去
				Intent intent = new Intent(getApplication(),
						TestSignalActivity.class);
				intent.putExtra("Mode", 0);
				startActivityForResult(intent, 1);
			} else {
				// After a normal study last_create_code_id is -1, so a click on the study button
				// is simulated and a new capture starts.
				Button button1 = (Button) findViewById(RC.get(ct, "R.id.button_study315"));
				button1.performClick();
			}
		}
		// Restart code 10, from the child or already set globally, is passed up and this Activity
		// closes; this is checked even after the 1100 branch above has started a new activity.
		if (resultCode == 10 || gC.getResultCode() == 10) {
			setResult(10);
			gC.setResultCode(10);
			Log.d("vz", "studyActivity:restart");
			finish();
		} else if (resultCode == 100) {
			// Only mode 1 inserts a new remote into the database; other modes just mark the data
			// for saving. Both cases finish the Activity.
			if (ActivityMode == 1) {
				CreateNewRemote();
				gC.setResultCode(GlobalFunction.REMOTE_RESULT_CODE);
				setResult(RESULT_OK);
				Log.d("vz", "clen:" + gC.getButtons().getmBd().getmBdbList().size());
			} else {
				gC.setResultCode(GlobalFunction.REMOTE_SAVE_RESULT_CODE);
			}
			finish();
		}
	}

	/**
	 * Keeps the study button's text and the confirm button's state in step with the button count.
	 */
	void RefreshButtonName() {
		initData();
		expandAdapter.notifyDataSetChanged();
		Button btn1 = (Button) findViewById(RC.get(ct, "R.id.button_study315"));
		Button btn2 = (Button) findViewById(RC.get(ct, "R.id.button_confirm"));
		// With no buttons the confirm button is dimmed to alpha 100 and made unclickable, so an
		// empty remote cannot be saved.
		if (gC.getButtons().getmBd().getmBdbList().size() <= 0) {
			btn1.setText(getString(RC.get(ct, "R.string.begindiy")));
			btn2.getBackground().setAlpha(100);
			btn2.setClickable(false);
		} else {
			btn1.setText(getString(RC.get(ct, "R.string.goondiy")));
			btn2.getBackground().setAlpha(255);
			btn2.setClickable(true);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
