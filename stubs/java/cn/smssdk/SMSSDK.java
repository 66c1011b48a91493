// Stand-in for the SMS-code SDK: no SMS is sent; a 4-digit code is made per phone and logged, and submitting it is checked against that.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    /** id, name, dialling code. */
    private static final String[][] COUNTRIES = {
            {"CN", "China", "86"},
            {"HK", "Hong Kong", "852"},
            {"TW", "Taiwan", "886"},
            {"SG", "Singapore", "65"},
            {"US", "United States", "1"},
            {"GB", "United Kingdom", "44"},
    };

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final HashMap<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(zone + " " + phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + zone + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(zone + " " + phone);
            if (code.equals(sent)) {
                codes.remove(zone + " " + phone);
            }
        }
        if (code.equals(sent)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
        }
    }

    /** Returns {name, code} for a country id of this table, or null. */
    public static String[] getCountry(String id) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(id)) {
                return new String[] {c[1], c[2]};
            }
        }
        return null;
    }

    /** The country table in order, for the stand-in's CountryPage. */
    public static String[][] getCountries() {
        return COUNTRIES.clone();
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler h : targets) {
            h.afterEvent(event, result, data);
        }
    }
}
