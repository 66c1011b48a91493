// Replacement for AndBase's HTTP helper: a real GET or POST (form or, with files, multipart) with Apache HttpClient on a worker thread; the listener runs on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AbHttpUtil {

    private static AbHttpUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AbStringHttpResponseListener listener) {
        execute(new HttpGet(url), listener);
    }

    public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        HttpPost post = new HttpPost(url);
        try {
            if (params.files.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : params.strings.entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            } else {
                MultipartEntity entity = new MultipartEntity();
                for (Map.Entry<String, String> e : params.strings.entrySet()) {
                    entity.addPart(e.getKey(), new StringBody(e.getValue(), Charset.forName("UTF-8")));
                }
                for (Map.Entry<String, File> e : params.files.entrySet()) {
                    entity.addPart(e.getKey(), new FileBody(e.getValue()));
                }
                post.setEntity(entity);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        execute(post, listener);
    }

    private void execute(final HttpUriRequest request, final AbStringHttpResponseListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
                HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
                try {
                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    String content = response.getEntity() == null ? null
                            : EntityUtils.toString(response.getEntity(), "UTF-8");
                    deliver(listener, status, content,
                            status / 100 == 2 ? null : new Exception("HTTP " + status));
                } catch (Exception e) {
                    deliver(listener, 0, null, e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    private void deliver(final AbStringHttpResponseListener listener, final int status,
            final String content, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onSuccess(status, content);
                } else {
                    listener.onFailure(status, content, error);
                }
                listener.onFinish();
            }
        });
    }
}
