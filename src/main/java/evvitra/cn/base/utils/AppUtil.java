/*
 * Wraps Log.d for the SDK's debug output and checks EvvitraBaseADManager's flag again on every
 * call.
 */
package evvitra.cn.base.utils;

import android.util.Log;

import evvitra.cn.base.core.EvvitraBaseADManager;

public class AppUtil {

    /**
     * Logs only while the SDK's debug is on.
     */
    public static void log(String tag, String msg) {
        if (EvvitraBaseADManager.isSDKDebug()) {
            Log.d(tag, msg);
        }
    }
}
