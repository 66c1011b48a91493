/*
 * Shows one image downloaded from Model.URL_BASE + Model.EXPLAIN_URL, with a close button that
 * finishes the activity. initView calls showImage. Its worker thread decodes the image into the
 * bitmap field and then posts message 38183, so handler sets the image on the main thread.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.elnevik.model.Model;
import com.ralneno.app.R;

import java.io.InputStream;
import java.net.URL;

// 会员说明页面
public class Member_explain extends Activity {

	private ImageView												ivClose;	// 关闭
	private ImageView explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_explain);
		initView();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		explain = (ImageView) findViewById(R.id.explain);
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);
		showImage();
	}

	// 加载图片
	String Img_Path;
	String TImg_Path;
	Bitmap bitmap;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 38183) {
				explain.setImageBitmap(bitmap);
			}
		}
	};

	public void showImage() {

		Img_Path = Model.URL_BASE + Model.EXPLAIN_URL;
		
		new Thread() {
			public void run() {

					URL url;
					try {
						url = new URL(Img_Path);

						InputStream is = url.openStream();

						// bitmap is written before the message is sent, so the handler reads the
						// decoded image; if decoding fails, it is null.
						bitmap = BitmapFactory.decodeStream(is);

						handler.sendEmptyMessage(38183);
						is.close();
						
					} catch (Exception e) {
						// A bad address or a network error is only printed, and the ImageView
						// keeps its layout content.
						e.printStackTrace();
					}

			}
		}.start();

	}

	/**
	 * 事件监听类
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivClose) {
				// 关闭
				Member_explain.this.finish();
			}
		}
	}
}
