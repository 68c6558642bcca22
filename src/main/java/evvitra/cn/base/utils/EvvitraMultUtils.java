/*
 * Holds the adapters' pre-checks and their tracking. Each is...NotReady check reports the missing
 * piece to the listener itself and returns true, so the adapter only has to return. Splash and
 * spot report through request-failed callbacks. Native reports through show-failed, because its
 * check runs when the caller binds views after a successful request. submitMulADBehavior fills
 * click coordinates into the tracking URLs and queues every hit on one background thread. There,
 * hit sends the request, logs the status and disconnects.
 */
package evvitra.cn.base.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvitra.cn.inter.javabean.MonitorEvent;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;

public class EvvitraMultUtils {
    private static final String TAG = "EvvitraMultUtils";
    /**
     * A single thread sends the tracking hits one at a time, in the order submitted, so a burst of
     * URLs waits in the queue instead of opening many connections.
     */
    private static final ExecutorService TRACKING = Executors.newSingleThreadExecutor();

    /**
     * True, with the failure reported to the listener, when the entry, the activity or the
     * container is missing.
     */
    public static boolean isSplashNotReady(MulAdData.DataBean data, Activity activity, String key, ViewGroup container,
                                           EvvitraSplashViewListener listener) {
        // The entry is checked before the activity and both before the container, so only the
        // first missing piece is reported. A null entry gives code 10 even when the container is
        // also null.
        if (isEntryOrActivityMissing(data, activity, key, listener)) {
            return true;
        }
        if (container == null) {
            // A missing container gives code 11, the same code the native check uses for a missing
            // click view.
            RequestListenerUtil.setRequestListenerError(key, 11, "广告未添加布局容器", listener);
            return true;
        }
        return false;
    }

    /**
     * True, with the failure reported to the listener, when the entry or the activity is missing.
     */
    public static boolean isSpotNotReady(MulAdData.DataBean data, Activity activity, String key,
                                         EvvitraSpotViewListener listener) {
        // Spot needs no container, so only the entry and activity checks apply.
        return isEntryOrActivityMissing(data, activity, key, listener);
    }

    /**
     * True, with a show failure reported to the listener, when the entry or the caller's click
     * view is missing (the logo view may be null).
     */
    public static boolean isNativeResourceNotReady(MulAdData.DataBean data, ViewGroup clickView, View logoView, String key,
                                                   EvvitraNativeViewListener listener) {
        // This check calls onNativeShowFailed directly instead of RequestListenerUtil. A null
        // listener skips the report, but the method still returns true, so the caller stops either
        // way.
        if (data == null) {
            if (listener != null) {
                listener.onNativeShowFailed(key, 10, "广告位ID无效");
            }
            return true;
        }
        if (clickView == null) {
            if (listener != null) {
                listener.onNativeShowFailed(key, 11, "广告未添加布局容器");
            }
            return true;
        }
        return false;
    }

    /**
     * The listener is typed Object here, so RequestListenerUtil picks the request-failed callback
     * by the listener's kind. A null activity gives code 19.
     */
    private static boolean isEntryOrActivityMissing(MulAdData.DataBean data, Activity activity, String key, Object listener) {
        if (data == null) {
            RequestListenerUtil.setRequestListenerError(key, 10, "广告位ID无效", listener);
            return true;
        }
        if (activity == null) {
            RequestListenerUtil.setRequestListenerError(key, 19, "Context is NUll,检查上下文对象", listener);
            return true;
        }
        return false;
    }

    /**
     * Hits every URL of the lists off the main thread (null lists are skipped). Click points from
     * the event fill __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__; without an event the URL goes
     * as it is.
     */
    public static void submitMulADBehavior(MonitorEvent event, List<String>... lists) {
        if (lists == null) {
            return;
        }
        // Each list is walked in order, and the lists go in the order given; each hit is queued as
        // soon as its URL is ready.
        for (List<String> list : lists) {
            if (list == null) {
                continue;
            }
            for (String url : list) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (event != null) {
                    url = url.replace("__DOWN_X__", String.valueOf(event.getDownX()))
                            .replace("__DOWN_Y__", String.valueOf(event.getDownY()))
                            .replace("__UP_X__", String.valueOf(event.getUpX()))
                            .replace("__UP_Y__", String.valueOf(event.getUpY()));
                }
                // url is reassigned inside the loop, so the anonymous Runnable needs this final
                // copy to capture.
                final String target = url;
                TRACKING.execute(new Runnable() {
                    @Override
                    public void run() {
                        hit(target);
                    }
                });
            }
        }
    }

    private static void hit(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getResponseCode is what sends the request. The body is never read, and the status is
            // only logged.
            AppUtil.log(TAG, "track " + connection.getResponseCode() + " " + url);
        } catch (Exception e) {
            // Failures are only logged. Nothing retries, and the caller never hears of them.
            AppUtil.log(TAG, "track failed " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
