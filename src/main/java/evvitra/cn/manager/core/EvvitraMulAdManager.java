/*
 * Sets up the ad layer and its optional SDKs through one shared object: init stores the
 * Application and initialises the base manager with the lists of SDKs found present, then each
 * setter hands an id to one SDK's initialiser. The setters read the stored Application, so init is
 * expected first; before it they pass null. Most calls catch Throwable, so a missing SDK class or
 * a failing initialiser is logged and the chain goes on. Each method returns the static instance
 * rather than this, so chaining fits only the object obtained from getInstance.
 */
package evvitra.cn.manager.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.myhayo.dsp.manager.MhAdManagerHolder;

import evvitra.cn.ad.core.EvvitraCnManager;
import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.tt.EvvitraTTManager;

public class EvvitraMulAdManager {
    private Application application;

    private static EvvitraMulAdManager instance = null;   // 唯一对象实例

    /**
     * Lazily creates the one shared object; synchronized so concurrent first calls cannot build
     * two.
     */
    public synchronized static EvvitraMulAdManager getInstance() {
        if (instance == null) {
            instance = new EvvitraMulAdManager();
        }
        return instance;
    }

    public EvvitraMulAdManager init(Application application) {
        this.application = application;

        try {
            EvvitraBaseADManager.getInstance().init(application);
            // Both strings come from probing SDK classes at the moment init runs and are passed on
            // as comma-separated lists.
            EvvitraBaseADManager.getInstance().setExistString(SdkAvailability.getAvailableSdkIds(application));
            EvvitraBaseADManager.getInstance().setThreeExistString(SdkAvailability.getAvailableSdkNames(application));
        } catch (RuntimeException e) {
            AppUtil.log("EvvitraMulAdManager", "base=" + e.toString());
        } catch (Throwable t) {
            Log.e("EvvitraMulAdManager", "base+" + t.toString());
        }

        try {
            EvvitraCnManager.getInstance().init(application);
        } catch (RuntimeException e) {
            AppUtil.log("EvvitraMulAdManager", "C:" + e.toString());
        } catch (Throwable t) {
            Log.e("EvvitraMulAdManager", "C+" + t.toString());
        }

        return instance;
    }

    public EvvitraMulAdManager setAppid(String appid) {
        // An empty or null id is only logged and never passed on to the base manager.
        if (TextUtils.isEmpty(appid)) {
            Log.e("EvvitraMulAdManager", "appId is null");
        } else {
            try {
                EvvitraBaseADManager.getInstance().setAppId(appid);
            } catch (RuntimeException e) {
                AppUtil.log("EvvitraMulAdManager", "B:" + e.toString());
            } catch (Throwable t) {
                Log.e("EvvitraMulAdManager", "B+" + t.toString());
            }
        }
        return instance;
    }

    /**
     * The value is used as the app id for EvvitraTTManager. An empty value only logs.
     */
    public EvvitraMulAdManager setTid(String appid) {
        if (TextUtils.isEmpty(appid)) {
            Log.e("EvvitraMulAdManager", "tid is null");
        } else {
            try {
                EvvitraTTManager.getInstance().init(application, appid);
            } catch (RuntimeException e) {
                AppUtil.log("EvvitraMulAdManager", "T:" + e.toString());
            } catch (Throwable t) {
                Log.e("EvvitraMulAdManager", "T+" + t.toString());
            }
        }
        return instance;
    }

    public EvvitraMulAdManager setHuoYanAppid(String appid) {
        if (TextUtils.isEmpty(appid)) {
            Log.e("EvvitraMulAdManager", "appId is null");
        } else {
            try {
                MhAdManagerHolder.init(application, appid);
            } catch (RuntimeException e) {
                AppUtil.log("EvvitraMulAdManager", "B:" + e.toString());
            } catch (Throwable t) {
                Log.e("EvvitraMulAdManager", "B+" + t.toString());
            }
        }
        return instance;
    }

    public EvvitraMulAdManager setTcAppId(String tcAppId) {
        try {
            TextUtils.isEmpty(tcAppId);
        } catch (Exception e) {
            Log.e("ADManager", "Throwable+" + e.toString());
        }
        return instance;
    }

    public EvvitraMulAdManager setJDAppId(final String jdAppId) {
        try {
            // Only Exception is caught in this method, so an Error thrown while building the
            // config or initialising propagates to the caller, unlike in the other setters; an
            // empty or null id skips initialisation without any log.
            if (!TextUtils.isEmpty(jdAppId)) {
                JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                        .setAppId(jdAppId)//广告联盟为app分配的唯一标识
                        .setEnableLog(true)//是否需要开启sdk日志
                        .build();

                JadYunSdk.init(application, config);

            }
        } catch (Exception e) {
            Log.e("ADManager", "Throwable+" + e.toString());
        }
        return instance;
    }

}
