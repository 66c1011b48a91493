package unnamed;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ByteRequestTask implements Runnable {
    ByteRequestTask(NetworkHelper networkHelper, String url) {
        this.owner = networkHelper;
        this.url = url;
    }

    public void run() {
        // GET of a compressed blob: only a 200 reply counts, its raw bytes go to
        // owner.responseBytes and fetchBytes decompresses them.
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(10000);
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                owner.responseBytes = EntityUtils.toByteArray(httpResponse.getEntity());
            }
        } catch (Exception e) {
            Log.d("vz", "http bytes:" + e.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
            owner.busy = false;
        }
    }

    final NetworkHelper owner;
    private final String url;
}
