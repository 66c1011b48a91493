package com.elnevik.thread;

import android.os.Handler;
import android.os.Message;

import com.elnevik.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs Model.URL_BASE + url and hands the body to the handler: what 200 with the body as obj, or
 * what 404 when the request fails.
 */
public class HttpGetThread implements Runnable {
	private Handler hand;
	private String url;

	public HttpGetThread(Handler hand, String url) {
		this.hand = hand;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = hand.obtainMessage();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Model.URL_BASE + url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = null;
			try {
				is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				msg.what = 200;
				msg.obj = out.toString("UTF-8");
			} finally {
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 404;
		}
		hand.sendMessage(msg);
	}
}
