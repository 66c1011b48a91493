package unnamed;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class TextRequestTask implements Runnable {
    TextRequestTask(NetworkHelper networkHelper, String url) {
        this.owner = networkHelper;
        this.url = url;
    }

    public void run() {
        // GET with the shared cookie store; the body bytes go to owner.responseBytes.
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(10000);
        httpClient.setCookieStore(owner.cookieStore);
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            owner.responseBytes = EntityUtils.toByteArray(httpResponse.getEntity());
        } catch (Exception e) {
            Log.d("vz", "http get:" + e.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
            owner.busy = false;
        }
    }

    final NetworkHelper owner;
    private final String url;
}
