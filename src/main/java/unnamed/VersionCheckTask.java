/*
 * Background job started by NetworkHelper.checkVersion. It GETs the version endpoint built from
 * the website string resource and parses the JSON reply into a VersionInfo. It then posts a what=1
 * message to the helper's handler with the request type in arg1. Non-200 replies and any exception
 * end the job with only a log line, so the caller hears nothing. Once the client is created, its
 * connection manager is shut down whatever happens next.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class VersionCheckTask implements Runnable {
    VersionCheckTask(NetworkHelper networkHelper, int type) {
        this.owner = networkHelper;
        this.requestType = type;
    }

    public void run() {

        try {

            // The query string is fixed; the request type from the constructor is not part of it.
            String strAddress = new StringBuilder(String.valueOf(owner.context.getString(
                    RC.get(owner.appContext, "R.string.website")))).
                    append("/app/getVersion/?type=1&owner=3&appno=2").toString();
            HttpGet httpGet = new HttpGet(strAddress);
            httpGet.setHeader("User-Agent", "Android");
            httpGet.setHeader("Accept-Language", GlobalFunction.getLanguageCode());
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
            HttpResponse httpResponse = httpClient.execute(httpGet);

            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                Log.d("vz", "abort");
                httpGet.abort();
            } else {
                String jError = EntityUtils.toString(httpResponse.getEntity());
                // A missing key makes getInt or getString throw JSONException, which the outer
                // catch takes, so no message is sent.
                JSONObject jsonResultObject = new JSONObject(jError);
                VersionInfo versionInfo = new VersionInfo();
                // JSON "version" goes into type and JSON "type" into versionCode; UpdateHandler
                // compares getType, the server "version" value, with the installed code.
                versionInfo.setType(jsonResultObject.getInt("version"));
                versionInfo.setVersionName(jsonResultObject.getString("ver_name"));
                versionInfo.setVersionCode(jsonResultObject.getInt("type"));
                versionInfo.setUrl(jsonResultObject.getString("dl_link"));
                versionInfo.setDescription(jsonResultObject.getString("update_desc"));

                Message message = new Message();
                message.what = 1;
                message.obj = versionInfo;
                message.arg1 = requestType;

                this.owner.handler.sendMessage(message);
            }

            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (Exception exception) {
            Log.d("vz", "ee");
            exception.printStackTrace();
        }
    }

    final NetworkHelper owner;
    private final int requestType;
}
