/*
 * Shows a service home screen with an auto-rotating advertisement carousel, a city label, and a
 * grid of tiles that open order, needs, web or dialer screens. onCreate attaches the ViewPager to
 * an adapter over the shared imageViews list. initView then binds the tiles, starts a thread-pool
 * fetch of the city list (answered through the hand Handler) and sends a Volley request whose
 * response fills imageViews and titles. While the activity is started, a single-thread scheduler
 * advances currentItem every four seconds and messages the handler Handler, which moves the pager
 * on the main thread. MyPageChangeListener keeps currentItem, the title and the dots in step with
 * the shown page.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnevik.adapter.ServiceAdAdapter;
import com.elnevik.info.ServiceAd;
import com.elnevik.info.ServiceCityInfo;
import com.elnevik.model.Model;
import com.elnevik.net.ThreadPoolUtils;
import com.elnevik.thread.HttpGetThread;
import com.elnevik.utils.MyJson;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 光明服务
 */
public class ElneVikServiceActivity extends BackActivity {
	private ServiceAdAdapter serviceAdAdapter;
	private ViewPager viewPager;
	/**
	 * Shared with serviceAdAdapter. The ad response appends to this same list, so the adapter only
	 * sees new pages after notifyDataSetChanged.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
	private int[] imageResId;
	/**
	 * Holds the three indicator views from the layout. Pages past the third have no dot, which is
	 * why onPageSelected checks the index against dots.size().
	 */
	private List<View> dots; // 图片标题正文的那些点
	/**
	 * Kept parallel to imageViews: index i holds the name of the ad shown on page i.
	 */
	private List<String> titles = new ArrayList<String>();
	private TextView tv_title;
	/**
	 * Written both by the scheduler thread in ScrollTask and by the page listener on the main
	 * thread.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private RequestQueue requestQueue;
	private LinearLayout floor, light, hydropower, window;
	private LinearLayout design, fitment, health, air_conditioning;
	private LinearLayout fridge, washer, fountain, water_heater;
	private LinearLayout Lampblack_machine, Methanol_removal,more;
	Context context;
	private TextView txtSelectCity;
	private ImageView ivTelPhone;
	private LinearLayout llSelectCity;;
	/**
	 * Every city parsed from the city-list response is appended here.
	 */
	private List<ServiceCityInfo> listServiceCity = new ArrayList<ServiceCityInfo>();
	/**
	 * Every screen in this activity is started with this one code. onActivityResult therefore
	 * treats a RESULT_OK from any of them the same way and reads serviceCityName from it.
	 */
	private final int REQUEST_CODE = 1;
	/**
	 * Raw city-list response text, passed on to the city picker when it opens.
	 */
	private String strServiceCity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangmingservice);
		// Used later to read the phone number string for the dial tile.
		context = getBaseContext();
		// One queue serves the ad request and every ImageLoader; onDestroy stops it.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		tv_title = (TextView) findViewById(cn.smssdk.R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.vp);
		// The adapter is created over the still-empty list; pages appear once the ad response
		// fills it.
		serviceAdAdapter = new ServiceAdAdapter(imageViews);
		viewPager.setAdapter(serviceAdAdapter);// 设置填充ViewPager页面的适配器
		viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置一个监听器，当ViewPager中的页面改变时调用
		// Runs after the pager and adapter exist, because the ad callback started here calls
		// serviceAdAdapter.notifyDataSetChanged.
		initView();
	}

	/**
	 * 初始化各个布局
	 */
	private void initView() {
		txtSelectCity = (TextView) findViewById(R.id.txtSelectCity);
		llSelectCity = (LinearLayout) findViewById(R.id.llSelectCity);
		ivTelPhone = (ImageView) findViewById(R.id.ivTelPhone);
		floor = (LinearLayout) findViewById(R.id.floor);
		light = (LinearLayout) findViewById(R.id.light);
		hydropower = (LinearLayout) findViewById(R.id.hydropower);
		window = (LinearLayout) findViewById(R.id.window);
		design = (LinearLayout) findViewById(R.id.design);
		fitment = (LinearLayout) findViewById(R.id.fitment);
		health = (LinearLayout) findViewById(R.id.health);
		air_conditioning = (LinearLayout) findViewById(R.id.air_conditioning);
		fridge = (LinearLayout) findViewById(R.id.fridge);
		washer = (LinearLayout) findViewById(R.id.washer);
		fountain = (LinearLayout) findViewById(R.id.fountain);
		water_heater = (LinearLayout) findViewById(R.id.water_heater);
		Lampblack_machine = (LinearLayout) findViewById(R.id.Lampblack_machine);
		Methanol_removal = (LinearLayout) findViewById(R.id.Methanol_removal);

		// A single listener serves every tile and dispatches on the clicked view's id.
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		llSelectCity.setOnClickListener(mOnclickListener);
		ivTelPhone.setOnClickListener(mOnclickListener);
		floor.setOnClickListener(mOnclickListener);
		light.setOnClickListener(mOnclickListener);
		hydropower.setOnClickListener(mOnclickListener);
		window.setOnClickListener(mOnclickListener);
		design.setOnClickListener(mOnclickListener);
		fitment.setOnClickListener(mOnclickListener);
		health.setOnClickListener(mOnclickListener);
		air_conditioning.setOnClickListener(mOnclickListener);
		fridge.setOnClickListener(mOnclickListener);
		washer.setOnClickListener(mOnclickListener);
		fountain.setOnClickListener(mOnclickListener);
		water_heater.setOnClickListener(mOnclickListener);
		Lampblack_machine.setOnClickListener(mOnclickListener);
		Methanol_removal.setOnClickListener(mOnclickListener);
	
		// 城市信息
		ThreadPoolUtils.execute(new HttpGetThread(hand, Model.SERVICE_CITY_URL));
		// 获取广告
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, Model.URL_BASE + Model.SERVICE_GET_ADVLIST,
				null, new Response.Listener<JSONObject>() {

					// Volley delivers this callback on the main thread, so the views can be
					// updated here directly.
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only status "1" counts as success. Any other status shows the
							// server's msg as a short toast and leaves the carousel empty.
							if (response.getString("status").equals("1")) {
								// 请求成功
								String data = response.getString("data");
								// An empty data string skips parsing entirely.
								if (!data.equals("")) {
									// Gson reads data as a JSON array of ServiceAd through the
									// TypeToken list type.
									Gson gson = new Gson();
									List<ServiceAd> list = gson
											.fromJson(
													data,
													new TypeToken<List<ServiceAd>>() {
													}.getType()); // 广告
									// Fills the title before any page change fires, so the first
									// ad's name shows at once.
									if (!list.isEmpty()) {
										tv_title.setText(list.get(0).name);
									}
									for (int i = 0; i < list.size(); i++) {
										// Each ad gets its own cache of up to 20 entries and its
										// own ImageLoader, both backed by the shared queue.
										LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
												20);
										ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
											@Override
											public void putBitmap(String key,
													Bitmap value) {
												lruCache.put(key, value);
											}

											@Override
											public Bitmap getBitmap(String key) {
												return lruCache.get(key);
											}
										};

										ImageView imageView = new ImageView(
												ElneVikServiceActivity.this);
										ImageLoader imageLoader = new ImageLoader(
												requestQueue, imageCache);
										// Passing 0 for the default and error resources means the
										// view shows nothing until the image loads.
										ImageLoader.ImageListener listener = ImageLoader
												.getImageListener(imageView,
														0,
														0);

										// The request is asynchronous: the ImageView is added to
										// the list at once and filled in when its bitmap arrives.
										imageLoader.get(list.get(i).m_image,
												listener);
										imageView
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
										// Adding the view and the title in the same iteration
										// keeps both lists aligned by index, which onPageSelected
										// relies on.
										imageViews.add(imageView);
										titles.add(list.get(i).name);
									}
									// Called once after the loop, so the pager picks up all new
									// pages together.
									serviceAdAdapter.notifyDataSetChanged();
								}

							} else {
								String msg = response.getString("msg");
								T.showShort(
										ElneVikServiceActivity.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// A network failure produces no message and leaves the carousel empty.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(jsonObjectRequest);

	}

	/**
	 * Receives the result of the city-list fetch on the main thread. Case 200 carries the response
	 * text as a String in obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				strServiceCity = (String) msg.obj;
				SharedPreferences spf = getSharedPreferences("share",
						Activity.MODE_PRIVATE);
				// Reads the saved city id from the "share" preferences, falling back to "80" when
				// none is stored.
				String id = spf.getString("serviceCityId", "80");
				if (strServiceCity != null) {
					MyJson myJson = new MyJson();
					List<ServiceCityInfo> list = myJson
							.getCityList(strServiceCity);
					// Every city is collected, and the label is set to the name whose region id
					// matches the saved id. If no id matches, the label keeps its layout text.
					for (int i = 0; i < list.size(); i++) {
						if (id.equals(list.get(i).getRegion_id())) {
							txtSelectCity.setText(list.get(i).getRegion_name());
						}
						listServiceCity.add(list.get(i));
					}

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Only RESULT_OK is handled.
		if (requestCode == REQUEST_CODE && resultCode != RESULT_CANCELED) {
			switch (resultCode) {
			case RESULT_OK:
				String serviceCityName = null;
				// 拿到传进来的数据
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					serviceCityName = bundle.getString("serviceCityName");
				}
				Log.v("serviceCityName", serviceCityName);
				txtSelectCity.setText(serviceCityName);
				break;
			}
		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onStart() {
		// A fresh executor is made on each start because the one shut down in onStop cannot be
		// reused. The first tick comes after 1 second, then one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops further ticks while the activity is not visible; onStart schedules them again.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatch threads so no further requests are processed after the
		// activity is destroyed.
		requestQueue.stop();
		super.onDestroy();
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps through the loaded pages back to 0. This runs on the executor thread, so
				// the page itself is changed by posting to handler on the main thread.
				if (!imageViews.isEmpty()) {
					// With three pages loaded, currentItem goes 1, 2, 0, 1 on successive ticks.
					// With none loaded it stays 0.
					currentItem = (currentItem + 1) % imageViews.size();
				}
				// The message carries nothing. The handler reads currentItem when it runs.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}

		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The page whose dot is currently highlighted, so it can be reset on the next change.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Syncing here means that after a manual swipe the automatic rotation continues from
			// the swiped page.
			currentItem = position;
			tv_title.setText(titles.get(position));
			// Only three dots exist. These checks skip dot updates for pages at index 3 or higher.
			if (oldPosition < dots.size()) {
				dots.get(oldPosition)
						.setBackgroundResource(R.drawable.dot_normal);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may move the pager safely for
	 * ScrollTask.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each tile is tested in turn. Since the ids differ, at most one branch runs per
			// click.
			int mID = v.getId();
			if (mID == R.id.llSelectCity) {// 选择城市
				Intent intent = new Intent(ElneVikServiceActivity.this,
						SelectCityActivity.class);
				Bundle bund = new Bundle();
				// Passes the raw city list to the picker; this is null if the fetch has not
				// answered yet.
				bund.putString("strServiceCity", strServiceCity);
				intent.putExtra("value", bund);
				// Started for a result so the picked city name comes back through
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.floor) {// 地板
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				// The order tiles differ only in the tnid string they put in the "value" bundle
				// for ElneVikOrderActivity.
				bund.putString("tnid", "13");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

			if (mID == R.id.light) {// 照明
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "9");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

			if (mID == R.id.hydropower) {
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "10");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.window) {// 门窗
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "11");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			// Opens the web screen with a fixed url using plain startActivity, so no result comes
			// back.
			if (mID == R.id.design) {// 设计
				Intent intent = new Intent(ElneVikServiceActivity.this,
						Activity_Web.class);
				intent.putExtra("url",
						"http://map.baidu.com/mobile/webapp/index/index?itj=45&wtj=wi&showcvr=1");
				startActivity(intent);
			}

			// Opens ElneVikOrderNeeds with no bundle, unlike the order tiles.
			if (mID == R.id.fitment) {
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderNeeds.class);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.health) {
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "48");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.air_conditioning) {// 空调
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "51");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.fridge) {// 冰箱
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "58");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.washer) {// 洗衣机
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "61");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
			if (mID == R.id.fountain) {// 饮水机
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "64");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.water_heater) {// 热水器
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "66");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.Lampblack_machine) {// 抽油烟机
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "69");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.Methanol_removal) {// 甲醛清除
				Intent intent = new Intent();
				intent.setClass(ElneVikServiceActivity.this,
						ElneVikOrderActivity.class);
				Bundle bund = new Bundle();
				bund.putString("tnid", "72");
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				// 设置进入动画
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			if (mID == R.id.ivTelPhone) {// 电话
				// ACTION_DIAL opens the dialer with the service number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"
								+ context
										.getString(R.string.user_center_server_tel)));
				startActivity(intent);
			}
		}

	}
}
