// Stand-in for the EZVIZ camera SDK's one-camera request: the camera, with the session's token and app key.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.EzvizAPI;

public class GetCameraInfo {

    private final String accessToken = EzvizAPI.getInstance().getAccessToken();
    private final String appKey = EzvizAPI.getInstance().getAppKey();
    private int cameraNo;
    private String deviceSerial;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
