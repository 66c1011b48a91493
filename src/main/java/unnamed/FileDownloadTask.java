package unnamed;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class FileDownloadTask implements Runnable {
    FileDownloadTask(NetworkHelper networkHelper, String url) {
        this.owner = networkHelper;
        this.url = url;
    }

    public void run() {
        // Shows the progress dialog and advances owner.progress with every block read, so that
        // downloadBytes keeps waiting while data arrives; the whole body goes to owner.downloadedBytes.
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(10000);
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                long length = entity.getContentLength();
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = 1;
                owner.progressDialog.setMax(length > 0 ? (int) length : 100);
                owner.handler.sendMessage(msg);
                InputStream in = entity.getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    owner.progress += n;
                    owner.progressDialog.setProgress((int) owner.progress);
                }
                in.close();
                owner.downloadedBytes = out.toByteArray();
            }
        } catch (Exception e) {
            Log.d("vz", "http download:" + e.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
            owner.busy = false;
        }
    }

    final NetworkHelper owner;
    private final String url;
}
