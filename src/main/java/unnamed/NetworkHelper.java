/*
 * Runs HTTP work on background threads and lets the caller wait by polling shared fields. Each
 * blocking method clears result or responseBytes, sets busy, starts a task Runnable on a new
 * thread, then sleeps in 100 ms steps until the field is filled, busy turns false, or the step
 * budget runs out. The download and upload paths also watch progress, so the wait keeps extending
 * while bytes keep moving. UI work (toasts, the progress dialog, update prompts) goes as messages
 * to an UpdateHandler bound to this helper. Because all requests share these fields, a second
 * request started before the first ends overwrites the first one's state.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.BlobCompressor;
import com.dalronex.tools.RC;
import com.dalronex.tools.cookies.PersistentCookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;

public class NetworkHelper {
    Context context = null;
    /**
     * Holds the same Context as context; it is the one passed along with resource names to RC.get.
     */
    Context appContext;
    /**
     * The byte and text fetches clear this field and then poll it until it becomes non-null.
     */
    byte[] responseBytes = null;
    PersistentCookieStore cookieStore;
    /**
     * Each blocking method sets this true before starting its thread; once it turns false, that
     * method's wait ends early.
     */
    boolean busy = false;
    /**
     * Reply slot for postParamsWithExtra and downloadFile; null means nothing has arrived yet.
     */
    String result = null;
    ProgressDialog progressDialog;
    long timeoutCounter = 0;
    /**
     * Transfer byte count. downloadFile and downloadBytes compare it with a snapshot to decide
     * whether to keep waiting, and both reset it to 0 at the end.
     */
    long progress = 0;
    /**
     * Payload returned by downloadBytes, which clears it before each start.
     */
    byte[] downloadedBytes = null;
    /**
     * One Toast is reused, so repeated showToast calls replace its text instead of queuing new
     * toasts.
     */
    private Toast toast = null;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * helper must be created on a thread that has one, such as the UI thread.
     */
    Handler handler = new UpdateHandler(this);

    public NetworkHelper(Context context) {
        this.context = context;
        this.appContext = context;
        // The cast requires the application object to be a GlobalClass; any other Application type
        // throws ClassCastException here.
        this.cookieStore = ((GlobalClass) this.context.getApplicationContext()).getSettings().getpStore();

        // The dialog is horizontal and cannot be cancelled by the user; only what=4 messages show
        // or cancel it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(RC.get(appContext, "R.string.pleasewait")));
        progressDialog.setCancelable(false);

        // This changes the hostname verifier on the shared default SSLSocketFactory, so it applies
        // process-wide to every client using that factory, not just this instance.
        org.apache.http.conn.ssl.SSLSocketFactory.
                getSocketFactory().
                setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

    /**
     * Returns 0 with no connected network and 4 for Wi-Fi. On mobile it returns 1 when a default
     * proxy host is set, otherwise 3 for a fast radio or 2 for a slow one; any other type name
     * stays 0. For example, mobile on LTE with no proxy gives 3.
     */
    public static int getNetworkType2(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        String typeName = networkInfo.getTypeName();
        if (typeName.equalsIgnoreCase("WIFI")) {
            netType = 4;
        } else if (typeName.equalsIgnoreCase("MOBILE")) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            netType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? 3 : 2)
                    : 1;
        }
        return netType;
    }

    /***************************************************
     * 代码: 读取本地版本内部版本号                                    *
     */
    final int getVersionCode() {
        // Stays 0 if the package lookup throws, so any server version above 0 counts as newer in
        // UpdateHandler.
        int i = 0;
        try {
            i = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 1xRTT, CDMA, EDGE, GPRS, iDEN, unknown and any radio type not listed count as slow. The EVDO
     * variants, the HSPA family, UMTS, eHRPD and LTE count as fast.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /******************
     * 函数：小toast                                                     *
     * 代码: addr:显示信息                                                 *
     */
    final void showToast(String addr) {
        String temp = addr;

        // Texts under 8 characters get five spaces on each side, so "OK" becomes "     OK     ".
        if (addr.length() < 8) temp = "     " + addr + "     ";

        if (toast == null) {
            toast = Toast.makeText(this.context.getApplicationContext(), temp, Toast.LENGTH_SHORT);
        } else {
            toast.setText(temp);
        }

        // An empty string still goes through padding and setText, but cancels the current toast
        // instead of showing it.
        if (addr.equals("")) {
            toast.cancel();
        } else {
            toast.show();
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * The outer loop snapshots progress and then waits up to 100 steps of 100 ms (10 s) while
     * result is null and busy is true. It stops when that wait ended early or progress did not
     * grow during the window. For example, if progress rises from 0 to 5000 and all 100 steps run
     * out, it waits another window; if progress then stays at 5000, it returns.
     */
    public String downloadFile(String param1, File param2, String param3) {
        long tp = 0;
        int i = 0;

        result = null;
        busy = true;

        FileUploadTask fuTask = new FileUploadTask(this, param3, param2, param1);
        new Thread(fuTask).start();

        while (true) {
            tp = this.progress;
            i = 100;

            while ((i > 0) && (this.result == null) && (this.busy)) {
                i--;
                try {
                    Thread.sleep(100L);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }

            if ((this.progress <= tp) || (i != 0)) {
                // what=4 with arg1 0 makes UpdateHandler cancel the progress dialog; the counters
                // are then reset for the next transfer.
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = 0;
                this.progressDialog.setMax(100);
                this.handler.sendMessage(msg);
                this.timeoutCounter = 0L;
                this.progress = 0L;
                // Null means no reply arrived before the wait ended, including when only busy was
                // cleared.
                return this.result != null ? this.result : null;
            }
        }
    }

    public String postParams(List<NameValuePair> param1, String param2) {
        // Passes null as the third argument of postParamsWithExtra.
        return postParamsWithExtra(param1, param2, null);
    }

    public String postParamsWithExtra(List<NameValuePair> param1, String param2, String param3) {
        this.result = null;
        this.busy = true;

        PostRequestTask sTask = new PostRequestTask(this, param2, param1);
        new Thread(sTask).start();

        // A fixed budget of 200 steps of 100 ms (about 20 s), with no extension for progress. The
        // started thread keeps running after a timeout; the next call clears result before it
        // starts.
        int j = 200;

        while ((j > 0) && (this.result == null) && (this.busy)) {
            j--;
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.result != null ? this.result : null;
    }

    public void checkVersion(final int type) {
        // Does not wait. The outcome arrives later as a what=1 message, and type travels as its
        // arg1.
        VersionCheckTask vcTask = new VersionCheckTask(this, type);
        new Thread(vcTask).start();
    }

    public void uploadBytes(final byte[] pData) {
        // Does not wait and returns nothing to the caller.
        RemoteFileUploadTask pfuTask = new RemoteFileUploadTask(this, pData);
        new Thread(pfuTask).start();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Uses isAvailable rather than the isConnected check in getNetworkType2, and returns false
        // when there is no active network.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    public byte[] fetchBytes(String param1) {
        byte[] pResponse;

        this.responseBytes = null;
        this.busy = true;

        ByteRequestTask byteTask = new ByteRequestTask(this, param1);
        new Thread(byteTask).start();

        // Waits at most 100 steps of 100 ms (about 10 s), with no extension for progress.
        int i = 100;

        while ((i > 0) && (this.responseBytes == null) && (this.busy)) {
            i--;

            try {
                Thread.sleep(100L);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        if (this.responseBytes != null) {
            // A timeout, or a null from BlobCompressor.decompress, makes the method return null.
            byte[] result = BlobCompressor.decompress(this.responseBytes);

            if (result != null) {
                pResponse = result;
            } else {
                pResponse = null;
            }
        } else {
            pResponse = null;
        }

        return pResponse;
    }

    public String fetchText(String param1) {
        String pResponse;

        this.responseBytes = null;
        this.busy = true;

        TextRequestTask textTask = new TextRequestTask(this, param1);
        new Thread(textTask).start();

        int i = 100;

        while ((i > 0) && (this.responseBytes == null) && (this.busy)) {
            i--;
            try {
                Thread.sleep(100L);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        if (this.responseBytes != null) {
            try {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                pResponse = new String(this.responseBytes);
            } catch (Exception localException) {
                Log.d("vz", "http get:" + localException.toString());
                pResponse = null;
            }
        } else {
            pResponse = null;
        }

        return pResponse;
    }

    /**
     * Input without the gzip header is returned as the same array. The header check needs at least
     * two bytes, or it throws. If inflating fails, the exception is printed and null is returned.
     */
    public byte[] decompressGzip(byte[] param1) {
        byte[] resultBytes;

        // gzip magic number 0x1f 0x8b
        if (((param1[0] & 0xff) == 31) && ((param1[1] & 0xff) == 139)) {
            resultBytes = null;
            try {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(param1);
                GZIPInputStream gzipIn = new GZIPInputStream(byteIn);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                while (true) {
                    // Inflates in 1024-byte chunks until read returns -1, then returns everything
                    // collected.
                    int read = gzipIn.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        resultBytes = byteOut.toByteArray();
                        byteOut.flush();
                        byteOut.close();
                        gzipIn.close();
                        byteIn.close();
                        return resultBytes;
                    }
                    byteOut.write(buffer, 0, read);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            resultBytes = param1;
        }

        return resultBytes;
    }

    /**
     * Uses the same progress-extending 10 s windows as downloadFile, but the inner wait watches
     * only busy, not a reply field. The return is downloadedBytes, which stays null if nothing was
     * stored.
     */
    public byte[] downloadBytes(String param1){
        byte[] pResponse = null;
        long tp = 0;
        int i = 0;

        this.responseBytes = null;
        this.busy = true;
        this.downloadedBytes = null;

        FileDownloadTask dlTask = new FileDownloadTask(this, param1);
        new Thread(dlTask).start();

        while (true) {
            tp = this.progress;
            i = 100;

            while ((i > 0) && (this.busy)) {
                i--;
                try {
                    Thread.sleep(100L);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }

            // Stops once busy cleared within the window or progress did not grow during the last
            // 10 s.
            if ((this.progress <= tp) || (i != 0)) {
                break;
            }
        }

        // what=4 with arg1 0 makes UpdateHandler cancel the progress dialog.
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = 0;
        this.progressDialog.setMax(100);
        this.handler.sendMessage(msg);
        this.timeoutCounter = 0L;
        this.progress = 0L;

        if (this.downloadedBytes != null) {
            pResponse = this.downloadedBytes;
        }

        return pResponse;
    }


}
