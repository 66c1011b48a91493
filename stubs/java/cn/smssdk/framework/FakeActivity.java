// Stand-in for the SMS-code SDK's page base: a page shown over a caller's Activity that hands its result to another page.
package cn.smssdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class FakeActivity {

    protected Context context;
    private FakeActivity resultReceiver;

    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
        this.context = context;
        this.resultReceiver = resultReceiver;
        onCreate();
    }

    protected void onCreate() {
    }

    protected void setResult(HashMap<String, Object> data) {
        if (resultReceiver != null) {
            resultReceiver.onResult(data);
        }
    }

    public void onResult(HashMap<String, Object> data) {
    }
}
