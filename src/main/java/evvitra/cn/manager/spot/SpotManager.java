/*
 * Shows interstitial ads by working through a server-supplied list of ad network entries, one
 * entry at a time. showSpotScene or showSpotView checks the slot id and activity, then requestAds
 * fetches the main list. On status 0, getAdData takes the entry at adIndex, builds the matching
 * network adapter, and hands it this manager, the image size and the listener through getBaseSpot.
 * A "mammut" entry fetches a nested backup list and switches getAdData to it, and isLastRequest
 * switches back when that list is done. All state sits on the one manager that the latest initSpot
 * call created.
 */
package evvitra.cn.manager.spot;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.evvitra.huoyan.EvvitraHuoYanViewUtils;
import cn.evvitra.evvitra_jd.EvvitraJDViewUtils;
import cn.evvitra.evvitra_oneway.EvvitraOneWayViewUtils;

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
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.ks.EvvitraKsViewUtils;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

/**
 * @Description 插屏广告功能入口
 */
public class SpotManager extends EvvitraMultiManager {
    private final static String TAG = SpotManager.class.getSimpleName();
    /**
     * Chaining methods return this static field rather than this, so they yield the manager made
     * by the latest initSpot call.
     */
    private static SpotManager instance;
    private Activity activity;
    /**
     * These stay 0 until their setters run. Width and height go to every adapter's getBaseSpot,
     * while adScalingModel reaches only EvvitraViewUtils.
     */
    private int imageWidth, imageHeight, adScalingModel;
    private EvvitraBaseViewManager viewManager;
    private String adId;
    private List<MulAdData.DataBean> adList;
    private EvvitraSpotViewListener listener;
    /**
     * Index of the next main-list entry to try. It is incremented as soon as an entry is taken, so
     * while the backup list is active, adIndex - 1 is the main entry that opened it.
     */
    private int adIndex = 0;
    private int backupIndex = 0;
    /**
     * Filled only by the nested request of a "mammut" entry. Its entries are matched by sdkid, not
     * sdkname.
     */
    List<MulAdData.DataBean> backupAdList;
    //是否走了备份
    boolean useBackup = false;

    /**
     * 初始化插屏
     */
    public static synchronized SpotManager initSpot() {
        // Each call builds a fresh manager, so nothing from an earlier one carries over.
        instance = new SpotManager();
        return instance;
    }

    /**
     * 设置要求图片的宽和高
     *
     * @param imageWidth
     * @param imageHeight
     */
    public SpotManager setImageAcceptedSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        return instance;
    }

    /**
     * 设置广告缩放模式
     *
     * @param adScalingModel
     */
    public SpotManager setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
        return instance;
    }

    /**
     * @param activity 上下文
     * @param adId     广告id
     * @param listener 回调
     */
    public SpotManager showSpotScene(Activity activity, String adId, EvvitraSpotViewListener listener) {
        // Both waterfall positions restart at zero and the backup flag is cleared, so each request
        // begins with the first entry of the fetched main list.
        adIndex = 0;
        backupIndex = 0;
        useBackup = false;
        this.activity = activity;
        // checkRule may rewrite or blank the id. On an empty result the failure reports the id the
        // caller passed, not the checked one.
        this.adId = EvvitraBaseADManager.getInstance().checkRule(adId, EvvitraBaseADManager.HttpMethodType.MA, 1);
        this.listener = listener;
        if (TextUtils.isEmpty(this.adId)) {
            if (listener != null) {
                listener.onSpotShowFailed(adId, 10, "广告位ID无效");
            }
            return instance;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onSpotShowFailed(this.adId, 11, "广告未添加布局容器");
            }
            return instance;
        }
        requestAds();
        return instance;
    }

    /**
     * Same flow as showSpotScene, but the id is used as given, without checkRule, so both failures
     * report the raw id.
     */
    public SpotManager showSpotView(Activity activity, String adId, EvvitraSpotViewListener listener) {
        adIndex = 0;
        backupIndex = 0;
        useBackup = false;
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
        if (TextUtils.isEmpty(this.adId)) {
            if (listener != null) {
                listener.onSpotShowFailed(adId, 10, "广告位ID无效");
            }
            return instance;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onSpotShowFailed(adId, 11, "广告未添加布局容器");
            }
            return instance;
        }
        requestAds();
        return instance;
    }

    /**
     * Fetches the main list with type 1. Status 1 maps to code 20 and status 2 to code 21. Any
     * other status is passed on as both code and text, so status 5 gives code 5 and message "5". A
     * null response produces no callback.
     */
    private void requestAds() {
        EvvitraHttpUtil.loadMulAd(activity, false, adId, EvvitraBaseADManager.getInstance().getAppId(), 1, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
            @Override
            public void onSuccess(MulAdData mulAdData) {
                if (mulAdData != null) {
                    switch (mulAdData.getStatus()) {
                        case 0:
                            adList = mulAdData.getData();
                            // Starts the waterfall at entry 0, since the public entry methods
                            // reset the positions.
                            getAdData();
                            break;
                        case 1:
                            if (listener != null) {
                                listener.onSpotShowFailed(adId, 20, "没有配置发送列表");
                            }
                            break;
                        case 2:
                            if (listener != null) {
                                listener.onSpotShowFailed(adId, 21, "参数检查不通过，或广告位不是SDK对接");
                            }
                            break;
                        default:
                            int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                            String errorMsg = mulAdData == null ? "暂无广告" : "" + mulAdData.getStatus();
                            RequestListenerUtil.setRequestListenerError(adId, errorCode, errorMsg, listener);
                            break;
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Network failures reach the listener with the transport's own code and message.
                RequestListenerUtil.setRequestListenerError(adId, code, msg, listener);
            }
        });
    }

    //获取广告
    @Override
    public void getAdData() {
        // Each call tries one entry of the active list. A used-up backup list hands back to the
        // main list, or reports 102 when that is used up too; a used-up main list returns without
        // any callback.
        if (activity == null) {
            if (listener != null) {
                listener.onSpotShowFailed(adId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onSpotShowFailed(adId, 10, "广告位ID无效");
            }
            return;
        }
        //是否使用备份
        MulAdData.DataBean dataBean = null;
        MulAdData.DataBean firstAdData = null;
        if (useBackup) {
            // When the backup list is done, getNextAdOrFail takes over, and isLastRequest decides
            // between resuming the main list and failing.
            if (backupAdList == null || !(backupIndex < backupAdList.size())) {
                getNextAdOrFail(adId, "暂无广告", listener);
                return;
            }
            dataBean = backupAdList.get(backupIndex);
            // Example: a "mammut" entry at main index 2 leaves adIndex at 3, so adIndex - 1 picks
            // that entry as the backup entries' first ad data.
            firstAdData = adList.get(adIndex - 1);
        } else {
            if (adList == null || !(adIndex < adList.size())) {
                return;
            }
            dataBean = adList.get(adIndex);
        }
        if (dataBean != null) {
            // Only one adapter is kept at a time; the previous one is destroyed before the next
            // entry is built.
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }

            // Main entries are keyed by sdkname and backup entries by sdkid, which is why each
            // case lists both a name and a numeric code.
            String sdkid = useBackup ? dataBean.getSdkid() : dataBean.getSdkname();
            switch (sdkid) {
                case "vl":
                case "0":
                    // Catching Throwable also covers errors such as NoClassDefFoundError when an
                    // adapter's SDK is absent from the app. viewManager then stays null, and below
                    // the next entry is tried as after an unknown id.
                    try {
                        viewManager = new EvvitraViewUtils(
                                activity, useBackup, dataBean, firstAdData, adScalingModel);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + e.toString());
                    }
                    break;
                case "mintegral":
                case "oneway":
                case "200":
                    try {
                        viewManager = new EvvitraOneWayViewUtils(activity, useBackup, dataBean, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    }
                    break;
                case "gdt":
                case "40":
                    try {
                        viewManager = new EvvitraGdtViewUtils(activity, useBackup, dataBean, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + e.toString());
                    }
                    break;
                case "csj":
                    try {
                        // This adapter gets only the activity and the entry, without the backup
                        // flag or first ad data.
                        viewManager = new EvvitraTtViewUtils(activity, dataBean);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    }
                    break;
                case "ks":
                case "145":
                    try {
                        viewManager = new EvvitraKsViewUtils(activity, useBackup, dataBean, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    }
                    break;
                case "jd":
                case "191":
                    try {
                        viewManager = new EvvitraJDViewUtils(activity, useBackup, dataBean, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    }
                    break;
                case "mammut":
                    // The nested request needs both slotid and appid. It is sent with the backup
                    // flag set and type 0.
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getSlotid()) && !TextUtils.isEmpty(dataBean.getAppid())) {
                        EvvitraHttpUtil.loadMulAd(activity, true, dataBean.getSlotid(), dataBean.getAppid(), 0, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                            @Override
                            public void onSuccess(MulAdData mulAdData) {
                                if (mulAdData != null) {
                                    switch (mulAdData.getStatus()) {
                                        case 0:
                                            // Only a status-0 reply switches to the backup list.
                                            // Any other status, or a failure, keeps the main list.
                                            useBackup = true;
                                            backupAdList = mulAdData.getData();
                                            break;
                                    }
                                }
                                // The retry runs whatever the reply. adIndex was already advanced
                                // below when this call returned, so without a switch the next main
                                // entry is read.
                                getAdData();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                getAdData();
                            }
                        });
                    } else {
                        // With no slotid or appid the waterfall stops here, because the check
                        // below skips "mammut" and so getNextAdOrFail is not called.
                        if (listener != null)
                            listener.onSpotRequestFailed(adId, 10, "广告位ID无效");
                    }
                    break;
                case "hy":
                    try {
                        viewManager = new EvvitraHuoYanViewUtils(activity, useBackup, dataBean, firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    }
                    break;
                default:
                    // An unknown id builds no adapter: below, the next entry is tried, or 102 is
                    // reported at the end of the list.
                    break;
            }

            // The position advances before the adapter loads, so any later getAdData call reads
            // the following entry rather than the same one.
            if (useBackup) {
                backupIndex++;
            } else {
                adIndex++;
            }
            // A null viewManager for "mammut" means the nested reply is still pending; that
            // callback continues the waterfall.
            if (viewManager != null)
                viewManager.getBaseSpot(this, imageWidth, imageHeight, listener);
            else if (!"mammut".equals(sdkid))
                getNextAdOrFail(adId, "暂无广告Sdkid", listener);
        }
    }

    //判断是否是最后一个请求
    @Override
    public boolean isLastRequest() {
        //最后一个
        boolean isLastOne = AdListChecker.isFinished(adList, adIndex);
        boolean isLastOneBackUp = AdListChecker.isFinished(backupAdList, backupIndex);
        if (useBackup) {
            //备份遍历完了
            if (isLastOneBackUp) {
                //首次广告也遍历完
                if (isLastOne) {
                    return true;
                }
                //回到首次广告继续
                useBackup = false;
                backupIndex = 0;
            }
            return false;
        }
        return isLastOne;
    }

    //页面销毁的时候
    public void onDestroy() {
        // Clears the fetched lists in place, drops the listener and the activity, so a list that
        // answers later starts nothing. After instance is nulled, the chaining methods on this
        // object return null.
        activity = null;
        if (viewManager != null) {
            viewManager.onDestroy();
            viewManager = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (adList != null) {
            adList.clear();
            adList = null;
        }
        if (backupAdList != null) {
            backupAdList.clear();
            backupAdList = null;
        }
        instance = null;
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
