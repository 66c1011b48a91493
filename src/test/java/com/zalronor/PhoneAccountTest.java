package com.zalronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalronex.activity.login.ImageShowActivity;
import com.dalronex.activity.login.UrlShowActivity;
import com.dalronex.database.Room;
import com.dalronex.database.ios.BackupDB;
import com.dalronex.database.ios.DatabaseContext;
import com.dalronex.database.ios.SdCardDBHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.Info;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;
import com.smarthome.callback.SmarthomeCallback;
import com.zalronor.util.MD5File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubs.server.AccountServerA;

/** The phone account of com.zalronor (ZalroNorActivity and its screens) against the stand-in server A. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

	@Before
	public void newProcess() throws Exception {
		Hosts.start();
		Info.setUuid(null);
		Info.setSsid(null);
		Info.setDb_md5(null);
		Info.setNickname(null);
		ZalroNorActivity.DBFilePath = ZalroNorActivity.SDFilePath = ZalroNorActivity.RESTORE_DIR = null;
		SmarthomeCallback.backupListener = null;
		SmarthomeCallback.restoreListener = null;
		SmarthomeCallback.dbListener = null;
		SmarthomeCallback.editAccountListener = null;
		SmarthomeCallback.avatarUpdateListener = null;
		SmartHomeDalronexActivity.avatar = null;
		SmartHomeDalronexActivity.nickName = SmartHomeDalronexActivity.account = "Demouser";
	}

	@Test
	public void loginShowsTheAccountInTheMeTabAndTheNextStartLogsInByItself() throws Exception {
		serverRegister("13800000001", "secret1");
		MainActivity main = AppRun.startToMain();
		ZalroNorActivity entry = openAccount(main);
		type(entry, R.id.ssid, "13800000001");
		type(entry, R.id.smscode, "wrong1");
		entry.findViewById(R.id.login).performClick();
		String wrong = entry.getString(R.string.loginero);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0 && wrong.equals(toast()), 10000);
		type(entry, R.id.smscode, "secret1");
		entry.findViewById(R.id.login).performClick();
		main = toMain(entry);
		AppRun.showTab(main, 3);
		assertEquals("13800000001", text(main, "R.id.textView_account"));
		assertEquals("13800000001", text(main, "R.id.textView_nickname")); // the server's nickname: the number
		GlobalClass gC = (GlobalClass) main.getApplication();
		AccountServerA.Account account = AccountServerA.account("13800000001");
		renameRoom(gC, "Cellar");
		gC.databaseUpdate(main);
		AppRun.waitFor(() -> account.dbmd5 != null, 10000);

		// the next start logs the stored account in; an edit then is backed up and opening Account keeps it
		newProcess();
		main = toMain(start());
		AppRun.showTab(main, 3);
		assertEquals("13800000001", text(main, "R.id.textView_nickname"));
		String before = account.dbmd5;
		renameRoom(gC, "Attic");
		gC.databaseUpdate(main);
		AppRun.waitFor(() -> !before.equals(account.dbmd5), 10000);
		toMain(openAccount(main));
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertEquals("Attic", Room.getAll(gC).get(0).getRoom_name());
	}

	@Test
	public void withTheServerStoppedBackOnTheStartsLoginLandsOnTheTabs() throws Exception {
		toMain(logIn("13800000005", "secret5"));

		newProcess();
		AccountServerA.stop();
		Activity launcher = AppRun.launch();
		ZalroNorActivity entry = AppRun.follow(launcher, ZalroNorActivity.class); // the login, started last, lies above the tabs
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000);
		entry.onBackPressed();
		assertTrue(entry.isFinishing());
		AppRun.follow(launcher, MainActivity.class);
		assertEquals(4, MainActivity.mTabHost.getTabWidget().getTabCount());

		// the next start with the server back logs the account in
		newProcess();
		serverRegister("13800000005", "secret5");
		MainActivity main = toMain(start());
		AppRun.showTab(main, 3);
		assertEquals("13800000005", text(main, "R.id.textView_account"));
	}

	@Test
	public void registerShowsTheServersAnswersAndGoesOnToMain() throws Exception {
		serverRegister("13800000002", "secret2");
		ZalroNorActivity entry = openAccount(AppRun.startToMain());
		entry.findViewById(R.id.register).performClick();
		SmarthomeRegisterActivity register = AppRun.follow(entry, SmarthomeRegisterActivity.class);
		type(register, R.id.smscode, "secret3");
		type(register, R.id.pswd2, "secret3");
		for (String[] answer : new String[][] { { "12345", "registereronum" }, { "13800000002", "registerext" } }) {
			type(register, R.id.ssid, answer[0]);
			register.findViewById(R.id.register).performClick();
			String expected = register.getString(RC.get(register, "R.string." + answer[1]));
			AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0 && expected.equals(toast()), 10000);
		}
		type(register, R.id.ssid, "13800000003");
		register.findViewById(R.id.register).performClick();
		toMain(register);
		assertEquals("secret3", AccountServerA.account("13800000003").pwd);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		serverRegister("13800000004", "old123");
		ZalroNorActivity entry = openAccount(AppRun.startToMain());
		entry.findViewById(R.id.forgotsms).performClick();
		SmarthomeForgotPasswordActivity forgot = AppRun.follow(entry, SmarthomeForgotPasswordActivity.class);
		type(forgot, R.id.ssid, "13800000004");
		forgot.findViewById(R.id.sendsms).performClick();
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		String log = sms.get(sms.size() - 1).msg; // the code the stand-in "sent"
		type(forgot, R.id.smscode, "00000"); // mistyped
		forgot.findViewById(R.id.forgotsms).performClick();
		AppRun.idle(0);
		assertTrue(forgot.findViewById(R.id.sendsms).isEnabled());
		assertEquals("操作失败，请重试", toast());
		type(forgot, R.id.smscode, log.substring(log.lastIndexOf(' ') + 1));
		forgot.findViewById(R.id.forgotsms).performClick();
		AppRun.idle(0);
		SmarthomeChangPasswordActivity change = AppRun.follow(forgot, SmarthomeChangPasswordActivity.class);
		type(change, R.id.ssid, "new456");
		type(change, R.id.smscode, "new456");
		change.findViewById(R.id.forgotsms).performClick();
		entry = AppRun.next(change, ZalroNorActivity.class, 10000);
		type(entry, R.id.ssid, "13800000004");
		type(entry, R.id.smscode, "new456");
		entry.findViewById(R.id.login).performClick();
		AppRun.showTab(toMain(entry), 3);
		assertEquals("new456", AccountServerA.account("13800000004").pwd);
	}

	@Test
	public void editsAreBackedUpAndTheMeTabBacksUpRestoresRenamesAndSetsTheAvatar() throws Exception {
		ZalroNorActivity entry = logIn("13800000005", "secret5");
		MainActivity main = toMain(entry);
		GlobalClass gC = (GlobalClass) main.getApplication();
		AccountServerA.Account account = AccountServerA.account("13800000005");

		gC.databaseUpdate(main); // as every edit screen does
		AppRun.waitFor(() -> account.dbmd5 != null, 10000);
		assertEquals(MD5File.md5sum(BackupDB.filename), account.dbmd5);

		AppRun.showTab(main, 3);
		renameRoom(gC, "Cellar");
		String before = account.dbmd5;
		main.findViewById(RC.get(main, "R.id.button_backup")).performClick();
		AppRun.waitFor(() -> !before.equals(account.dbmd5), 10000);
		renameRoom(gC, "Attic");
		main.findViewById(RC.get(main, "R.id.button_restore")).performClick();
		AppRun.waitFor(() -> "Cellar".equals(Room.getAll(gC).get(0).getRoom_name()), 10000);

		main.findViewById(RC.get(main, "R.id.button_nickname")).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Li Ming/家");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "Li Ming/家".equals(account.nickname)
				&& "Li Ming/家".equals(text(main, "R.id.textView_nickname")), 10000);
		main.findViewById(RC.get(main, "R.id.button_nickname")).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String tips = main.getString(RC.get(main, "R.string.inputnametips"));
		AppRun.waitFor(() -> tips.equals(toast()), 10000);
		assertEquals("Li Ming/家", text(main, "R.id.textView_nickname"));

		main.findViewById(RC.get(main, "R.id.imageView_avatar")).performClick();
		SetAvatarActivity pick = AppRun.follow(entry, SetAvatarActivity.class);
		Intent getContent = shadowOf(pick).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://photos/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(pick.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(pick).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(photo));
		AppRun.waitFor(() -> account.avatar != null, 10000);

		// the local avatar and backup file lost: the next start's login restores both from the server
		new File(ZalroNorActivity.SDFilePath + account.uuid + ".jpg").delete();
		new File(BackupDB.filename).delete();
		renameRoom(gC, "Attic");
		newProcess();
		MainActivity next = toMain(start());
		AppRun.waitFor(() -> SmartHomeDalronexActivity.avatar != null && "Cellar".equals(Room.getAll(gC).get(0).getRoom_name()), 10000);
		AppRun.showTab(next, 3);
		assertEquals(160, ((ImageView) next.findViewById(RC.get(next, "R.id.imageView_avatar"))).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void restoreTakesOnlyACopyWhoseMd5IsTheServers() throws Exception {
		serverRegister("13800000006", "secret6");
		ZalroNorActivity entry = openAccount(AppRun.startToMain());
		new BackupDB((GlobalClass) entry.getApplication(),
				new SdCardDBHelper(new DatabaseContext(entry), SdCardDBHelper.DATABASE_NAME)).backup();
		assertFalse(SmarthomeCallback.backupListener.onBackup(entry, BackupDB.filename)); // no login yet: nothing sent
		type(entry, R.id.ssid, "13800000006");
		type(entry, R.id.smscode, "secret6");
		entry.findViewById(R.id.login).performClick();
		toMain(entry);
		String copy = ZalroNorActivity.RESTORE_DIR;

		assertFalse(SmarthomeCallback.restoreListener.onRestore(entry, copy)); // the server holds none yet
		AppRun.idle(0);
		assertEquals("还没有备份，请先备份.......", toast());
		assertTrue(SmarthomeCallback.backupListener.onBackup(entry, BackupDB.filename));
		assertTrue(SmarthomeCallback.restoreListener.onRestore(entry, copy));
		assertEquals(MD5File.md5sum(BackupDB.filename), MD5File.md5sum(copy));
		AccountServerA.account("13800000006").db = "damaged".getBytes();
		assertFalse(SmarthomeCallback.restoreListener.onRestore(entry, copy));
		AppRun.idle(0);
		assertEquals("下载备份出错.......", toast());
	}

	@Test
	public void aDownloadCutShortLeavesNoFile() throws Exception {
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (java.net.Socket s = server.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\npartial".getBytes());
				} catch (Exception e) {
				}
			}).start();
			File avatar = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
			new com.zalronor.http.Http().download("http://localhost:" + server.getLocalPort() + "/avatar.jpg", avatar.getPath());
			assertFalse(avatar.exists());
		}
	}

	@Test
	public void aboutBuyAndTermsShowTheirPagesAndOfflineThePictures() {
		ZalroNorActivity entry = openAccount(AppRun.startToMain());
		int[] links = { R.id.imageViewAbout, R.id.imageViewBuy, R.id.textViewProvisiontips };
		String[] pages = { "about_smart_home.php", "package.php", "credit_terms.php" };
		for (int i = 0; i < 3; i++) {
			entry.findViewById(links[i]).performClick();
			UrlShowActivity page = AppRun.follow(entry, UrlShowActivity.class);
			assertEquals("http://app.vendor.example/mobile/" + pages[i],
					shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		}
		shadowOf((ConnectivityManager) entry.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		entry.findViewById(R.id.imageViewBuy).performClick();
		UrlShowActivity page = AppRun.follow(entry, UrlShowActivity.class);
		assertTrue(page.isFinishing());
		ImageShowActivity picture = AppRun.follow(page, ImageShowActivity.class);
		assertEquals(entry.getString(R.string.howtobuy), text(picture, "R.id.deivcelight"));
		ViewGroup.LayoutParams size = picture.findViewById(RC.get(picture, "R.id.imageView1")).getLayoutParams();
		assertEquals(size.width * 1900 / 640, size.height); // the "buy" picture's shape
	}

	static void renameRoom(GlobalClass gC, String name) {
		Room room = Room.getAll(gC).get(0);
		room.setRoom_name(name);
		room.update();
	}

	static void serverRegister(String ssid, String pwd) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.vendor.example/register").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("ssid=" + ssid + "&pwd=" + pwd).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** From the start, a phone account registered on server A logs in on the me tab's Account screen. */
	static ZalroNorActivity logIn(String ssid, String pwd) throws Exception {
		serverRegister(ssid, pwd);
		ZalroNorActivity entry = openAccount(AppRun.startToMain());
		type(entry, R.id.ssid, ssid);
		type(entry, R.id.smscode, pwd);
		entry.findViewById(R.id.login).performClick();
		return entry;
	}

	/** The program's start with a stored account: the launcher opens the account screen above the tabs, which logs in. */
	static ZalroNorActivity start() {
		return AppRun.follow(AppRun.launch(), ZalroNorActivity.class);
	}

	/** The "me" tab's Account entry. */
	static ZalroNorActivity openAccount(MainActivity main) {
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_account")).performClick();
		return AppRun.follow(main, ZalroNorActivity.class);
	}

	/** A login under way on `from` goes on through SmartHomeDalronexActivity to a new MainActivity. */
	static MainActivity toMain(Activity from) throws Exception {
		SmartHomeDalronexActivity start = AppRun.next(from, SmartHomeDalronexActivity.class, 15000);
		AppRun.idle(100);
		return AppRun.follow(start, MainActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, String id) {
		return ((TextView) a.findViewById(RC.get(a, id))).getText().toString();
	}

	/** The text of the latest toast, trimmed. */
	public static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		if (v == null)
			return ShadowToast.getTextOfLatestToast().trim();
		while (!(v instanceof TextView)) {
			ViewGroup g = (ViewGroup) v;
			v = g.getChildAt(g.getChildCount() - 1);
		}
		return ((TextView) v).getText().toString().trim();
	}
}
