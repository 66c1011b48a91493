package com.elnevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnevik.info.ServiceOrderItemInfo;
import com.elnevik.model.Model;
import com.ralneno.app.R;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.ServiceShopServer;

/** The home-service part, opened as the "me" tab opens it: its MainActivity with the service and member tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {
	private ActivityController<MainActivity> part;
	private MainActivity main;

	@Before
	public void openPart() throws Exception {
		Hosts.start();
		Model.PHONE = "";
		// the "me" tab's "Home services" entry opens the part
		com.dalronex.smarthomekiwik.MainActivity home = AppRun.startToMain();
		AppRun.showTab(home, 3);
		home.findViewById(R.id.button_homeservice).performClick();
		part = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		main = part.get();
	}

	@Test
	public void bookAServiceInTheChosenCityLoggingInOnTheWay() throws Exception {
		View home = tab(R.id.tab_service);
		final TextView city = (TextView) home.findViewById(R.id.txtSelectCity);
		AppRun.waitFor(() -> "佛山".equals(city.getText().toString()), 10000);
		final android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp);
		AppRun.waitFor(() -> ads.getAdapter().getCount() == 3, 10000);
		AppRun.waitFor(() -> ((android.widget.ImageView) ads.getChildAt(0)).getDrawable() != null, 10000);
		String caption = ((TextView) home.findViewById(cn.smssdk.R.id.tv_title)).getText().toString();
		assertTrue(java.util.Arrays.asList("家电清洗季", "上门维修 一键预约", "新会员注册有礼").contains(caption)); // the pages turn every 4 s
		home.findViewById(R.id.llSelectCity).performClick();
		SelectCityActivity select = AppRun.follow(main, SelectCityActivity.class);
		ListView cities = (ListView) select.findViewById(R.id.lvSelectCity);
		cities.performItemClick(null, 1, 1);
		AppRun.returnResult(select, main);
		assertEquals("广州", city.getText().toString());
		assertEquals("76", main.getSharedPreferences("share", Context.MODE_PRIVATE).getString("serviceCityId", ""));

		home.findViewById(R.id.floor).performClick();
		ElneVikOrderActivity order = AppRun.follow(main, ElneVikOrderActivity.class);
		fill(order, "人民路1号", "王先生", "13800000001");
		find(order.findViewById(R.id.SelContent), "地板打蜡").performClick();
		order.findViewById(R.id.submit_order).performClick();
		logIn(AppRun.follow(order, LoginActivity.class), "13800000001");
		order.findViewById(R.id.submit_order).performClick();
		AppRun.waitFor(order::isFinishing, 10000);
		ElneVikSucceed done = AppRun.follow(order, ElneVikSucceed.class);
		String no = ((TextView) done.findViewById(R.id.order_Id)).getText().toString().replace("预约号：", "");

		done.findViewById(R.id.show_order).performClick();
		ServiceOrderItemInfo row = firstRow(AppRun.follow(done, UserServiceOrderActivity.class));
		assertEquals(no, row.getAppointment_no());
		assertEquals("地板：地板打蜡", row.getService_item_str());
	}

	@Test
	public void needWithAPhotoThenItsProgressAndReview() throws Exception {
		memberLogIn("13800000002");
		tab(R.id.tab_service).findViewById(R.id.fitment).performClick();
		ElneVikOrderNeeds need = AppRun.follow(main, ElneVikOrderNeeds.class);
		fill(need, "滨江路8号", "李女士", "13800000002");
		((TextView) need.findViewById(R.id.edit_comment)).setText("客厅翻新");
		need.findViewById(R.id.camera).performClick();
		SelectPicActivity pic = AppRun.follow(need, SelectPicActivity.class);
		pic.findViewById(R.id.btn_pick_photo).performClick();
		File photo = picture(need, "room.png");
		shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.returnResult(pic, need);
		need.findViewById(R.id.submit_order).performClick();
		ElneVikSucceed done = AppRun.next(need, ElneVikSucceed.class, 10000);

		done.findViewById(R.id.show_order).performClick();
		UserServiceOrderActivity list = AppRun.follow(done, UserServiceOrderActivity.class);
		ServiceOrderItemInfo row = firstRow(list);
		assertEquals("装修需求", row.getService_item_str());
		try (InputStream in = new URL(Model.URL_BASE + "data/appointment/" + row.getId() + ".png").openStream()) {
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}
		ListView rows = (ListView) list.findViewById(R.id.lvServiceOrder);
		rows.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(list).peekNextStartedActivity();
		UserAppointmentDetailActivity detail = AppRun.follow(list, UserAppointmentDetailActivity.class);
		final TextView status = (TextView) detail.findViewById(R.id.tv_status_label);
		AppRun.waitFor(() -> "待确认".equals(status.getText().toString()), 10000);
		assertFalse(detail.findViewById(R.id.btn_reviews).isClickable());

		for (int i = 0; i < 3; i++)
			ServiceShopServer.advanceAppointment(row.getAppointment_no());
		detail.findViewById(R.id.btn_progress).performClick();
		UserAppointmentProgressActivity progress = AppRun.follow(detail, UserAppointmentProgressActivity.class);
		final ListView steps = (ListView) progress.findViewById(R.id.lvServiceOrder);
		AppRun.waitFor(() -> steps.getAdapter().getCount() == 4, 10000);

		detail = Robolectric.buildActivity(UserAppointmentDetailActivity.class, detailIntent).setup().get();
		final View review = detail.findViewById(R.id.btn_reviews);
		AppRun.waitFor(review::isClickable, 10000);
		review.performClick();
		UserAppointmentReviewsActivity reviews = AppRun.follow(detail, UserAppointmentReviewsActivity.class);
		((TextView) reviews.findViewById(R.id.dt_content)).setText("师傅很专业");
		reviews.findViewById(cn.smssdk.R.id.btn_submit).performClick();
		assertEquals("请对服务订单进行星级评价！", ShadowToast.getTextOfLatestToast());
		((RatingBar) reviews.findViewById(R.id.rb_level)).setRating(4);
		reviews.findViewById(cn.smssdk.R.id.btn_submit).performClick();
		AppRun.waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);

		detail = Robolectric.buildActivity(UserAppointmentDetailActivity.class, detailIntent).setup().get();
		final TextView said = (TextView) detail.findViewById(R.id.tv_appraise_content);
		AppRun.waitFor(() -> "评价内容：师傅很专业".equals(said.getText().toString()), 10000);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_reviews).getVisibility());

		// the next need, sent without a photo, carries none
		tab(R.id.tab_service).findViewById(R.id.fitment).performClick();
		ElneVikOrderNeeds next = AppRun.follow(main, ElneVikOrderNeeds.class);
		fill(next, "滨江路8号", "李女士", "13800000002");
		((TextView) next.findViewById(R.id.edit_comment)).setText("厨房翻新");
		next.findViewById(R.id.submit_order).performClick();
		done = AppRun.next(next, ElneVikSucceed.class, 10000);
		done.findViewById(R.id.show_order).performClick();
		row = firstRow(AppRun.follow(done, UserServiceOrderActivity.class));
		try (InputStream in = new URL(Model.URL_BASE + "data/appointment/" + row.getId() + ".png").openStream()) {
			assertFalse(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}
	}

	@Test
	public void shopOrdersCancelOneConfirmTheShippedOne() throws Exception {
		memberLogIn("13800000003");
		String waiting = ServiceShopServer.placeShopOrder("13800000003", "节能灯", "白光", 12.5, 2);
		String shipped = ServiceShopServer.placeShopOrder("13800000003", "水龙头", "", 88, 1);
		ServiceShopServer.shipShopOrder(shipped);
		tab(R.id.tab_member).findViewById(R.id.user_center_layout_product_order).performClick();
		UserProductOrderActivity list = AppRun.follow(main, UserProductOrderActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.lvProductOrder);
		AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 10000);

		// the newest first: the shipped order offers "confirm receipt"
		View shippedRow = rows.getAdapter().getView(0, null, rows);
		assertEquals("确认收货", ((TextView) shippedRow.findViewById(R.id.btn_status)).getText().toString());
		shippedRow.findViewById(R.id.btn_status).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()), 10000);

		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_progress).performClick();
		UserProductDetailActivity detail = AppRun.follow(list, UserProductDetailActivity.class);
		final TextView state = (TextView) detail.findViewById(R.id.tv_order_status);
		AppRun.waitFor(() -> "订单状态：未发货".equals(state.getText().toString()), 10000);
		assertEquals(1, ((ListView) detail.findViewById(R.id.lvGoods)).getAdapter().getCount());
		detail.findViewById(R.id.btn_status).performClick();
		AppRun.waitFor(() -> "订单状态：已取消".equals(state.getText().toString()), 10000);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_status).getVisibility());
		assertFalse(ServiceShopServer.shipShopOrder(waiting));
	}

	@Test
	public void loginSurvivesARestartThenCheckInFeedbackProfileAndLogout() throws Exception {
		memberLogIn("13800000004");
		part.pause().stop().destroy();
		Model.TOKEN = Model.UID = "";
		openPart();
		View member = tab(R.id.tab_member);
		final TextView name = (TextView) member.findViewById(R.id.activity_user_center_account_text);
		AppRun.waitFor(() -> "13800000004".equals(name.getText().toString()), 10000);

		member.findViewById(R.id.user_center_layout_coupon).performClick();
		assertTrue(url(AppRun.follow(main, Activity_Web.class)).startsWith("https://app.example/mobile/user.php?act=bonus&uid="));
		member.findViewById(R.id.user_center_sign_in).performClick();
		Sign_in_center sign = AppRun.follow(main, Sign_in_center.class);
		final TextView score = (TextView) sign.findViewById(R.id.Tsign_in_today);
		AppRun.waitFor(() -> "5".equals(score.getText().toString()), 10000);
		sign.findViewById(R.id.sign_in).performClick();
		AppRun.waitFor(sign::isFinishing, 10000);
		backToPart();
		final TextView points = (TextView) member.findViewById(R.id.user_center_integral_tv);
		AppRun.waitFor(() -> "5".equals(points.getText().toString()), 10000);

		member.findViewById(R.id.user_center_layout_feedback).performClick();
		UserFeedbackActivity feedback = AppRun.follow(main, UserFeedbackActivity.class);
		((TextView) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加晚间服务");
		feedback.findViewById(cn.smssdk.R.id.btn_submit).performClick();
		AppRun.waitFor(feedback::isFinishing, 10000);
		assertTrue(ServiceShopServer.feedback().contains("希望增加晚间服务"));

		member.findViewById(R.id.layout_account).performClick();
		UserInfoActivity info = AppRun.follow(main, UserInfoActivity.class);
		File photo = picture(info, "me.png");
		info.findViewById(R.id.camera).performClick();
		AppRun.follow(info, SelectPicActivity.class);
		shadowOf(info).receiveResult(new Intent(info, SelectPicActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", photo.getPath()));
		((TextView) info.findViewById(R.id.tv_username)).setText("小王");
		info.findViewById(R.id.uploadImage).performClick();
		AppRun.waitFor(info::isFinishing, 10000);
		backToPart();
		AppRun.waitFor(() -> "小王".equals(name.getText().toString()), 10000);

		member.findViewById(R.id.layout_account).performClick();
		info = AppRun.follow(main, UserInfoActivity.class);
		info.findViewById(R.id.btn_userinfo_closeproject).performClick();
		assertTrue(info.isFinishing());
		part.pause().stop().destroy();
		openPart();
		tab(R.id.tab_member).findViewById(R.id.user_center_sign_in).performClick();
		AppRun.follow(main, LoginActivity.class);
	}

	@Test
	public void theSmallerPages() throws Exception {
		View home = tab(R.id.tab_service);
		home.findViewById(R.id.ivTelPhone).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
		home.findViewById(R.id.design).performClick();
		assertTrue(url(AppRun.follow(main, Activity_Web.class)).startsWith("http://map."));
		home.findViewById(R.id.light).performClick();
		// the items' reply (its loading dialog gone) comes before the form's first layout; the cells still get their width
		ActivityController<ElneVikOrderActivity> form = Robolectric.buildActivity(ElneVikOrderActivity.class, shadowOf(main).getNextStartedActivity()).create();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		ElneVikOrderActivity order = form.start().resume().visible().get();
		final ViewGroup items = (ViewGroup) order.findViewById(R.id.SelContent);
		AppRun.waitFor(() -> find(items, "灯具安装") != null, 10000);
		assertTrue(find(items, "灯具安装").getWidth() > 0);
		order.findViewById(R.id.Gservice).performClick();
		ElneVikServiceItem statement = AppRun.follow(order, ElneVikServiceItem.class);
		assertTrue(((TextView) statement.findViewById(R.id.s_content)).getText().length() > 0);
		order.findViewById(R.id.Introduce).performClick();
		Introduceactivity intro = AppRun.follow(order, Introduceactivity.class);
		assertEquals("照明", ((TextView) intro.findViewById(R.id.Item_title)).getText().toString());
		assertTrue(((TextView) intro.findViewById(R.id.explain)).getText().toString().contains("照明服务"));
		assertTrue(find(intro.findViewById(R.id.Tlist), "灯具维修") != null);

		View member = tab(R.id.tab_member);
		member.findViewById(R.id.user_center_layout_invate).performClick();
		final Member_explain gift = AppRun.follow(main, Member_explain.class);
		AppRun.waitFor(() -> ((android.widget.ImageView) gift.findViewById(R.id.explain)).getDrawable() != null, 10000);
		member.findViewById(R.id.user_online).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("start WPA conversation failed"));
		member.findViewById(R.id.user_center_layout_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

		member.findViewById(R.id.user_center_layout_more).performClick();
		UserMoreActivity more = AppRun.follow(main, UserMoreActivity.class);
		more.findViewById(R.id.user_center_about_us).performClick();
		AppRun.follow(more, ElneVikAboutUs.class);
		int installed = com.elnevik.app.Config.getVerCode(more);
		ServiceShopServer.publishVersion(installed, "1.0", null);
		more.findViewById(R.id.user_center_versionCode).performClick();
		AppRun.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
		ServiceShopServer.publishVersion(installed + 1, "2.0", new byte[] { 'P', 'K', 3, 4 });
		more.findViewById(R.id.user_center_versionCode).performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4, new File(install.getData().getPath()).length());
		ServiceShopServer.publishVersion(installed, "1.0", null);
	}

	@Test
	public void theGuideSurvivesARotation() throws Exception {
		part.recreate();
		main = part.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.guide).getVisibility());
		assertTrue(((ViewGroup) main.findViewById(R.id.guide)).getChildCount() > 0);
	}

	@Test
	public void aStaleLoginShowsTheServersMessageOnCheckIn() throws Exception {
		View member = tab(R.id.tab_member);
		Model.UID = "1";
		Model.TOKEN = "stale"; // the login was replaced on another phone
		member.findViewById(R.id.user_center_sign_in).performClick();
		AppRun.follow(main, Sign_in_center.class);
		AppRun.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static String url(Activity_Web web) {
		return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void theFormsChecksShowTheCodesMessages() throws Exception {
		View member = tab(R.id.tab_member);
		member.findViewById(R.id.layout_account).performClick();
		LoginActivity login = AppRun.follow(main, LoginActivity.class);
		((TextView) login.findViewById(R.id.login_page_et_username)).setText("1380000");
		login.findViewById(R.id.btn_progress).performClick();
		assertEquals("请填写正确的11位手机号", ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.login_page_et_username)).setText("13800000005");
		((TextView) login.findViewById(R.id.login_page_et_userpwd)).setText("12");
		login.findViewById(R.id.btn_progress).performClick();
		assertEquals("请填写正确的4位验证码", ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.login_page_et_userpwd)).setText("0000");
		login.findViewById(R.id.btn_progress).performClick();
		AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(login.isFinishing());
		// a new text message fills in its 4-digit code; one without a code leaves the field alone
		Robolectric.setupContentProvider(Inbox.class, "sms");
		TextView code = (TextView) login.findViewById(R.id.login_page_et_userpwd);
		for (String[] sms : new String[][] { { "您的验证码是 4821，10分钟内有效", "4821" }, { "Hello, call 13800000005 tonight", "4821" } }) {
			Inbox.body = sms[0];
			login.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
			AppRun.idle(0);
			assertEquals(sms[1], code.getText().toString());
		}
		logIn(login, "13800000005");

		tab(R.id.tab_service).findViewById(R.id.window).performClick();
		ElneVikOrderActivity order = AppRun.follow(main, ElneVikOrderActivity.class);
		fill(order, "", "", "");
		String[][] steps = { { null, "请选择服务项！" }, { "item", "请输入正确的日期信息！" }, { "Service_time", "请输入正确的服务地址！" },
				{ "Address", "请输入正确的客户名称！" }, { "customer", "请输入正确的联系电话！" } };
		((TextView) order.findViewById(R.id.Service_time)).setText("");
		AppRun.waitFor(() -> find(order.findViewById(R.id.SelContent), "门锁更换") != null, 10000);
		for (String[] step : steps) {
			if ("item".equals(step[0]))
				find(order.findViewById(R.id.SelContent), "门锁更换").performClick();
			else if (step[0] != null)
				((TextView) order.findViewById(order.getResources().getIdentifier(step[0], "id", order.getPackageName()))).setText("x");
			order.findViewById(R.id.submit_order).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		// the picked item, once cleared, is not sent
		order.findViewById(R.id.CleanItem).performClick();
		((TextView) order.findViewById(R.id.Tel)).setText("x");
		order.findViewById(R.id.submit_order).performClick();
		assertEquals("请选择服务项！", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());

		tab(R.id.tab_service).findViewById(R.id.fitment).performClick();
		ElneVikOrderNeeds need = AppRun.follow(main, ElneVikOrderNeeds.class);
		fill(need, "滨江路8号", "李女士", "13800000005");
		need.findViewById(R.id.submit_order).performClick();
		assertEquals("请输入您的需求信息！", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's text messages: one, the latest. */
	public static class Inbox extends android.content.ContentProvider {
		static String body;

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "body", "address", "person" });
			c.addRow(new Object[] { body, "10690000", null });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- steps

	private View tab(int id) {
		main.findViewById(id).performClick();
		AppRun.idle(0);
		return ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0);
	}

	/** Back from a screen the part started: the platform pauses and resumes the part around it. */
	private void backToPart() {
		part.pause().resume();
		AppRun.idle(0);
	}

	private void memberLogIn(String phone) throws Exception {
		View member = tab(R.id.tab_member);
		member.findViewById(R.id.layout_account).performClick();
		logIn(AppRun.follow(main, LoginActivity.class), phone);
		backToPart();
		final TextView name = (TextView) member.findViewById(R.id.activity_user_center_account_text);
		AppRun.waitFor(() -> phone.equals(name.getText().toString()), 10000);
	}

	static void logIn(LoginActivity login, String phone) throws Exception {
		((TextView) login.findViewById(R.id.login_page_et_username)).setText(phone);
		View code = login.findViewById(R.id.btn_code);
		long t = SystemClock.uptimeMillis();
		code.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		code.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.waitFor(() -> ServiceShopServer.smsCode(phone) != null, 10000);
		((TextView) login.findViewById(R.id.login_page_et_userpwd)).setText(ServiceShopServer.smsCode(phone));
		login.findViewById(R.id.btn_progress).performClick();
		AppRun.waitFor(login::isFinishing, 10000);
	}

	/** Fills a booking form once its lists (items, cities, districts) have loaded. */
	static void fill(Activity form, String address, String contact, String tel) throws Exception {
		final Spinner district = (Spinner) form.findViewById(R.id.district);
		AppRun.waitFor(() -> district.getAdapter() != null, 10000);
		((TextView) form.findViewById(R.id.Address)).setText(address);
		((TextView) form.findViewById(R.id.customer)).setText(contact);
		((TextView) form.findViewById(R.id.Tel)).setText(tel);
	}

	/** A picture in the phone's storage, as the gallery or the camera leaves one. */
	static File picture(Context context, String name) throws Exception {
		File f = new File(context.getCacheDir(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static ServiceOrderItemInfo firstRow(UserServiceOrderActivity list) throws Exception {
		final ListView rows = (ListView) list.findViewById(R.id.lvServiceOrder);
		AppRun.waitFor(() -> rows.getAdapter().getCount() > 0, 10000);
		return (ServiceOrderItemInfo) rows.getAdapter().getItem(0);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
