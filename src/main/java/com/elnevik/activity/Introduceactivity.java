/*
 * Shows a detail screen built from a JSON string passed in the launching intent's "value" bundle
 * under "Toval". onCreate binds the views, then ShowInterface parses the object, fills the title
 * and description, and starts a background download of the header image. It hands the
 * "service_item" array to price_List, which builds a bordered two-column table, and to
 * explain_List, which downloads item icons. Each download runs on its own thread and posts to a
 * Handler created with the activity, so the image views are only touched on the main thread.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnevik.model.Model;
import com.ralneno.app.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Introduceactivity extends Activity {

	private TextView Item_title;
	private ImageView Item_images;
	private TextView explain;
	private ImageView Minterm;
	private LinearLayout Item_title3;

	private ImageView ivClose;

	private View[] V1;
	private View[] V2;
	private View[] V3;
	private View[] V4;
	private TextView[] T1;
	private TextView[] T2;
	private LinearLayout Glist_title;
	Bitmap bitmap;
	String Img_Path;
	String TImg_Path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduceactivity);
		Item_title = (TextView) findViewById(R.id.Item_title);

		Item_images = (ImageView) findViewById(R.id.Item_images);

		explain = (TextView) findViewById(R.id.explain);
		Minterm = (ImageView) findViewById(R.id.Minterm);
		Item_title3 = (LinearLayout) findViewById(R.id.Item_title3);
		// If the intent has no "value" bundle, getBundleExtra returns null and this line throws
		// before anything is shown.
		String Toval = getIntent().getBundleExtra("value").getString("Toval");

		// ShowInterface writes into the views bound above, so it must come after those
		// findViewById calls.
		ShowInterface(Toval.toString());
		initView();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, since the handler is created while the activity is
			// constructed. It reads the bitmap carried in the message by the worker thread.
			if (msg.what == 38183) {
				Item_images.setImageBitmap((Bitmap) msg.obj);
			}
		}

	};

	/**
	 * Expects an object with "service_info" (holding "cat_name", "image", "content") and a
	 * "service_item" array. A missing key throws JSONException and skips every later step; because
	 * the array is read before the title is set, a missing "service_item" leaves even the title
	 * blank.
	 */
	private void ShowInterface(String Gval) {

		try {
			JSONObject GJson = new JSONObject(Gval);
			JSONObject Gdata = GJson.getJSONObject("service_info");
			JSONArray datalist = GJson.getJSONArray("service_item");

			Item_title.setText(Gdata.getString("cat_name"));

			// The "image" value is treated as a path relative to Model.URL_BASE and is simply
			// appended to it.
			Img_Path = new StringBuilder(String.valueOf(Model.URL_BASE)).append(Gdata.getString("image")).toString().toString();
			// Android does not allow network access on the main thread, so the download runs on a
			// plain worker thread and only the decoded bitmap is handed back through handler.
			new Thread() {
				public void run() {
					try {
						URL url = new URL(Img_Path);
						InputStream is = url.openStream();
						// The bitmap travels in the message, so the handler always sees the value
						// from this download.
						Bitmap headerBitmap = BitmapFactory.decodeStream(is);
						handler.sendMessage(handler.obtainMessage(38183, headerBitmap));
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

			// The array is turned back into text here and parsed again inside each helper.
			price_List(datalist.toString());

			// Fullwidth characters are normalised first, then HTML tags are stripped, so the text
			// view gets plain text with CRLF line breaks.
			explain.setText(ToHTML(ToDBC(Gdata.getString("content"))));
			explain_List(datalist.toString());
		} catch (JSONException e) {
			System.out.println("信息处理错误！");
			e.printStackTrace();
		}

	}

	/**
	 * Each item becomes one horizontal row: a 1px rule, the name cell (weight 1), a 1px rule, the
	 * price cell (weight 2) and a 1px rule, followed by a 1px horizontal rule under the row. With
	 * three items, Tlist gains six children, and the name takes one third of the width left after
	 * the rules while the price takes two thirds.
	 */
	private void price_List(String List) {
		LinearLayout table = (LinearLayout) findViewById(R.id.Tlist);
		try {
			JSONArray datalist = new JSONArray(List);
			int Tnum = datalist.length();
			V1 = new View[Tnum];
			V2 = new View[Tnum];
			V3 = new View[Tnum];
			V4 = new View[Tnum];
			T1 = new TextView[Tnum];
			T2 = new TextView[Tnum];

			for (int t = 0; t < Tnum; t++) {
				LinearLayout row = new LinearLayout(this);

				// Each element is read as text and parsed again as an object; if that fails,
				// JSONException ends the loop and rows already added stay on screen.
				String StrName = datalist.getString(t).toString();
				JSONObject GetName = new JSONObject(StrName);

				V1[t] = new View(this);
				LinearLayout.LayoutParams Par_V1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				Par_V1.width = 1;
				V1[t].setLayoutParams(Par_V1);
				V1[t].setBackgroundColor(Color.rgb(243, 151, 0));

				T1[t] = new TextView(this);
				T1[t].setText(GetName.getString("cat_name").toString());
				LinearLayout.LayoutParams Par_T1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				Par_T1.weight = 1;
				// A width of 0 with a weight lets LinearLayout share out the leftover width by
				// weight instead of by measured content.
				Par_T1.width = 0;
				T1[t].setLayoutParams(Par_T1);
				T1[t].setPadding(5, 25, 5, 25);
				T1[t].setGravity(Gravity.CENTER);

				V2[t] = new View(this);
				LinearLayout.LayoutParams Par_V2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				Par_V2.width = 1;
				V2[t].setLayoutParams(Par_V2);
				V2[t].setBackgroundColor(Color.rgb(243, 151, 0));

				// Price and unit are joined with no separator, so "50" and "元/次" display as
				// "50元/次".
				String Str = new StringBuilder(GetName.getString("price").toString())
						.append(GetName.getString("unit").toString()).toString();

				T2[t] = new TextView(this);
				T2[t].setText(Str);
				LinearLayout.LayoutParams Par_T2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				Par_T2.weight = 2;
				Par_T2.width = 0;
				T2[t].setLayoutParams(Par_T2);
				T2[t].setPadding(5, 25, 5, 25);
				T2[t].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				V3[t] = new View(this);
				LinearLayout.LayoutParams Par_V3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				Par_V3.width = 1;
				V3[t].setLayoutParams(Par_V3);
				V3[t].setBackgroundColor(Color.rgb(243, 151, 0));

				V4[t] = new View(this);
				LinearLayout.LayoutParams Par_V4 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
				// Height 1 with a MATCH_PARENT width makes a horizontal line that spans the table
				// under each row.
				Par_V4.height = 1;
				V4[t].setLayoutParams(Par_V4);
				V4[t].setBackgroundColor(Color.rgb(243, 151, 0));

				row.addView(V1[t]);
				row.addView(T1[t]);
				row.addView(V2[t]);
				row.addView(T2[t]);
				row.addView(V3[t]);
				table.addView(row);
				table.addView(V4[t]);
			}
		} catch (JSONException e) {
			System.out.println("信息处理错误！");
			e.printStackTrace();
		}
	}

	private void initView() {
		// 回退
		ivClose = (ImageView) findViewById(R.id.ivClose);

		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);

	}

	private class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivClose) {
				finish();
			}
		}

	}

	/**
	 * Reads the shared bitmap field when the message is handled, not a value carried in the
	 * message, and every icon thread in explain_List writes that same field.
	 */
	Handler Thandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 38183) {
				Minterm.setImageBitmap(bitmap);
			}
		}

	};

	private void explain_List(String List) {
		try {
			JSONArray datalist = new JSONArray(List);
			int Tnum = datalist.length();

			for (int t = 0; t < Tnum; t++) {

				String StrName = datalist.getString(t).toString();
				JSONObject GetName = new JSONObject(StrName);
				if (!GetName.getString("icon").equals("http://app.example/")) {
					Item_title3.setVisibility(View.VISIBLE);
					TImg_Path = GetName.getString("icon").toString();
					// Copying into a final local gives each thread the path from its own
					// iteration, even after a later item overwrites TImg_Path.
					final String iconPath = TImg_Path;

					new Thread() {
						public void run() {
							try {
								URL url = new URL(iconPath);
								InputStream is = url.openStream();
								bitmap = BitmapFactory.decodeStream(is);
								Thandler.sendEmptyMessage(38183);
								is.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}

			}
		} catch (JSONException e) {
			System.out.println("信息处理错误！");
			e.printStackTrace();
		}
	}

	// 全角转半角的method
	public static String ToDBC(String input) {
		// Turns the ideographic space (12288) into an ASCII space and shifts each fullwidth form
		// from 65281 to 65374 down by 65248 to its ASCII counterpart. For example, fullwidth 'Ａ'
		// (65313) becomes 65, 'A'. Other characters pass through unchanged, and a null input
		// throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Opening p tags that carry attributes, and br tags, become CRLF; every remaining tag is then
	 * removed. Thus "<p class=\"a\">Hi<br/>there</p>" becomes "\r\nHi\r\nthere". A bare "<p>" has
	 * no space, so it does not match the first pattern and is simply dropped.
	 */
	public static String ToHTML(String content) {
		content = content.replaceAll("<p .*?>", "\r\n");
		content = content.replaceAll("<br\\s*/?>", "\r\n");
		content = content.replaceAll("\\<.*?>", "");

		return content;
	}

}
