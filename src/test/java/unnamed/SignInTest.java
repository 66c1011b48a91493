package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;
import com.zalronor.PhoneAccountTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.server.AccountServerB;

/** The phone / e-mail account of unnamed.LoginActivity and its pages against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	SmartHomeDalronexActivity start;

	@Before
	public void fresh() throws Exception {
		Hosts.start();
		SmartHomeDalronexActivity.avatar = null;
		SmartHomeDalronexActivity.nickName = SmartHomeDalronexActivity.account = "Demouser";
		RegisterActivity.loginDone = false;
	}

	@Test
	public void theLoginScreenLogsInByPhoneAndTheMeTabShowsTheProfile() throws Exception {
		serverAccount("+85291230001", "secret1", "zone=852&phone=91230001");
		LoginActivity login = openLogin(AppRun.startToMain());
		LoginActivity2 page = LoginActivity2.instance;
		login.findViewById(RC.get(login, "R.id.button_mail")).performClick();
		assertEquals(1, LoginActivity.pager.getCurrentItem());
		login.findViewById(RC.get(login, "R.id.button_phone")).performClick();
		assertEquals(0, LoginActivity.pager.getCurrentItem());

		click(page, "R.id.lly_country");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("+852", text(page, "R.id.textView_code"));
		EditText password = (EditText) find(page, "R.id.pswd");
		click(page, "R.id.imageView_eye");
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(page, "R.id.imageView_eye");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(page, "R.id.forgotsms");
		assertTrue(page.popupWindow.isShowing());
		page.popupWindow.getContentView().findViewById(RC.get(page, "R.id.button_back")).performClick();
		assertFalse(page.popupWindow.isShowing());
		click(page, "R.id.register");
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(0, register.getIntExtra("type", -1));

		type(page, "R.id.ssid", "91230001");
		type(page, "R.id.pswd", "secret1");
		click(page, "R.id.login");
		AppRun.idle(1000);
		assertEquals(1232, shadowOf(login).getResultCode());
		assertEquals("+85291230001", GlobalFunction.LoadPreferences(login, "account-phone"));
		assertEquals(AccountServerB.account("+85291230001").userId, GlobalFunction.getUserId(login));
		AppRun.waitFor(() -> SmartHomeDalronexActivity.avatar != null, 10000);
		MainActivity main = toMain(login);
		AppRun.showTab(main, 3);
		assertEquals("+85291230001", text(main, "R.id.textView_account"));
		assertEquals(main.getString(RC.get(main, "R.string.nickname")), text(main, "R.id.textView_nickname"));

		login = openLogin(main);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.returnResult(login, start);
		assertTrue(start.isFinishing()); // 12340: back to where it was opened
	}

	@Test
	public void registeringByPhoneAndByEmailLogsInWithTheNewAccount() throws Exception {
		LoginActivity login = openLogin(AppRun.startToMain());
		click(LoginActivity2.instance, "R.id.register");
		RegisterActivity register = AppRun.follow(login, RegisterActivity.class);
		PhoneRegisterActivity phone = (PhoneRegisterActivity) register.localActivityManager.getActivity("scene");
		type(phone, "R.id.ssid", "13912340002");
		click(phone, "R.id.register");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		setPassword(AppRun.follow(login, RegisterEmail1Activity.class), "+8613912340002", "secret2");
		assertEquals("secret2", AccountServerB.account("+8613912340002").password);
		assertTrue(RegisterActivity.loginDone);

		View mailPage = ((PageListAdapter) LoginActivity.pager.getAdapter()).pages.get(1);
		mailPage.findViewById(RC.get(login, "R.id.register")).performClick();
		register = AppRun.follow(login, RegisterActivity.class);
		RegisterEmail0Activity mail = (RegisterEmail0Activity) register.localActivityManager.getActivity("task");
		type(mail, "R.id.ssid", "lin@example");
		click(mail, "R.id.register");
		assertEquals(mail.getString(RC.get(mail, "R.string.loginmailaddressnotrighttips")), PhoneAccountTest.toast());
		type(mail, "R.id.ssid", "lin@example.com");
		click(mail, "R.id.register");
		RegisterEmail1Activity code = AppRun.follow(login, RegisterEmail1Activity.class);
		type(code, "R.id.ssid", "000000");
		click(code, "R.id.register");
		assertEquals("Wrong verification code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		setPassword(code, "lin@example.com", "secret3");
		code.onResume();
		assertTrue(code.isFinishing());
		register.onResume();
		assertEquals(1233, shadowOf(register).getResultCode());
		login.onResume();
		AppRun.showTab(toMain(login), 3);
		assertEquals("lin@example.com", SmartHomeDalronexActivity.account);
	}

	@Test
	public void aPasswordIsResetByEmailOrPhoneAndTheNewOneLogsIn() throws Exception {
		serverAccount("reset@example.com", "old1234", "email=reset@example.com");
		serverAccount("+8613912340003", "old1234", "zone=86&phone=13912340003");
		LoginActivity login = openLogin(AppRun.startToMain());
		LoginActivity2 page = LoginActivity2.instance;
		click(page, "R.id.forgotsms");
		page.popupWindow.getContentView().findViewById(RC.get(page, "R.id.button_phone")).performClick();
		RegisterActivity register = AppRun.follow(login, RegisterActivity.class);
		assertEquals(1, RegisterActivity.mode);
		PhoneRegisterActivity phone = (PhoneRegisterActivity) register.localActivityManager.getActivity("scene");
		type(phone, "R.id.ssid", "13912340003");
		click(phone, "R.id.register");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		setPassword(AppRun.follow(login, RegisterEmail1Activity.class), "+8613912340003", "new1234");
		assertEquals("new1234", AccountServerB.account("+8613912340003").password);

		click(page, "R.id.forgotsms");
		page.popupWindow.getContentView().findViewById(RC.get(page, "R.id.button_mail")).performClick();
		register = AppRun.follow(login, RegisterActivity.class);
		RegisterEmail0Activity mail = (RegisterEmail0Activity) register.localActivityManager.getActivity("task");
		assertFalse(find(mail, "R.id.phoneregister").isShown());
		type(mail, "R.id.ssid", "reset@example.com");
		click(mail, "R.id.register");
		setPassword(AppRun.follow(login, RegisterEmail1Activity.class), "reset@example.com", "new5678");
		register.onResume();
		login.onResume();
		toMain(login);

		login = openLogin(AppRun.startToMain());
		View mailPage = ((PageListAdapter) LoginActivity.pager.getAdapter()).pages.get(1);
		((EditText) mailPage.findViewById(RC.get(login, "R.id.ssid"))).setText("reset@example.com");
		((EditText) mailPage.findViewById(RC.get(login, "R.id.pswd"))).setText("new5678");
		mailPage.findViewById(RC.get(login, "R.id.login")).performClick();
		AppRun.idle(1000);
		assertEquals(1232, shadowOf(login).getResultCode());
	}

	@Test
	public void theVersionCheckOffersANewerVersionOrSaysItIsUpToDate() throws Exception {
		MainActivity main = AppRun.startToMain();
		AccountServerB.setVersion(2, "2.0", "Faster remotes");
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_checkversion")).performClick();
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Faster remotes", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.vendor.example/app/download/2.0.apk", download.getDataString());
		AccountServerB.setVersion(1, "1.0", "");
		main.findViewById(RC.get(main, "R.id.button_checkversion")).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0 && "Already up to date".equals(PhoneAccountTest.toast()), 10000);
	}

	/** The code and password pages: the code the stand-in sent to `address`, then the password. */
	static void setPassword(RegisterEmail1Activity code, String address, String password) {
		type(code, "R.id.ssid", AccountServerB.lastCode(address));
		click(code, "R.id.register");
		RegisterEmail2Activity last = AppRun.follow(code, RegisterEmail2Activity.class);
		type(last, "R.id.ssid", password);
		click(last, "R.id.register");
		assertTrue(last.isFinishing());
	}

	/** The "me" tab's login entry: SmartHomeDalronexActivity started with visible=true. */
	LoginActivity openLogin(MainActivity from) {
		AppRun.showTab(from, 3);
		from.findViewById(RC.get(from, "R.id.button_login")).performClick();
		start = Robolectric.buildActivity(SmartHomeDalronexActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		AppRun.idle(100);
		return AppRun.follow(start, LoginActivity.class);
	}

	/** The login screen's result goes back to SmartHomeDalronexActivity, which goes on to MainActivity. */
	MainActivity toMain(LoginActivity login) {
		AppRun.returnResult(login, start);
		return AppRun.follow(start, MainActivity.class);
	}

	/** Makes an account on the stand-in as the register pages do: authorize, token, register/new. */
	static void serverAccount(String address, String password, String form) throws Exception {
		String code = data(post("auth/authorize/", form + "&scope=user_register")).getString("code");
		String token = data(post("auth/token/", "grant_type=verification_code&code=" + code
				+ "&verification_code=" + AccountServerB.lastCode(address))).getString("access_token");
		post("app/register/new/", "access_token=" + token + "&password=" + password);
	}

	static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.account-service.example/account/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.replace("+", "%2B").replace("@", "%40").getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	static JSONObject data(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("result").getJSONObject("data");
	}

	static android.view.View find(Activity a, String id) {
		return a.findViewById(RC.get(a, id));
	}

	static void click(Activity a, String id) {
		find(a, id).performClick();
		AppRun.idle(0);
	}

	static void type(Activity a, String id, String text) {
		((EditText) find(a, id)).setText(text);
	}

	static String text(Activity a, String id) {
		return ((TextView) find(a, id)).getText().toString();
	}
}
