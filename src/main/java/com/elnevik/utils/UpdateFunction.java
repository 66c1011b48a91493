package com.elnevik.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.elnevik.model.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the published version from ver.json ([{"appname","apkname","verName","verCode"}]) and, on
 * request, downloads the new apk from Model.UPDATE_SERVER and hands it to the installer.
 */
public class UpdateFunction {
	private Context mContext;
	public int newVerCode = 0;
	private String newVerName = "";
	private ProgressDialog pBar;
	private Handler handler = new Handler();

	public UpdateFunction(Context context) {
		mContext = context;
	}

	public boolean getServerVerCode(String verjson) {
		try {
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				newVerCode = Integer.parseInt(obj.getString("verCode"));
				newVerName = obj.getString("verName");
				return true;
			}
		} catch (Exception e) {
			newVerCode = -1;
			newVerName = "";
		}
		return false;
	}

	public void doNewVersionUpdate() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("发现新版本 " + newVerName + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pBar = new ProgressDialog(mContext);
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(Model.UPDATE_SERVER + Model.UPDATE_APKNAME);
					}
				}).setNegativeButton("暂不更新", null).create().show();
	}

	private void downFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				File file = new File(mContext.getExternalFilesDir(null), Model.UPDATE_SAVENAME);
				boolean ok = false;
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					is = conn.getInputStream();
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
					}
					fileOutputStream.close();
					is.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) fileOutputStream.close();
					} catch (Exception e) {
					}
					try {
						if (is != null) is.close();
					} catch (Exception e) {
					}
					if (conn != null) conn.disconnect();
				}
				final boolean done = ok;
				final File apk = file;
				handler.post(new Runnable() {
					public void run() {
						pBar.cancel();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
						} else {
							T.showShort(mContext, "下载失败");
						}
					}
				});
			}
		}.start();
	}
}
