/*
 * Keeps one shared EvvitraTTManager whose init passes an app id to TTAdSdk.init. Every loader sets
 * up the ad SDK this way before it creates its TTAdNative.
 */
package evvitra.cn.tt;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 初始化
 */
public class EvvitraTTManager {
    private static EvvitraTTManager instance;

    /**
     * Created on the first call and reused after that; synchronized so that two threads making the
     * first call get one object.
     */
    public static synchronized EvvitraTTManager getInstance() {
        if (instance == null) {
            instance = new EvvitraTTManager();
        }
        return instance;
    }

    /**
     * Initialises Pangle with the given app id; a later call replaces it. With an empty id every
     * load answers an error.
     */
    public void init(Application application, String appId) {
        TTAdSdk.init(application, new TTAdConfig.Builder().appId(appId).build());
    }
}
