package unnamed;

import android.os.Message;
import android.util.Log;

import com.dalronex.tools.RC;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RemoteFileUploadTask implements Runnable {
    RemoteFileUploadTask(NetworkHelper networkHelper, byte[] data) {
        this.owner = networkHelper;
        this.data = data;
    }

    public void run() {
        // Shares a remote: the compressed remote data goes as the multipart part "file" to the
        // remote library at R.string.website; the reply's msg is shown as a toast.
        String text;
        DefaultHttpClient httpClient = TlsSocketFactory.newClient(20000);
        try {
            ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
                public void onProgress(long bytes) {
                    owner.progress = bytes;
                }
            });
            entity.addPart("file", new ByteArrayBody(data, "remote.gz"));
            HttpPost httpPost = new HttpPost(owner.context.getString(RC.get(owner.appContext, "R.string.website"))
                    + "/remote/uploadRemote/");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            text = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8")).getString("msg");
        } catch (Exception e) {
            Log.d("vz", "remote upload:" + e.toString());
            text = owner.context.getString(RC.get(owner.appContext, "R.string.networkabnormal"));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = text;
        owner.handler.sendMessage(msg);
    }

    final NetworkHelper owner;
    private final byte[] data;
}
