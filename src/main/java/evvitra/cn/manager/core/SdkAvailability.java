/*
 * Detects which optional ad SDKs are on the classpath by constructing one object from each, and
 * reports them as comma-separated strings for the base manager. A probe is true only if
 * construction finishes; a RuntimeException or any other Throwable, such as a class that cannot be
 * loaded, makes it false and is logged. getAvailableSdkIds uses five probes and
 * getAvailableSdkNames seven, and the name list always ends with "mammut", which needs no probe.
 */
package evvitra.cn.manager.core;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;

public class SdkAvailability {
    private static String TAG = SdkAvailability.class.getSimpleName();

    /**
     * A null context yields an empty string. Order is fixed by the appends, so with only the
     * second and fifth probes true the result is "145,191".
     */
    public static String getAvailableSdkIds(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(isGdtAvailable() ? "40," : "");
        sb.append(isKsAvailable() ? "145," : "");
        sb.append(isWnAvailable() ? "199," : "");
        sb.append(isOnewayAvailable() ? "200," : "");
        sb.append(isJdAvailable() ? "191," : "");
        String ids = sb.toString();
        // Each present entry adds a trailing comma, so one is cut from the end; when no probe
        // succeeds the builder is empty and "" is returned unchanged.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    public static String getAvailableSdkNames(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(isGdtAvailable() ? "gdt," : "");
        sb.append(isKsAvailable() ? "ks," : "");
        sb.append(isTtAvailable() ? "csj," : "");
        sb.append(isWnAvailable() ? "ylb," : "");
        sb.append(isOnewayAvailable() ? "oneway," : "");
        sb.append(isJdAvailable() ? "jd," : "");
        sb.append(isHuoyanAvailable() ? "hy," : "");
        // Appended last and unconditionally, so for a non-null context the result is never empty
        // and always ends in "mammut"; with no probe true it is just "mammut".
        sb.append("mammut,");//默认支持
        String names = sb.toString();
        // Because of the preceding append this check always holds here, and it removes the comma
        // after "mammut".
        if (names.endsWith(",")) {
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }


    /**
     * Every probe has this shape: the constructor call is the test, the object is discarded, and
     * RuntimeException and other Throwables go to separate log lines, both returning false.
     */
    private static boolean isGdtAvailable() {
        try {
            new com.qq.e.ads.nativ.ADSize(-1, -2);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "gdt init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isKsAvailable() {
        try {
            new com.kwad.sdk.api.SdkConfig.Builder().appId("").build();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "ks init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isTtAvailable() {
        try {
            new AdSlot.Builder().build();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "tt init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isWnAvailable() {
        try {
            new com.wannuosili.sdk.WNAdConfig();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "bd init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isOnewayAvailable() {
        try {
            new mobi.oneway.export.Ad.OnewaySdk();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "bd init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isJdAvailable() {
        try {
            new com.jd.ad.sdk.JadYunSdk();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "bd init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }

    private static boolean isHuoyanAvailable() {
        try {
            new com.myhayo.dsp.config.AdConstant();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "bd init Exception：" + e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Throwable+" + t.toString());
            return false;
        }
    }
}
