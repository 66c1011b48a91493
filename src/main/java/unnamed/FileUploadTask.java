package unnamed;

import android.os.Message;
import android.util.Log;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class FileUploadTask implements Runnable {
    FileUploadTask(NetworkHelper networkHelper, String name, File file, String url) {
        this.owner = networkHelper;
        this.name = name;
        this.file = file;
        this.url = url;
    }

    public void run() {
        // Multipart POST of the file as part "name"; the bytes written advance owner.progress, so
        // the caller keeps waiting while the upload moves. The reply body goes to owner.result.
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(20000);
        httpClient.setCookieStore(owner.cookieStore);
        try {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = 1;
            owner.progressDialog.setMax((int) file.length());
            owner.handler.sendMessage(msg);
            ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
                public void onProgress(long bytes) {
                    owner.progress = bytes;
                    owner.progressDialog.setProgress((int) bytes);
                }
            });
            entity.addPart(name, new FileBody(file));
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            owner.result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.d("vz", "http upload:" + e.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
            owner.busy = false;
        }
    }

    final NetworkHelper owner;
    private final String name;
    private final File file;
    private final String url;
}
