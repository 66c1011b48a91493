/*
 * Builds a camera-info request as URL-encoded form fields and posts it with a fresh Apache HTTP
 * client. getCameraInfo copies the camera number and serial into a GetCameraInfo bean and reads
 * the access token and app key back from it. It adds fixed client fields and hands the list to
 * HttpPost with a URL built on EzvizApplication.API_URL. HttpPost returns the response body, but
 * getCameraInfo does not keep it, so the body is only logged.
 */
package com.videogo.dalronex;

import android.util.Log;

import com.videogo.EzvizApplication;
import com.videogo.openapi.bean.req.GetCameraInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class EzvizPost {

    public void getCameraInfo(int cameraNo, String deviceSerial)
    {
        String urlPath = "/api/device/camera";
        GetCameraInfo para = new GetCameraInfo();
        para.setCameraNo(cameraNo);
        para.setDeviceSerial(deviceSerial);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(); 
        // The token and app key come from the bean rather than from the arguments, so they are
        // whatever GetCameraInfo supplies.
        pairs.add(new BasicNameValuePair("accessToken", para.getAccessToken())); 
        pairs.add(new BasicNameValuePair("clientType",  "0"));
        // Appending one '0' on each of the 32 passes yields a 32-character string of zeros, sent
        // as featureCode.
        String fearureCode ="";
        for(int i=0; i<32;i++){
         	 fearureCode  += "0";       	 
        }
        pairs.add(new BasicNameValuePair("featureCode",  fearureCode));
        pairs.add(new BasicNameValuePair("osVersion", " "));
        pairs.add(new BasicNameValuePair("sdkVersion", "v.1"));
        pairs.add(new BasicNameValuePair("netType", " "));
        pairs.add(new BasicNameValuePair("appKey", para.getAppKey()));
        pairs.add(new BasicNameValuePair("cameraNo", String.valueOf(para.getCameraNo())));
        pairs.add(new BasicNameValuePair("deviceSerial", para.getDeviceSerial()));
        Log.d("vz","deviceSerial:" + para.getDeviceSerial());

        HttpPost(pairs,EzvizApplication.API_URL + urlPath);
    }
    
    /**
     * Posts pairs as a UTF-8 form body to URL and returns the body text only on status 200. Any
     * other status, or any exception, gives back the initial single-space string, so the result is
     * never null.
     */
    public String HttpPost(List<NameValuePair> pairs, String URL)
    {
        String jsonStrResult = " ";
        DefaultHttpClient client = null;
        try
        {
            client = new DefaultHttpClient(); 
            HttpPost request = new HttpPost(URL); 
            // With null pairs the request is sent with no body.
            if(null!=pairs)
            {
                request.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8)); 
            }
            HttpContext localContext = new BasicHttpContext(); 
            HttpResponse httpResponse = client.execute(request,localContext);
            if(httpResponse.getStatusLine().getStatusCode() == 200)
            {
                jsonStrResult = EntityUtils.toString(httpResponse.getEntity());
                Log.d("vz","HttpPost:" + jsonStrResult);
            }
            else
            {
                Log.d("vz","httpResponse:" + httpResponse.getStatusLine().getStatusCode());
            }
        }
        catch (Exception e)
        {
            Log.d("vz","post result:"+e.toString());
        }
        finally
        {
            if (client != null)
            {
                // Shutting down the connection manager in finally releases the client's
                // connections whether execute succeeded, failed or threw.
                client.getConnectionManager().shutdown();
            }
        }

        return jsonStrResult;
    }
}
