package unnamed;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class PostRequestTask implements Runnable {
    PostRequestTask(NetworkHelper networkHelper, String url, List<NameValuePair> params) {
        this.owner = networkHelper;
        this.url = url;
        this.params = params;
    }

    public void run() {
        // Form POST with the shared cookie store, so the session of a login or register goes on
        // to the next request. The reply body goes to owner.result.
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(20000);
        httpClient.setCookieStore(owner.cookieStore);
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            owner.result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.d("vz", "http post:" + e.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
            owner.busy = false;
        }
    }

    final NetworkHelper owner;
    private final String url;
    private final List<NameValuePair> params;
}
