/*
 * Loads full-screen video ads by working through a server-supplied list of type 16, held by a
 * lazily created singleton. getFullScreenVideoView resets the positions, checks the id and fetches
 * the main list. On status 0, getAdData tries entries one by one, building an adapter only for
 * "csj" and "ks"/"145" and giving it the orientation before loadBaseFullScreen. isLastRequest
 * moves from a finished backup list back to the main list, or reports the end once both are done.
 */
package evvitra.cn.manager.video;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.ks.EvvitraKsViewUtils;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

/**
 * @Description 全屏视频广告功能入口
 */
public class FullScreenVideoManager extends EvvitraMultiManager {
    private final static String TAG = FullScreenVideoManager.class.getSimpleName();
    /**
     * getInstance creates this on first use, and onDestroy clears it.
     */
    private static FullScreenVideoManager instance;
    private Activity activity;
    private EvvitraBaseViewManager viewManager;
    private String adId;
    private List<MulAdData.DataBean> adList;
    private EvvitraFullScreenViewListener listener;
    private int adIndex = 0;
    private int backupIndex = 0;
    private List<MulAdData.DataBean> backupAdList;
    //是否走了备份
    private boolean useBackup = false;
    private boolean requesting = false;
    private long requesttime;
    //全屏视频广告的方向类型
    private int orientation = 1;
    //当前广告与对应的首次广告
    private MulAdData.DataBean dataBean, firstAdData;

    /**
     * 初始化全屏
     */
    public static synchronized FullScreenVideoManager getInstance() {
        if (instance == null) {
            instance = new FullScreenVideoManager();
        }
        return instance;
    }

    /**
     * 全屏视频广告的方向类型
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * @param activity 上下文
     * @param adId     广告位
     * @param listener 广告回调对象
     */
    public FullScreenVideoManager getFullScreenVideoView(Activity activity, String adId, EvvitraFullScreenViewListener listener) {
        // The activity is not checked here. A null one is only reported, as code 19, by getAdData
        // once a status-0 list arrives.
        adIndex = 0;
        backupIndex = 0;
        this.activity = activity;
        requesting = false;
        requesttime = 0;
        this.adId = EvvitraBaseADManager.getInstance().checkRule(adId, EvvitraBaseADManager.HttpMethodType.MA, 16);
        this.listener = listener;
        if (viewManager != null) {
            viewManager = null;
        }
        if (TextUtils.isEmpty(this.adId)) {
            if (listener != null) {
                // Reports the id as passed, while the network callbacks report the checked
                // this.adId.
                listener.onFullScreenVideoRequestFailed(adId, 10, "广告位ID无效");
            }
            return instance;
        }
        EvvitraHttpUtil.loadMulAd(activity, false, this.adId,
                EvvitraBaseADManager.getInstance().getAppId(), 16,
                MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                    @Override
                    public void onSuccess(MulAdData mulAdData) {
                        if (mulAdData != null) {
                            AppUtil.log(TAG, "onSuccess" + mulAdData.getStatus());
                            // Status 1 maps to code 20 and status 2 to code 21. Other statuses
                            // become the code and its text, so status 3 gives code 3 and "3". A
                            // null response produces no callback.
                            switch (mulAdData.getStatus()) {
                                case 0:
                                    adList = mulAdData.getData();
                                    getAdData();
                                    break;
                                case 1:
                                    if (listener != null) {
                                        listener.onFullScreenVideoRequestFailed(FullScreenVideoManager.this.adId, 20, "没有配置发送列表");
                                    }
                                    break;
                                case 2:
                                    if (listener != null) {
                                        listener.onFullScreenVideoRequestFailed(FullScreenVideoManager.this.adId, 21, "参数检查不通过，或广告位不是SDK对接");
                                    }
                                    break;
                                default:
                                    int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                                    String errorMsg = mulAdData == null ? "暂无广告" : "" + mulAdData.getStatus();
                                    Log.e(TAG, "onSuccess errorCode" + errorCode + "++" + errorMsg);
                                    RequestListenerUtil.setRequestListenerError(FullScreenVideoManager.this.adId, errorCode, errorMsg, listener);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtil.log(TAG, "onFail" + code + "++" + msg);
                        RequestListenerUtil.setRequestListenerError(FullScreenVideoManager.this.adId, code, msg, listener);
                    }
                });
        return instance;
    }

    //获取广告
    @Override
    public void getAdData() {
        if (activity == null) {
            if (listener != null) {
                listener.onFullScreenVideoRequestFailed(adId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onFullScreenVideoRequestFailed(adId, 10, "广告位ID无效");
            }
            return;
        }
        if (useBackup) {
            // Unlike the main-list path's end handling below, a finished backup list returns here
            // with no callback.
            if (backupAdList == null || !(backupIndex < backupAdList.size())) {
                return;
            }
            dataBean = backupAdList.get(backupIndex);
            // adIndex was advanced past the main entry that led to the backup list, so adIndex - 1
            // is that entry.
            firstAdData = adList.get(adIndex - 1);
        } else {
            if (adList != null && adIndex < adList.size()) {
                dataBean = adList.get(adIndex);
                firstAdData = null;
            } else {
                return;
            }
        }
        if (dataBean != null) {
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }
            String sdkid = useBackup ? dataBean.getSdkid() : dataBean.getSdkname();
            // Only these two adapters serve full screen video. Any other id builds no adapter:
            // below, the next entry is tried, or 102 is reported at the end of the list.
            switch (sdkid) {
                case "csj":
                    // Throwable is caught so an SDK absent from the app leaves viewManager null,
                    // and below the next entry is tried as after an unknown id. Orientation is
                    // applied only after construction succeeds.
                    try {
                        viewManager = new EvvitraTtViewUtils(activity, dataBean);
                        ((EvvitraTtViewUtils) viewManager).setOrientation(orientation);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    }
                    break;
                case "ks":
                case "145":
                    try {
                        viewManager = new EvvitraKsViewUtils(activity, useBackup, dataBean, firstAdData);
                        ((EvvitraKsViewUtils) viewManager).setOrientation(orientation);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    }
                    break;
                default:
                    break;
            }
            // The position advances before loading, so the next getAdData call, reached through
            // the adapter's callbacks or getNextAdOrFail, reads the following entry.
            if (useBackup) {
                backupIndex++;
            } else {
                adIndex++;
            }
            if (viewManager != null) {
                // The adapter is given the static instance rather than this, so it works with
                // whichever manager getInstance currently holds.
                viewManager.loadBaseFullScreen(instance, listener);
            } else {
                getNextAdOrFail(adId, "暂无广告Sdkid", listener);
            }
        }
    }

    //判断是否是最后一个请求
    @Override
    public boolean isLastRequest() {
        //最后一个
        boolean isLastOne = AdListChecker.isFinished(adList, adIndex);
        boolean isLastOneBackUp = AdListChecker.isFinished(backupAdList, backupIndex);
        if (useBackup) {
            if (isLastOneBackUp) {
                if (isLastOne) {
                    return true;
                }
                useBackup = false;
                backupIndex = 0;
            }
            return false;
        }
        return isLastOne;
    }

    //页面销毁的时候
    public void onDestroy() {
        // Destroys the current adapter, drops the activity and the listener and clears the fetched
        // lists in place. Nulling instance makes the next getInstance build a new manager.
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
        if (instance != null) {
            instance = null;
        }
    }
}
