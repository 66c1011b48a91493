// Stand-in for the EZVIZ camera SDK's cloud API: one signed-in account whose cameras are kept in memory; no network.
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class EzvizAPI {

    /** Error codes of the stand-in cloud: not signed in, and no such device on the account. */
    static final int ERROR_NOT_SIGNED_IN = 10002;
    static final int ERROR_NO_DEVICE = 20018;

    private static EzvizAPI instance = new EzvizAPI();

    private String appKey;
    private String accessToken;
    /** The account's cameras, in the order they were added. */
    private final List<CameraInfo> cameras = new ArrayList<CameraInfo>();

    public static void init(Application application, String appKey, String secret) {
        instance.appKey = appKey;
    }

    public static EzvizAPI getInstance() {
        return instance;
    }

    public void setServerUrl(String apiUrl, String authUrl) {
        EzvizApplication.API_URL = apiUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** There is no login page: the stand-in signs in to its one account at once. */
    public synchronized void gotoLoginPage(boolean showBack) {
        if (accessToken == null) {
            accessToken = "standin-ezviz-token";
        }
        Log.i("EzvizAPI", "signed in, token " + accessToken);
    }

    public synchronized void logout() {
        accessToken = null;
    }

    public synchronized CameraInfo getCameraInfo(int cameraNo, String deviceSerial) throws BaseException {
        checkSignedIn();
        for (CameraInfo c : cameras) {
            if (c.getCameraNo() == cameraNo && c.getDeviceId().equals(deviceSerial)) {
                return c;
            }
        }
        throw new BaseException("no camera " + deviceSerial + "/" + cameraNo, ERROR_NO_DEVICE);
    }

    public synchronized List<CameraInfo> getCameraInfoList(GetCameraInfoList req) throws BaseException {
        checkSignedIn();
        int from = Math.min(req.getPageStart() * req.getPageSize(), cameras.size());
        int to = Math.min(from + req.getPageSize(), cameras.size());
        return new ArrayList<CameraInfo>(cameras.subList(from, to));
    }

    public synchronized void deleteDevice(String deviceSerial) throws BaseException {
        checkSignedIn();
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).getDeviceId().equals(deviceSerial)) {
                cameras.remove(i);
                Log.i("EzvizAPI", "deleted " + deviceSerial);
                return;
            }
        }
        throw new BaseException("no device " + deviceSerial, ERROR_NO_DEVICE);
    }

    /** Used by the stand-in's CaptureActivity: puts a scanned device (one camera, online) on the account. */
    public synchronized void addDevice(String deviceSerial) {
        for (CameraInfo c : cameras) {
            if (c.getDeviceId().equals(deviceSerial)) {
                return;
            }
        }
        CameraInfo c = new CameraInfo();
        c.setDeviceId(deviceSerial);
        c.setCameraId(deviceSerial + "-1");
        c.setCameraNo(1);
        c.setCameraName("Camera " + deviceSerial);
        c.setStatus(1);
        c.setPicUrl("");
        cameras.add(c);
        Log.i("EzvizAPI", "added " + deviceSerial);
    }

    private void checkSignedIn() throws BaseException {
        if (accessToken == null) {
            throw new BaseException("not signed in", ERROR_NOT_SIGNED_IN);
        }
    }
}
