/*
 * Fetches Ezviz camera data on new background threads and turns it into Slave entities delivered
 * to a ResultListener, and looks up the camera Master in the global device list. Each fetch starts
 * its own thread and calls the listener from that thread, not the caller's. Only the
 * SDK_MANUFACTORY_EZVIZ value is handled; for any other value neither fetch calls its listener.
 */
package com.dalronex.device.camera;

import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;

import java.util.ArrayList;
import java.util.List;

public class CameraDriver {
    /**
     * Value 0 identifies the Ezviz SDK in the manufactory checks here and in the stored Master
     * data.
     */
    public static int SDK_MANUFACTORY_EZVIZ = 0;

    public static void getCamera(final GlobalClass globalApp, final int manufactory, final int cameraNo, final String deviceSerial, final ResultListener listener) {
        Runnable  runnable = new Runnable(){
            @Override
            public void run() {
                if(manufactory == SDK_MANUFACTORY_EZVIZ) {
                    ArrayList<Object> slist = new ArrayList<Object>();
                    try {
                        // If the SDK throws, the stack trace is printed and the listener still
                        // receives the list, now empty, so callers get zero or one Slave.
                        com.videogo.openapi.bean.resp.CameraInfo cameraInfo = EzvizAPI.getInstance().getCameraInfo(cameraNo ,deviceSerial);
                        //加入实体
                        Slave cs = new Slave(globalApp);
                        CameraSlaveHelper.set(cs,cameraInfo);
                        slist.add(cs);
                    }catch(com.videogo.exception.BaseException e) {
                        e.printStackTrace();
                    }
                    listener.receive(slist);
                }
            }
        };
        Thread    thread = new Thread(runnable);
        thread.start();
    }

    public static void getCameraList(final GlobalClass globalApp, final int manufactory,final ResultListener listener) {
        Runnable  runnable = new Runnable(){
            @Override
            public void run() {
                if(manufactory == SDK_MANUFACTORY_EZVIZ) {
                    ArrayList<Object> slist = new ArrayList<Object>();
                    GetCameraInfoList getCameraInfoListReq = new GetCameraInfoList();
                    getCameraInfoListReq.setPageStart(0);
                    // Pages hold 10 entries; the loop condition below relies on this same size.
                    getCameraInfoListReq.setPageSize(10);
                    try {
                        int pageStart = 0;
                        List<com.videogo.openapi.bean.resp.CameraInfo> cameraInfos;
                        do {
                            // Post-increment requests pages 0, 1, 2 and so on, and only a full
                            // page of 10 asks for another. For example, 23 cameras take pages 0
                            // (10), 1 (10) and 2 (3), then stop. A null page ends the loop at
                            // once, and an exception delivers whatever was gathered so far.
                            getCameraInfoListReq.setPageStart(pageStart++);
                            cameraInfos = EzvizAPI.getInstance().getCameraInfoList(getCameraInfoListReq);
                            if (cameraInfos == null) {
                                break;
                            }
                            //加入实体
                            for (com.videogo.openapi.bean.resp.CameraInfo cameraInfo : cameraInfos) {
                                Slave cs = new Slave(globalApp);
                                CameraSlaveHelper.set(cs,cameraInfo);
                                slist.add(cs);
                            }
                        } while (cameraInfos.size() == 10);
                    } catch (com.videogo.exception.BaseException e) {
                        e.printStackTrace();
                    }
                    listener.receive(slist);
                }
            }
        };
        Thread    thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Returns the first Master in the global list whose device type is camera and whose
     * manufactory is SDK_MANUFACTORY_EZVIZ, or null when none matches.
     */
    public static Master getCameraMaster(final GlobalClass globalApp, final int manufactory) {
        for(Master m: globalApp.getDevicelist().getMasterList()) {
            if(CameraMasterHelper.getDeviceType(m) == GlobalFunction.ACCESSDEVICE_CAMERA &&
                    CameraMasterHelper.getManufactory(m) == CameraDriver.SDK_MANUFACTORY_EZVIZ) {
                return m;
            }
        }
        return null;
    }
}
