package com.elnevik.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text fields and one optional file as multipart/form-data on a worker thread. The listener
 * hears the file size, the bytes sent so far, and at the end the response code, a message and the
 * response body (empty when the request failed).
 */
public class UploadUtil {
	private static UploadUtil uploadUtil;
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "utf-8";
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (null == uploadUtil) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePath == null ? null : new File(filePath), fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
				}
			}
			dos.write(sb.toString().getBytes(CHARSET));
			if (file != null && file.isFile()) {
				String head = PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
				dos.write(head.getBytes(CHARSET));
				listener.initUpload((int) file.length());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len, curLen = 0;
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
					listener.onUploadProcess(curLen);
				}
				is.close();
				dos.write(LINE_END.getBytes(CHARSET));
			}
			dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			int res = conn.getResponseCode();
			InputStream input = res < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (input != null) {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = input.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				input.close();
			}
			conn.disconnect();
			listener.onUploadDone(res, conn.getResponseMessage(), out.toString(CHARSET));
		} catch (Exception e) {
			e.printStackTrace();
			listener.onUploadDone(-1, "上传失败：" + e.getMessage(), "");
		}
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public interface OnUploadProcessListener {
		/** Called once with the response code, its message and the response body. */
		void onUploadDone(int responseCode, String message, String result);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
