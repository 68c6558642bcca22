/*
 * Holds the SDK's configuration in one lazily created instance that EvvitraHttpUtil reads whenever
 * it builds a URL. init must run before setAppId, because setAppId builds the rules URL from
 * serverUrl at that moment. The rules arrive later, on the main thread, through the HTTP callback
 * and replace the rules field that checkRule reads. The two SDK lists are plain values that
 * callers set and loadMulAd sends with each list request.
 */
package evvitra.cn.base.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.AppUtil;

/**
 * The SDK's process-wide state: the mediation server's address (manifest
 * meta-data "evvitra.server"), the app id with its scene rules, and the SDK lists that go along
 * with every list request.
 */
public class EvvitraBaseADManager {
    private static final String TAG = "EvvitraBaseADManager";
    private static final String SERVER_KEY = "evvitra.server";
    private static boolean sdkDebug = true;
    private static EvvitraBaseADManager instance;

    private String serverUrl;
    private String appId;
    private String existString;
    private String threeExistString;
    private List<Rule> rules;

    public enum HttpMethodType {
        MA
    }

    public static synchronized EvvitraBaseADManager getInstance() {
        if (instance == null) {
            instance = new EvvitraBaseADManager();
        }
        return instance;
    }

    public static boolean isSDKDebug() {
        return sdkDebug;
    }

    /**
     * Reads the server's address from the manifest.
     */
    public void init(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without any meta-data leaves serverUrl null instead of throwing.
            serverUrl = info.metaData == null ? null : info.metaData.getString(SERVER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: " + e);
        }
        // The only effect is a log line: init does not throw, and the empty address stays in
        // place.
        if (TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, "meta-data " + SERVER_KEY + " is missing");
        }
    }

    /**
     * @return the meta-data value, e.g. "http://127.0.0.1:18765/"
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Stores the app id and loads its scene rules from the server (until they arrive, checkRule
     * answers "").
     */
    public void setAppId(final String appId) {
        this.appId = appId;
        EvvitraHttpUtil.get(serverUrl + "rules?appid=" + appId, RuleData.class, new EvvitraNetCallBack<RuleData>() {
            @Override
            public void onSuccess(RuleData data) {
                // Only an answer with status 0 replaces the rules. A null or non-zero answer keeps
                // the previous list, so a second setAppId whose request fails leaves the first
                // app's rules in force.
                if (data != null && data.status == 0) {
                    rules = data.data;
                }
                AppUtil.log(TAG, "rules of " + appId + ": " + (rules == null ? 0 : rules.size()));
            }

            @Override
            public void onFail(int code, String msg) {
                // The rules are left untouched on failure, so checkRule keeps answering from any
                // earlier list, or "" when none ever arrived.
                Log.e(TAG, "rules of " + appId + " failed: " + code + " " + msg);
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    /**
     * @param existString the ids of the SDKs present, e.g. "40,145"
     */
    public void setExistString(String existString) {
        this.existString = existString;
    }

    public String getExistString() {
        return existString;
    }

    /**
     * @param threeExistString the names of the SDKs present, e.g. "ks,csj,mammut"
     */
    public void setThreeExistString(String threeExistString) {
        this.threeExistString = threeExistString;
    }

    public String getThreeExistString() {
        return threeExistString;
    }

    /**
     * 场景规则: the slot id that the rules give this scene for this ad type, "" when there is none
     * or the rules are not loaded.
     */
    public String checkRule(String scene, HttpMethodType method, int adType) {
        // The field is read once into a local, because the rules callback may replace it; the loop
        // then walks a single list.
        List<Rule> current = rules;
        if (current == null || scene == null) {
            return "";
        }
        // The first rule matching both scene and ad type wins, and null entries are skipped. For
        // example, rules ("home",1,"A") then ("home",1,"B") give "A" for scene "home" and type 1.
        // A match with no slot id gives "".
        for (Rule rule : current) {
            if (rule != null && scene.equals(rule.scene) && rule.adtype == adType) {
                return rule.slotid == null ? "" : rule.slotid;
            }
        }
        return "";
    }

    /**
     * The server's answer to rules?appid=, filled by Gson.
     */
    static class RuleData {
        /**
         * Gson fills these fields by name from the JSON body. Only status 0 makes setAppId take
         * data.
         */
        int status;
        List<Rule> data;
    }

    /**
     * Holds one scene rule: checkRule matches on scene and adtype and returns slotid.
     */
    static class Rule {
        String scene;
        int adtype;
        String slotid;
    }
}
