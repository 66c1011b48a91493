// Stand-in for the SmartLink Wi-Fi provisioning library: no radio; two seconds after a start, one module on this host reports that it took the network.
package com.example.smartlinklib;

import android.content.Context;
import android.util.Log;

public class SmartLinkManipulator {

    public interface ConnectCallBack {
        void onConnect(ModuleInfo mi);

        void onConnectOk();

        void onConnectTimeOut();
    }

    private static final SmartLinkManipulator instance = new SmartLinkManipulator();

    private String ssid;
    private Thread worker;

    public static SmartLinkManipulator getInstence() {
        return instance;
    }

    public void setConnection(String ssid, String pswd, Context context) {
        this.ssid = ssid;
    }

    public synchronized void Startconnection(final ConnectCallBack callback) {
        StopConnection();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                ModuleInfo module = new ModuleInfo("ACCF23000001", "127.0.0.1");
                Log.i("SmartLink", "module " + module + " joined " + ssid);
                callback.onConnect(module);
                callback.onConnectOk();
            }
        });
        worker.start();
    }

    public synchronized void StopConnection() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
