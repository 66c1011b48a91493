/*
 * Shows the signed-in member's profile, lets the user pick a new photo and nickname and upload
 * them, and handles logout. onCreate binds views and click handlers, then initView loads member
 * data with a GET and shows the loading dialog until it answers. A photo is picked through
 * SelectPicActivity, and onActivityResult stores its path in the static picPath. The upload button
 * then posts TO_UPLOAD_FILE to the handler, which calls toUploadFile. UploadUtil reports back
 * through the OnUploadProcessListener methods, each turning its callback into a Message for the
 * same handler, and a final status of "1" closes the screen.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.SendMsgInfo;
import com.elnevik.info.UserIndexInfo;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.SPUtils;
import com.elnevik.utils.T;
import com.elnevik.utils.UploadUtil;
import com.ralneno.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener,
		UploadUtil.OnUploadProcessListener {

	private TextView uploadImageResult;
	private Button uploadButton;
	private ProgressDialog progressDialog;
	/**
	 * Request code for SelectPicActivity, matched in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private static final String TAG = "uploadImage";
	private ImageView imageView;
	private Button cramer;
	private TextView tv_userinfo_code, tv_userMoney, tv_userScore;
	private EditText tv_username;
	/**
	 * Static, so the view reference outlives any one instance and is reassigned by each onCreate.
	 */
	static TextView txt;

	private ImageView ivClose;
	private Button btn_userinfo_closeproject;

	/** 图片路径 */
	public static String picPath = null;

	/**
	 * Message codes for handler: only TO_UPLOAD_FILE and UPLOAD_FILE_DONE have cases;
	 * UPLOAD_INIT_PROCESS and UPLOAD_IN_PROCESS fall to default and are dropped.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Computed once when the class is initialized, so later changes to Model.URL_BASE or
	 * Model.requestURL are not seen here.
	 */
	private static String requestURL = Model.URL_BASE + Model.requestURL;

	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;// 加载进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// 创建一个请求队列
		loadingDialog = new LoadingDialog(this,
				getString(R.string.layout_loading_name1), 0);
		requestQueue = Volley.newRequestQueue(getApplicationContext());

		uploadImageResult = (TextView) findViewById(R.id.uploadImageResult);
		txt = (TextView) findViewById(R.id.txt1);

		uploadButton = (Button) findViewById(R.id.uploadImage);
		imageView = (ImageView) findViewById(R.id.imageView);
		cramer = (Button) findViewById(R.id.camera);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		tv_userinfo_code = (TextView) findViewById(R.id.tv_userinfo_code);
		tv_userMoney = (TextView) findViewById(R.id.tv_userMoney);
		tv_userScore = (TextView) findViewById(R.id.tv_userScore);
		tv_username = (EditText) findViewById(R.id.tv_username);
		btn_userinfo_closeproject = (Button) findViewById(R.id.btn_userinfo_closeproject);

		cramer.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		btn_userinfo_closeproject.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);

		initView();
	}

	private void initView() {

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE
						+ Model.MEMBER_CENTER)

				, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						SendMsgInfo sendMsgInfo = (SendMsgInfo) JsonUtil
								.jsonToBean(response.toString(),
										SendMsgInfo.class);

						System.out.println("MEMBER_CENTER=" + response);

						try {
							// Status "1" with non-empty data fills the four fields; the nickname
							// goes into an editable field, and toUploadFile reads it from there.
							if (response.getString("status").equals("1")) {
								String data = response.getString("data");
								if (!data.equals("")) {
									UserIndexInfo userIndexInfo = (UserIndexInfo) JsonUtil
											.jsonToBean(data,
													UserIndexInfo.class);
									tv_userinfo_code.setText(userIndexInfo
											.getMobile());
									tv_userMoney.setText(userIndexInfo
											.getSurplus());
									tv_userScore.setText(userIndexInfo
											.getIntegral());
									tv_username.setText(userIndexInfo
											.getTnickname());

								}
							} else {
								String msg = response.getString("msg");
								T.showShort(UserInfoActivity.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the catch, so the dialog closes on success, on a status
						// other than "1" and on a JSON error alike.
						loadingDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("sorry,Error");
						T.showShort(UserInfoActivity.this, "网络连接失败，请稍后重试");
						loadingDialog.dismiss();
					}
				});
		requestQueue.add(jsonObjectRequest);
		// 显示加载进度
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			finish();
			break;
		case R.id.camera:
			Intent intent1 = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent1, TO_SELECT_PHOTO);
			break;

		case R.id.uploadImage:
			// picPath is static and is not cleared here, so a path chosen on an earlier visit
			// still allows an upload.
			if (picPath != null) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
			} else {
				Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}

			break;

		// 退出登录
		case R.id.btn_userinfo_closeproject:

			// Logout removes the four stored keys and blanks the matching Model fields, so both
			// the stored values and Model's copies are empty before the screen closes.
			SPUtils.remove(UserInfoActivity.this, "token");
			SPUtils.remove(UserInfoActivity.this, "uid");
			SPUtils.remove(UserInfoActivity.this, "user_name");
			SPUtils.remove(UserInfoActivity.this, "phone");

			Model.UID = "";
			Model.TOKEN = "";
			Model.PHONE = "";

			finish();

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {
				// Clearing first means a file that BitmapFactory cannot decode (decodeFile returns
				// null) leaves an empty image rather than the previous one.
				imageView.setImageBitmap(null);
				// Expects SelectPicActivity to return the path under "photo_path"; the request
				// code and RESULT_OK checks keep other results out.
				picPath = data.getStringExtra("photo_path");
				txt.setText("文件路径" + picPath);
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				imageView.setImageBitmap(bm);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created on the main thread along with the activity, so messages sent from the upload
	 * callbacks are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_DONE: // 上传完成
				try {
					// Both "status" and "data" must be present; a missing one throws and shows the
					// error toast even when status is "1". A status other than "1" changes nothing
					// on screen.
					JSONObject dataJson = new JSONObject(msg.obj.toString());
					String status = dataJson.getString("status");
					String data = dataJson.getString("data");
					if (status.equals("1")) {
						// Duration 1 equals Toast.LENGTH_LONG.
						Toast.makeText(UserInfoActivity.this, "信息修改成功！", 1)
								.show();
						finish();
					}

				} catch (JSONException e) {
					Toast.makeText(UserInfoActivity.this, "信息处理错误！", 1).show();
					System.out.println("信息处理错误！");
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onUploadDone(int responseCode, String message, String result) {

		// Dismisses the dialog shown by toUploadFile, then hands the server's result string to the
		// handler as msg.obj; responseCode travels in arg1 but is not read there.
		loadingDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * 下面是上传的请求
	 */
	private void toUploadFile() {
		// Shown here and dismissed only in onUploadDone.
		loadingDialog.show();
		String fileKey = "img";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		String Tusername = tv_username.getText().toString().trim();
		String username = "";
		// A blank nickname is sent as an empty string.
		if (!"".equals(Tusername)) {
			username = Tusername;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "act_edit_profile");
		params.put("tv_username", username);
		// params is replaced by the map getPostUidTokenUrl returns; the file goes under the form
		// key "img".
		params = MyUtils.getPostUidTokenUrl(params);
		uploadUtil.uploadFile(picPath, fileKey, requestURL, params);

	}

	/**
	 * Progress callbacks forward their sizes in arg1, but handler has no case for these codes.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

}
