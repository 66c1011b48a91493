/*
 * Central table of server endpoints and session values, all as public static fields readable from
 * anywhere and in most cases writable too. Relative paths are joined onto a base address, and many
 * query strings carry placeholder tokens ending in _parm that must be replaced with real values
 * before a request is sent. UID and TOKEN hold the signed-in session and feed both MyUtils.isLogin
 * and the placeholder substitution.
 */
package com.elnevik.model;

import java.util.Map;

public class Model {
	/**
	 * Base for the shop paths below; SHOPURL and SHOPDETAILURL end in '?' so query parameters can
	 * be appended directly.
	 */
	public static String HTTPURL = "http://shop-demo.example/shopdata/";
	public static String SHOPURL = "shop.php?";
	public static String SELECTSIGNURL = "sign.php";
	// ----webservice地址----http的URL路径
	public static String SHOPLISTIMGURL = "http://shop-demo.example/shopdata/image/";
	public static String SIGNLISTIMGURL = "http://shop-demo.example/shopdata/sign/";
	public static String TUANURL = "tuan.php?";// 团购网址
	public static String SIGNURL = "addsign.php";// 签到接口
	public static String SHOPDETAILURL = "detailshop.php?";
	/**
	 * Never initialised here, so it stays null until some code assigns a map.
	 */
	public static Map<String, Long> map;

	// 更新版本------http的URL路径
	public static String URL_BASE = "http://app.homeservice.example/";
	/**
	 * Relative to URL_BASE; joining the two points into the same directory that UPDATE_SERVER
	 * names.
	 */
	public static final String UPDATE_VERJSON = "app/ver.json";
	public static final String UPDATE_SERVER = "http://app.homeservice.example/app/";
	/**
	 * Starts equal to UPDATE_SAVENAME but, unlike it, is not final and can be reassigned.
	 */
	public static String UPDATE_APKNAME = "com.elnevik.app.test.apk";
	public static final String UPDATE_SAVENAME = "com.elnevik.app.test.apk";

	/**
	 * Session state shared process-wide; TOKEN being non-empty is what MyUtils.isLogin treats as
	 * signed in.
	 */
	public static String UID = "";
	public static String TOKEN = "";
	public static String PHONE = "";

	// 验证码
	public static String SEND_MSG = "mobile/app-data/get/sms.php?action=login_sms_send&mobile=mobile_parm";
	// 登陆
	public static String MEMBER_LOGIN = "mobile/app-data/post/user.php";

	// 个人中心
	public static String MEMBER_CENTER = "mobile/app-data/get/user.php?action=user_index_refurbish&uid=uid_parm&token=token_parm";

	// 上门服务
	public static String USER_APPOINTMENT_LIST = "mobile/app-data/get/user.php?action=user_appointment_list&uid=uid_parm&token=token_parm&amount=amount_parm&last=last_parm";

	// 订单详情
	public static String APPOINTMENT_DETAIL = "mobile/app-data/get/user.php?action=appointment_detail&uid=uid_parm&tnid=tnid_parm&token=token_parm&amount=amount_parm&last=last_parm";

	// 订单进度
	public static String APPOINTMENT_PROGRESS = "mobile/app-data/get/user.php?action=appointment_progress&tnid=tnid_parm&uid=uid_parm&token=token_parm";

	// 评价
	public static String APPOINTMENT_REVIEWS = "mobile/app-data/get/user.php?action=appointment_reviews&tnid=tnid_parm&uid=uid_parm&token=token_parm";
	// 评价接口
	public static String SERVICE_EVALUATION_URL = "mobile/app-data/post/appointment.php";

	// 我的订单
	public static String USER_ORDER_LIST = "mobile/app-data/get/user.php?action=user_order_list&uid=uid_parm&token=token_parm&amount=amount_parm&last=last_parm";
	// 确认收货
	public static String AFFIRM_RECEIVED = "mobile/app-data/post/order.php";
	// 取消订单
	public static String CANCEL_ORDER = "mobile/app-data/post/order.php";
	// 订单详情
	public static String ORDER_DETAIL = "mobile/app-data/get/user.php?action=order_detail&tnid=tnid_parm&uid=uid_parm&token=token_parm";
	// 常见问题
	public static String MEMBER_DESC = "mobile/user.php?act=member_desc";
	// 意见反馈
	public static String ACT_ADD_MESSAGE = "mobile/app-data/post/user.php";
	// 关于我们
	public static String ABOUT = "mobile/user.php?act=about";

	// 服务项目接口
	public static String SERVICE_GET_ADVLIST = "mobile/app-data/get/home-service.php?action=get_advlist";
	/**
	 * These three use the home-service/jsonReturn.php path instead of the mobile/app-data tree.
	 */
	public static String SERVICE_CITY_URL = "home-service/jsonReturn.php?action=load_service_city";
	public static String SERVICE_ITEM_URL = "home-service/jsonReturn.php?action=index_service_item";
	public static String SERVICE_SHORTCUT_URL = "home-service/jsonReturn.php?action=shortcut_menu";
	/**
	 * tnid_parm is not handled by MyUtils.getUidTokenUrl, so it has to be replaced separately.
	 */
	public static String SERVICE_GET_URL = "mobile/app-data/get/home-service.php?action=appointment&tnid=tnid_parm";
	/**
	 * Same path as SERVICE_EVALUATION_URL, so requests to the two differ only in what they post.
	 */
	public static String SERVICE_POST_URL = "mobile/app-data/post/appointment.php";
	public static String SERVICE_VOUCHER_URL = "mobile/app-data/get/home-service.php?action=appointment&uid=uid_parm&token=token_parm&tnid=tnid_parm";
	public static String SERVICE_CITYT_URL = "mobile/app-data/get/home-service.php?action=load_service_city";
	public static String SERVICE_DISTRICT_URL = "mobile/app-data/get/home-service.php?action=load_district&tnid=tnid_parm";
	public static String SIGN_IN_URL = "mobile/app-data/get/user.php?action=sign_in&uid=uid_parm&token=token_parm";
	/**
	 * Besides uid_parm and token_parm, this needs points_parm and contius_parm filled; note that
	 * the query key Contius is capitalised.
	 */
	public static String SIGN_IN_Add_URL = "mobile/app-data/get/user.php?action=user_sign_in&uid=uid_parm&token=token_parm&points=points_parm&Contius=contius_parm";

	// 支付宝回调
	public static String ALIPAY_URL = "mobile/app-data/post/order.php";

	public static String QQ_Online = "100000001";

	public static String requestURL = "mobile/app-data/post/uploadPic.php";

	// 取消订单
	public static String CANCEL_URL = "mobile/app-data/get/user.php?action=cancelorder&uid=uid_parm&token=token_parm&tnid=tnid_parm";
	
	public static String EXPLAIN_URL = "data/explain/member_explain.png";

}
