// Stand-in for the EZVIZ camera SDK's camera record, Parcelable so it travels in Intent extras.
package com.videogo.openapi.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraInfo implements Parcelable {

    private String cameraId;
    private String cameraName;
    private int cameraNo;
    private String deviceId;
    private int isEncrypt;
    private int isShared;
    private String picUrl;
    private int status;

    public CameraInfo() {
    }

    public String getCameraId() { return cameraId; }
    public void setCameraId(String cameraId) { this.cameraId = cameraId; }
    public String getCameraName() { return cameraName; }
    public void setCameraName(String cameraName) { this.cameraName = cameraName; }
    public int getCameraNo() { return cameraNo; }
    public void setCameraNo(int cameraNo) { this.cameraNo = cameraNo; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getIsEncrypt() { return isEncrypt; }
    public void setIsEncrypt(int isEncrypt) { this.isEncrypt = isEncrypt; }
    public int getIsShared() { return isShared; }
    public void setIsShared(int isShared) { this.isShared = isShared; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cameraId);
        out.writeString(cameraName);
        out.writeInt(cameraNo);
        out.writeString(deviceId);
        out.writeInt(isEncrypt);
        out.writeInt(isShared);
        out.writeString(picUrl);
        out.writeInt(status);
    }

    public static final Parcelable.Creator<CameraInfo> CREATOR = new Parcelable.Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            CameraInfo c = new CameraInfo();
            c.cameraId = in.readString();
            c.cameraName = in.readString();
            c.cameraNo = in.readInt();
            c.deviceId = in.readString();
            c.isEncrypt = in.readInt();
            c.isShared = in.readInt();
            c.picUrl = in.readString();
            c.status = in.readInt();
            return c;
        }

        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }
    };
}
