package com.dalronex.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalronex.database.Room;
import com.dalronex.smarthomekiwik.AddDeviceActivity;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers and constants shared by the whole app: sizes, toasts, settings, device types and the
 * default picture and name tables (filled by InitString when the application starts).
 */
public class GlobalFunction {

	// slave_type values
	public static final int DEVICE_TYPE_MASTER = 0;
	public static final int DEVICE_TYPE_IR = 1;
	public static final int DEVICE_TYPE_CAMERA = 4;
	public static final int DEVICE_TYPE_IRNEW = 5;
	public static final int DEVICE_TYPE_SWITCH = 6;
	public static final int DEVICE_TYPE_PLUG = 7;
	public static final int DEVICE_TYPE_CURTAIN = 8;
	public static final int DEVICE_TYPE_SIWANQIIRPANEL = 9;

	// slave_state values, as Slave.SLAVESTATE_*
	public static final int DEVICE_STATE_OFFLINE = 0;
	public static final int DEVICE_STATE_INNET = 1;
	public static final int DEVICE_STATE_REMOTE = 2;

	// deviceType of a camera master
	public static final int ACCESSDEVICE_CAMERA = 0;

	public static final int VERSION_CONTROL_KW = 0;
	public static final int VERSION_CONTROL_DG = 1;
	public static final int VERSION_CONTROL = VERSION_CONTROL_KW;

	// Result codes passed between the remote and scene screens
	public static final int NORMAL_RESULT_CODE = 200;
	public static final int SCENE_RESULT_CODE = 201;
	public static final int REMOTE_RESULT_CODE = 202;
	public static final int REMOTE_SAVE_RESULT_CODE = 203;
	public static final int REMOTE_SAVE_LAYOUT_RESULT_CODE = 204;

	public static int[] ROOM_DEFAULT_IMAGE;
	public static int[] SCENE_DEFAULT_IMAGE;
	public static int[] SCENE_DEFAULT_NAME;
	public static int[] REMOTE_DEFAULT_IMAGE;
	public static int[] REMOTE_RF_DEFAULT_IMAGE;
	public static int[] REMOTE_RF_DEFAULT_NAME;
	public static int[] DEVICE_TYPE_NAME;
	public static int[] connectionString;
	public static int[] stateString;

	private static final String PREFS_NAME = "SmarthomeDalronex";

	/**
	 * Fills the resource tables. REMOTE_DEFAULT_IMAGE is indexed by IR ctype (0 light .. 14 temp),
	 * the RF tables by ctype - 100, DEVICE_TYPE_NAME by slave_type and connectionString by
	 * slave_state.
	 */
	public static void InitString(Context ct)
	{
		ROOM_DEFAULT_IMAGE = new int[] {
				RC.get(ct, "R.drawable.global_room0"),
				RC.get(ct, "R.drawable.global_room1"),
				RC.get(ct, "R.drawable.global_room2") };
		SCENE_DEFAULT_IMAGE = new int[] {
				RC.get(ct, "R.drawable.global_scene0"),
				RC.get(ct, "R.drawable.global_scene1"),
				RC.get(ct, "R.drawable.global_scene2"),
				RC.get(ct, "R.drawable.global_scene3"),
				RC.get(ct, "R.drawable.global_scene4") };
		SCENE_DEFAULT_NAME = new int[] {
				RC.get(ct, "R.string.global_scene0"),
				RC.get(ct, "R.string.global_scene1"),
				RC.get(ct, "R.string.global_scene2"),
				RC.get(ct, "R.string.global_scene3"),
				RC.get(ct, "R.string.global_scene4") };
		REMOTE_DEFAULT_IMAGE = new int[] {
				RC.get(ct, "R.drawable.remote_light_160x160"),
				RC.get(ct, "R.drawable.remote_tv_160x160"),
				RC.get(ct, "R.drawable.global_remote_stb"),
				RC.get(ct, "R.drawable.global_remote_stb"),
				RC.get(ct, "R.drawable.remote_air_160x160"),
				RC.get(ct, "R.drawable.global_remote_netbox"),
				RC.get(ct, "R.drawable.remote_iptv_160x160"),
				RC.get(ct, "R.drawable.remote_dvd_160x160"),
				RC.get(ct, "R.drawable.remote_fan_160x160"),
				RC.get(ct, "R.drawable.remote_projector_160x160"),
				RC.get(ct, "R.drawable.remote_amplifier_160x160"),
				RC.get(ct, "R.drawable.remote_camera_160x160"),
				RC.get(ct, "R.drawable.remote_satellite_160x160"),
				RC.get(ct, "R.drawable.remote_camera_160x160"),
				RC.get(ct, "R.drawable.temp") };
		REMOTE_RF_DEFAULT_IMAGE = new int[] {
				RC.get(ct, "R.drawable.remote_light_160x160"),
				RC.get(ct, "R.drawable.remote_curtain_160x160"),
				RC.get(ct, "R.drawable.remote_switch_160x160"),
				RC.get(ct, "R.drawable.remote_rf_custom_160x160") };
		REMOTE_RF_DEFAULT_NAME = new int[] {
				RC.get(ct, "R.string.light"),
				RC.get(ct, "R.string.curtainswitch"),
				RC.get(ct, "R.string.kswitch"),
				RC.get(ct, "R.string.selfdefineremote") };
		DEVICE_TYPE_NAME = new int[] {
				RC.get(ct, "R.string.kc1"),
				RC.get(ct, "R.string.ks1"),
				RC.get(ct, "R.string.global_unknowndevice"),
				RC.get(ct, "R.string.global_unknowndevice"),
				RC.get(ct, "R.string.camera"),
				RC.get(ct, "R.string.ks1"),
				RC.get(ct, "R.string.kt1"),
				RC.get(ct, "R.string.kp1"),
				RC.get(ct, "R.string.kcurtain1"),
				RC.get(ct, "R.string.global_unknowndevice") };
		connectionString = new int[] {
				RC.get(ct, "R.string.offline"),
				RC.get(ct, "R.string.innet"),
				RC.get(ct, "R.string.remotenet") };
		stateString = new int[] {
				RC.get(ct, "R.string.temp"),
				RC.get(ct, "R.string.humi"),
				RC.get(ct, "R.string.switchfun"),
				RC.get(ct, "R.string.signal"),
				RC.get(ct, "R.string.curtainfunction") };
	}

	/**
	 * Layouts are drawn for a screen 320 dp wide: on the x axis (isX true) 320 units fill the
	 * screen width; on the y axis a unit is one dp.
	 */
	private static float getScale(Context context, boolean isX)
	{
		if(isX)
			return context.getResources().getDisplayMetrics().widthPixels / 320.0f;
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue, boolean isX)
	{
		return (int) (dpValue * getScale(context, isX) + 0.5f);
	}

	public static int px2dip(Context context, float pxValue, boolean isX)
	{
		return (int) (pxValue / getScale(context, isX) + 0.5f);
	}

	private static Toast toast = null;

	public static void sToast(Context context, String InMsg)
	{
		sToast(context, InMsg, Gravity.TOP);
	}

	/**
	 * One toast is reused. A null or empty message only hides it.
	 */
	public static void sToast(Context context, String InMsg, int gravity)
	{
		if(InMsg == null || InMsg.equals(""))
		{
			if(toast != null)
				toast.cancel();
			return;
		}
		String msg = InMsg;
		if(msg.length() < 8)
		{
			msg = "     " + msg;
			msg = msg + "     ";
		}
		Context ct = context.getApplicationContext();
		if(toast == null)
		{
			toast = new Toast(ct);
		}
		TextView txt = new TextView(ct);
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txt.setText(msg);
		txt.setBackgroundResource(RC.get(ct, "R.drawable.colorstyle_toastbg"));
		txt.setGravity(Gravity.CENTER);
		txt.setPadding(15, 10, 15, 10);
		toast.setView(txt);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void sFrameToast(Activity activity, String msg, int gravity)
	{
		sToast(activity, msg, gravity);
	}

	private static Toast ptoast = null;

	/**
	 * A "please wait" toast with a progress bar. An empty message hides it.
	 */
	public static void pToast(Context context, String Msg)
	{
		if(Msg == null)
			Msg = "";
		if(ptoast == null)
		{
			Context ct = context.getApplicationContext();
			ptoast = Toast.makeText(ct, Msg, Toast.LENGTH_SHORT);
			View v = ptoast.getView();
			if(v instanceof LinearLayout)
			{
				ProgressBar bar = new ProgressBar(ct);
				((LinearLayout) v).addView(bar, 0);
			}
		}
		else if(!Msg.equals(""))
		{
			ptoast.setText(Msg);
		}
		ptoast.setGravity(Gravity.CENTER, 0, 0);
		if(Msg.equals(""))
			ptoast.cancel();
		else
			ptoast.show();
	}

	public static void dialogTips(Context context, String title, String msg)
	{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(context.getString(RC.get(context, "R.string.yes")), null)
				.show();
	}

	/**
	 * The string resource called name, or name itself when there is none (free text such as
	 * device names).
	 */
	public static String getString(Context context, String name)
	{
		try {
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			if(id != 0)
				return context.getString(id);
		} catch (Exception e) {
		}
		return name;
	}

	public static SharedPreferences LoadPreferences(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String LoadPreferences(Context context, String key)
	{
		return LoadPreferences(context).getString(key, "");
	}

	public static int LoadSettingOfInteger(Context context, String key)
	{
		return LoadPreferences(context).getInt(key, 0);
	}

	public static void SavePreferences(Context context, String key, String value)
	{
		LoadPreferences(context).edit().putString(key, value).commit();
	}

	public static void SavePreferences(Context context, String key, int value)
	{
		LoadPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * The list kept in the preferences file called name. Slot 0 is always there and holds the
	 * name; the stored entries follow from slot 1.
	 */
	public static ArrayList<String> getSharedPreference(Context context, String name)
	{
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		ArrayList<String> list = new ArrayList<String>();
		list.add(name);
		int size = sp.getInt("size", 0);
		for(int i = 1; i <= size; i++)
		{
			list.add(sp.getString("item" + i, ""));
		}
		return list;
	}

	/**
	 * Stores slots 1 and up of list; slot 0 is not stored.
	 */
	public static void setSharedPreference(Context context, String name, ArrayList<String> list)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.putInt("size", list.size() - 1);
		for(int i = 1; i < list.size(); i++)
		{
			editor.putString("item" + i, list.get(i));
		}
		editor.commit();
	}

	public static String getUserId(Context context)
	{
		return LoadPreferences(context, "account-userId");
	}

	public static String getVersionName(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLanguageCode()
	{
		return Locale.getDefault().toLanguageTag();
	}

	public static boolean checkEmail(String email)
	{
		Pattern p = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		return p.matcher(email).matches();
	}

	/**
	 * Letters and digits only; the length is checked by the callers.
	 */
	public static boolean checkPassword(String password)
	{
		return Pattern.compile("^[A-Za-z0-9]+$").matcher(password).matches();
	}

	/**
	 * The first dotted quad in ip, first byte first: "192.168.1.20" gives {192, 168, 1, 20}. Without one, four zeros.
	 */
	public static byte[] ipToBytesByReg(String ip)
	{
		byte[] ret = new byte[4];
		Matcher m = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})").matcher(ip);
		if(m.find())
		{
			for(int i = 0; i < 4; i++)
			{
				ret[i] = (byte) Integer.parseInt(m.group(i + 1));
			}
		}
		return ret;
	}

	/**
	 * Compares contents. Two nulls are equal; null and an array are not.
	 */
	public static boolean IsByteArrayEqual(byte[] a, byte[] b)
	{
		return java.util.Arrays.equals(a, b);
	}

	/**
	 * Sets the ListView tall enough for all its rows, plus extra pixels, and returns that height.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, int extra)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null)
			return 0;
		int totalHeight = 0;
		for(int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + extra;
		listView.setLayoutParams(params);
		return params.height;
	}

	/**
	 * 0 portrait, 1 reverse portrait; other values change nothing.
	 */
	public static void SetScreen(Activity activity, int mode)
	{
		if(mode == 0)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(mode == 1)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

	/**
	 * Asks the user to pick a device for the current room: itemIndex 0 an IR device, 1 a switch,
	 * 2 a plug, other values (-1) an RF device.
	 */
	public static void addDeviceTips(GlobalClass gC, int itemIndex)
	{
		if(gC.getSettings().isVibrateFlag())
		{
			Vibrator vibrator = (Vibrator) gC.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(20);
		}
		Context ct = gC.getState().getContextNow();
		Intent intent = new Intent(ct, AddDeviceActivity.class);
		intent.putExtra("itemIndex", itemIndex);
		intent.putExtra("titlename", ct.getString(RC.get(gC, "R.string.selectdevice")));
		ct.startActivity(intent);
	}

	/**
	 * With no room in the database, adds one with the first default picture.
	 */
	public static void createRoomIfNull(GlobalClass gC)
	{
		if(Room.getAll(gC, true) != null)
			return;
		Room room = new Room(gC);
		room.setRoom_name(gC.getString(RC.get(gC, "R.string.global_defaultroom")));
		room.setRoom_index(0);
		room.setRoom_bg(new byte[] { 0 });
		Bitmap bitmap = FormatTools.getInstance().drawable2Bitmap(gC.getResources().getDrawable(ROOM_DEFAULT_IMAGE[0]));
		Bitmap resizeBitmap = FormatTools.ResizeBitmap(bitmap, 200, 150);
		room.setRoom_tn(FormatTools.getInstance().Bitmap2Bytes(resizeBitmap));
		bitmap.recycle();
		resizeBitmap.recycle();
		room.insert();
	}
}
