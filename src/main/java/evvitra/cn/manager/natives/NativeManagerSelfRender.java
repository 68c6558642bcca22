/*
 * Runs a waterfall of ad-network entries for one self-rendered native ad request. showNativeScene
 * or showNativeView resets the cursor and calls requestAdList. A status-0 reply fills dataList and
 * starts getAdData, which builds a view manager for one entry, passes itself to that manager
 * through getBaseNativeSelfRender, and advances the index. A "mammut" entry fetches a second list
 * and, when that reply has status 0, points getAdData at it through inFallback; isLastRequest
 * points it back at the primary list once that second list is used up. Callers get the object from
 * initNative and chain the setters, which return the static instance.
 */
package evvitra.cn.manager.natives;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import evvitra.cn.ad.EvvitraViewUtils;
import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.gd.EvvitraGdtViewUtils;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.ks.EvvitraKsViewUtils;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

/**
 * Holds the cursor state for the waterfall and hands itself to each view manager it creates.
 */
public class NativeManagerSelfRender extends EvvitraMultiManager {

    private static final String TAG = NativeManagerSelfRender.class.getSimpleName();
    /**
     * Primary entries from the first reply to requestAdList; dataIndex is the next one to try.
     */
    private List<MulAdData.DataBean> dataList;
    /**
     * Entries from a mammut entry's reply; getAdData reads this list only while inFallback is
     * true.
     */
    List<MulAdData.DataBean> fallbackDataList;
    private Activity activity;
    private String adId;
    private EvvitraNativeViewListener<NativeFeedsData> listener;
    private int dataIndex = 0;
    private int fallbackIndex = 0;
    /**
     * Picks which list and index getAdData uses, and whether an entry's sdkid or sdkname picks the
     * network.
     */
    boolean inFallback = false;
    /**
     * At most one manager lives at a time, because getAdData destroys the old one before building
     * the next.
     */
    private EvvitraBaseViewManager viewManager;
    /**
     * Replaced on every initNative call and cleared by onDestroy.
     */
    private static NativeManagerSelfRender instance = null;
    /**
     * Passed to getBaseNativeSelfRender; stays 0 unless setImageAcceptedSize is called first.
     */
    private int imageWidth;
    private int imageHeight;
    private NativeAdStatusChangeListener statusChangeListener;


    /**
     * Returns the static instance, not this: the two match only for the object from the latest
     * initNative call, and the result is null after onDestroy.
     */
    public NativeManagerSelfRender setNativeAdStatusChangeListener(NativeAdStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
        return instance;
    }

    /**
     * @param width  图片宽度
     * @param height 图片高度
     */
    public NativeManagerSelfRender setImageAcceptedSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return instance;
    }

    /**
     * 初始化
     */
    public static synchronized NativeManagerSelfRender initNative() {
        // Each call builds a fresh object, so the state of an earlier request is not carried over.
        instance = new NativeManagerSelfRender();
        return instance;
    }


    /**
     * 通过场景规则获取广告位ID后请求广告
     */
    public NativeManagerSelfRender showNativeScene(Activity activity, String adId, EvvitraNativeViewListener<NativeFeedsData> listener) {
        // Both indices restart and fallback mode ends, so a new request walks the primary list from
        // the beginning.
        dataIndex = 0;
        fallbackIndex = 0;
        inFallback = false;
        this.activity = activity;
        this.listener = listener;
        // The rule check may replace the given ID; an empty result is reported with code 10,
        // together with the ID the caller passed in.
        this.adId = EvvitraBaseADManager.getInstance().checkRule(adId, EvvitraBaseADManager.HttpMethodType.MA, 3);
        if (TextUtils.isEmpty(this.adId)) {
            if (this.listener != null)
                this.listener.onNativeRequestFailed(adId, 10, "广告位ID无效");
            return instance;
        }

        // The ID is used as given; only an empty value is rejected before the list request.
        requestAdList();
        return instance;
    }

    /**
     * 直接使用广告位ID请求广告
     */
    public NativeManagerSelfRender showNativeView(Activity activity, String adId, EvvitraNativeViewListener<NativeFeedsData> listener) {
        dataIndex = 0;
        fallbackIndex = 0;
        inFallback = false;
        this.activity = activity;
        this.listener = listener;
        this.adId = adId;
        if (TextUtils.isEmpty(adId)) {
            if (this.listener != null)
                this.listener.onNativeRequestFailed(adId, 10, "广告位ID无效");
            return instance;
        }

        requestAdList();
        return instance;
    }

    private void requestAdList() {
        // The list request reports through the shared listener, so the listener must be set before
        // this call.
        EvvitraHttpUtil.loadMulAd(activity, false, adId, EvvitraBaseADManager.getInstance().getAppId(), 3, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
            @Override
            public void onSuccess(MulAdData mulAdData) {
                if (mulAdData != null) {
                    int status = mulAdData.getStatus();
                    switch (status) {
                        // Only status 0 stores a list and starts the waterfall at the current
                        // dataIndex.
                        case 0:
                            dataList = mulAdData.getData();
                            getAdData();
                            break;
                        case 1:
                            if (listener != null)
                                listener.onNativeShowFailed(adId, 20, "没有配置发送列表");
                            break;
                        case 2:
                            if (listener != null)
                                listener.onNativeShowFailed(adId, 21, "参数检查不通过，或广告位不是SDK对接");
                            break;
                        // Any other status is handed to RequestListenerUtil with the status as
                        // both the code and the message text.
                        default:
                            int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                            String errorMessage = mulAdData == null ? "暂无广告" : mulAdData.getStatus() + "";
                            RequestListenerUtil.setRequestListenerError(adId, errorCode, errorMessage, listener);
                            break;
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                RequestListenerUtil.setRequestListenerError(adId, errorCode, message, listener);
            }
        });
    }

    @Override
    public void getAdData() {
        // These checks run on every step of the waterfall, so a later getAdData call after
        // onDestroy stops here.
        if (activity == null) {
            if (listener != null) {
                listener.onNativeShowFailed(adId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onNativeShowFailed(adId, 10, "广告位ID无效");
            }
            return;
        }

        // firstAdData stays null for primary entries and is set only while reading the fallback
        // list.
        MulAdData.DataBean selectedData = null;
        MulAdData.DataBean firstAdData = null;
        if (inFallback) {
            // A missing or used-up fallback list hands back to the primary list, or ends the
            // request when that is used up too.
            if (fallbackDataList == null || fallbackIndex >= fallbackDataList.size()) {
                getNextAdOrFail(adId, "暂无广告", listener);
                return;
            }
            selectedData = fallbackDataList.get(fallbackIndex);
            // dataIndex - 1 is the last entry taken from the primary list, which is passed on
            // alongside the fallback entry.
            firstAdData = dataList.get(dataIndex - 1);
        } else {
            // A missing or exhausted primary list ends the step silently, with no listener call.
            if (dataList == null) return;
            if (dataIndex >= dataList.size()) return;
            selectedData = dataList.get(dataIndex);
        }
        if (selectedData != null) {
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }
            // Primary entries are matched by name ("gdt") and fallback entries by ID ("40"); the
            // cases accept both forms for the same network.
            String sdkid = "";
            if (inFallback) {
                sdkid = selectedData.getSdkid();
            } else {
                sdkid = selectedData.getSdkname();
            }
            switch (sdkid) {
                case "vl":
                case "0":
                    // Catching Throwable also catches Errors such as NoClassDefFoundError, so an
                    // ad-network library that is absent leaves viewManager null instead of
                    // crashing.
                    try {
                        viewManager = new EvvitraViewUtils(activity, inFallback, selectedData, firstAdData, 4097);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + e.toString());
                    }
                    break;
                case "gdt":
                case "40":
                    try {
                        viewManager = new EvvitraGdtViewUtils(activity, inFallback, selectedData, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + e.toString());
                    }
                    break;
                case "ks":
                case "145":
                    try {
                        viewManager = new EvvitraKsViewUtils(activity, inFallback, selectedData, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    }
                    break;
                // This network takes neither the fallback flag nor firstAdData, unlike the three
                // cases above.
                case "csj":
                    try {
                        viewManager = new EvvitraTtViewUtils(activity, selectedData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    }
                    break;
                case "mammut":
                    // A mammut entry without slot and app IDs is reported as failed. No fallback
                    // request starts, and the sdkid check below keeps getNextAdOrFail from being
                    // called.
                    if (selectedData == null || TextUtils.isEmpty(selectedData.getSlotid()) || TextUtils.isEmpty(selectedData.getAppid())) {
                        if (listener != null)
                            listener.onNativeRequestFailed(adId, 10, "广告位ID无效");
                        break;
                    }
                    // 请求备用广告列表，无论结果如何都继续取下一条广告
                    EvvitraHttpUtil.loadMulAd(activity, true, selectedData.getSlotid(), selectedData.getAppid(), 0, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                        @Override
                        public void onSuccess(MulAdData mulAdData) {
                            if (mulAdData != null) {
                                int status = mulAdData.getStatus();
                                // A non-zero status leaves inFallback unchanged, so getAdData
                                // tries the next entry of the list it was already on.
                                if (status != 0) {
                                    getAdData();
                                    return;
                                }
                                fallbackDataList = mulAdData.getData();
                                // The new list is read from the current fallbackIndex, which
                                // showNative* and isLastRequest set back to 0.
                                inFallback = true;
                            }
                            getAdData();
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            getAdData();
                        }
                    });
                    break;
                case "mintegral":
                default:
                    break;
            }
            // The index advances even when no view manager was built (missing class, invalid
            // mammut entry, unknown sdkid). The next getAdData call therefore always moves on to
            // the next entry instead of retrying the same one; after a missing class or an
            // unknown sdkid that call is made below, or 102 is reported at the end of the list.
            if (inFallback) {
                ++fallbackIndex;
            } else {
                ++dataIndex;
            }
            // From here the built manager takes over and receives this object for the rest of the
            // waterfall.
            if (viewManager != null) {
                viewManager.getBaseNativeSelfRender(this, imageWidth, imageHeight, listener, statusChangeListener);
            } else if (!"mammut".equals(sdkid)) {
                getNextAdOrFail(adId, "暂无广告Sdkid", listener);
            }
        }
    }

    @Override
    public boolean isLastRequest() {
        // Both checks run on every call, even when the fallback list was never loaded.
        boolean primaryDone = AdListChecker.isFinished(dataList, dataIndex);
        boolean fallbackDone = AdListChecker.isFinished(fallbackDataList, fallbackIndex);
        if (inFallback) {
            if (fallbackDone) {
                if (primaryDone) return true;
                // When the fallback list is used up but primary entries remain, this check
                // switches back to the primary list and restarts the fallback index. It returns
                // false, so the next getAdData continues with the next primary entry.
                inFallback = false;
                fallbackIndex = 0;
            }
            return false;
        } else {
            // Outside fallback mode only the primary list decides, whatever the fallback state.
            return primaryDone;
        }
    }


    /**
     * After this, setters return null because the static instance is cleared.
     */
    public void onDestroy() {
        // Without the activity, a list that answers later starts nothing.
        activity = null;
        if (viewManager != null) {
            viewManager.onDestroy();
            viewManager = null;
        }
        // With no listener, the later failure branches in getAdData and the list callbacks report
        // nothing.
        if (listener != null) {
            listener = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (fallbackDataList != null) {
            fallbackDataList.clear();
            fallbackDataList = null;
        }
        // The next request needs a new initNative call to get a non-null instance back from the
        // chained calls.
        if (instance != null) {
            instance = null;
        }
    }
}
