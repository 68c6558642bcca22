/*
 * Sends requests to the mediation server on a two-thread pool and posts each result back to the
 * main looper. loadMulAd builds the list URL from EvvitraBaseADManager's server address and SDK
 * lists, then passes it to get. get performs the blocking GET, reads the body as UTF-8 and parses
 * it with one shared Gson instance. The callback receives onSuccess with the parsed object; an
 * HTTP error or an exception goes through fail instead.
 */
package evvitra.cn.base.network.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.utils.AppUtil;

/**
 * Requests to the mediation server: off the main thread, answered on the main thread.
 */
public class EvvitraHttpUtil {
    private static final String TAG = "EvvitraHttpUtil";
    /**
     * The pool has two worker threads, so at most two server requests run at once and any others
     * wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Gson GSON = new Gson();

    /**
     * Asks the server for the list of ad sources of a slot (mammut: the backup list of a mammut
     * entry). The SDK lists that SdkAvailability found go along as exist and threeexist.
     */
    public static <T> void loadMulAd(Context context, boolean mammut, String slotId, String appId, int adType,
                                     Class<T> type, EvvitraNetCallBack<T> callBack) {
        EvvitraBaseADManager manager = EvvitraBaseADManager.getInstance();
        String url = manager.getServerUrl() + "mulad?slotid=" + encode(slotId)
                + "&appid=" + encode(appId)
                + "&adtype=" + adType
                + "&mammut=" + mammut
                + "&exist=" + encode(manager.getExistString())
                + "&threeexist=" + encode(manager.getThreeExistString());
        get(url, type, callBack);
    }

    /**
     * GETs the URL and parses its JSON body into type: onSuccess, or onFail with the HTTP status
     * (not 200), or -1 when there was no answer or the body was not of that type.
     */
    public static <T> void get(final String url, final Class<T> type, final EvvitraNetCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    AppUtil.log(TAG, "GET " + url);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect and read timeouts are five seconds each. A stalled server then
                    // ends in the catch with code -1 instead of holding a pool thread.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    final int code = connection.getResponseCode();
                    // Any status other than 200 goes to onFail with that status, other 2xx codes
                    // included: 204 gives onFail(204, "HTTP 204"). The finally still disconnects.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callBack, code, "HTTP " + code);
                        return;
                    }
                    // Parsing runs on the worker thread. A body Gson can't map throws into the
                    // catch and gives code -1. An empty body makes Gson return null, which reaches
                    // onSuccess as null.
                    final T data = GSON.fromJson(read(connection.getInputStream()), type);
                    // A Handler on the main looper delivers onSuccess on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, -1, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * HTTP errors and exceptions both come here: the failure is logged on the worker thread and
     * onFail runs on the main thread.
     */
    private static void fail(final EvvitraNetCallBack<?> callBack, final int code, final String msg) {
        AppUtil.log(TAG, "fail " + code + " " + msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(code, msg);
            }
        });
    }

    /**
     * The stream is read to its end in 4 KB chunks and decoded as UTF-8. The finally closes it
     * even when a read throws.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String encode(String value) {
        // A null value becomes an empty parameter, e.g. "&exist=" when no SDK list was set.
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
