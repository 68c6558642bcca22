/*
 * Runs a rewarded-video waterfall and then shows the loaded ad. getEvviTraVideoScene resolves the
 * slot id and fetches the source list, getAdData starts the adapter for the current entry, and
 * adapters fall back through getNextAdOrFail. Once an adapter has loaded, isReady and showVideo
 * use it, and onPause, onResume and onDestroy pass the page's life cycle on to it. Unlike the
 * banner manager, it keeps one shared instance and has no container. Its setters return nothing
 * and are called on getInstance before a scene is requested.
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
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

/**
 * @Description 激励视频广告功能入口
 */
public class VideoManager extends EvvitraMultiManager {
    private final static String TAG = VideoManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and reused across requests until onDestroy sets it to null.
     */
    private static VideoManager instance;
    /**
     * Needed on every step. getAdData reports code 19 while it is null.
     */
    private Activity activity;
    /**
     * The adapter of the latest entry started. A later getAdData destroys it, so isReady and
     * showVideo always use the adapter the waterfall stopped on.
     */
    private EvvitraBaseViewManager viewManager;
    /**
     * The slot id returned by checkRule. It keys both kinds of list request and every report.
     */
    private String adId;
    private List<MulAdData.DataBean> adList;
    /**
     * The field used by getAdData and showVideo. The list request's callbacks use the listener
     * captured from the scene call instead.
     */
    private EvvitraRewardViewListener listener;
    /**
     * The position of the next entry in each list, advanced before loading.
     */
    private int adIndex = 0;
    private int backupIndex = 0;
    private List<MulAdData.DataBean> backupAdList;
    //是否走了备份
    private boolean useBackup = false;
    /**
     * Passed to loadBaseRewardVideo as the image size, and 0 unless setImageAcceptedSize runs.
     */
    private int imageWidth, imageHeight, adScalingModel;

    /**
     * 初始化激励视频
     */
    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * 设置要求图片的宽和高
     *
     * @param imageWidth
     * @param imageHeight
     */
    public void setImageAcceptedSize(int imageWidth, int imageHeight) {
        // Read each time getAdData starts an adapter.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * 设置广告缩放模式
     *
     * @param adScalingModel
     */
    public void setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
    }

    /**
     * @param activity 上下文
     * @param adId     广告场景
     * @param listener 广告回调对象
     */
    public VideoManager getEvviTraVideoScene(Activity activity, String adId, EvvitraRewardViewListener listener) {
        // A null activity is not rejected here. getAdData reports code 19 once the list arrives.
        adIndex = 0;
        // Resetting both indices and the flag restarts the walk. The shared instance may still
        // hold an earlier scene's main list until a status 0 reply replaces it.
        backupIndex = 0;
        useBackup = false;
        this.activity = activity;
        // The scene is replaced by the slot id from checkRule. An empty result fails with code 10,
        // and that report carries the scene as it was passed in.
        this.adId = EvvitraBaseADManager.getInstance().checkRule(adId, EvvitraBaseADManager.HttpMethodType.MA, 4);
        this.listener = listener;
        if (viewManager != null) {
            viewManager = null;
        }
        if (TextUtils.isEmpty(this.adId)) {
            if (listener != null) {
                listener.onRewardVideoRequestFailed(adId, 10, "广告位ID无效");
            }
            return instance;
        }
        // 4 is passed here, to checkRule and to the mammut request alike, where the banner manager
        // uses 0.
        EvvitraHttpUtil.loadMulAd(activity, false, this.adId,
                EvvitraBaseADManager.getInstance().getAppId(), 4,
                MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                    @Override
                    public void onSuccess(MulAdData mulAdData) {
                        if (mulAdData != null) {
                            AppUtil.log(TAG, "onSuccess" + mulAdData.getStatus());
                            switch (mulAdData.getStatus()) {
                                case 0:
                                    adList = mulAdData.getData();
                                    getAdData();
                                    break;
                                case 1:
                                    if (listener != null) {
                                        // VideoManager.this.adId is the slot id. A plain adId here
                                        // would be the scene parameter, which shadows the field,
                                        // and listener is the captured parameter, not the field.
                                        listener.onRewardVideoRequestFailed(VideoManager.this.adId, 20, "没有配置发送列表");
                                    }
                                    break;
                                case 2:
                                    if (listener != null) {
                                        listener.onRewardVideoRequestFailed(VideoManager.this.adId, 21, "参数检查不通过，或广告位不是SDK对接");
                                    }
                                    break;
                                // Any other status becomes both the code and the message. For
                                // example, status 7 gives code 7 and message "7".
                                default:
                                    int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                                    String errorMsg = mulAdData == null ? "暂无广告" : "" + mulAdData.getStatus();
                                    Log.e(TAG, "onSuccess errorCode" + errorCode + "++" + errorMsg);
                                    RequestListenerUtil.setRequestListenerError(VideoManager.this.adId, errorCode, errorMsg, listener);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtil.log(TAG, "onFail" + code + "++" + msg);
                        // Failures pass their own code and message through unchanged.
                        RequestListenerUtil.setRequestListenerError(VideoManager.this.adId, code, msg, listener);
                    }
                });
        return instance;
    }

    //获取广告
    @Override
    public void getAdData() {
        if (activity == null) {
            if (listener != null) {
                listener.onRewardVideoRequestFailed(adId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onRewardVideoRequestFailed(adId, 10, "广告位ID无效");
            }
            return;
        }
        MulAdData.DataBean dataBean = null;
        if (useBackup) {
            if (backupAdList == null || !(backupIndex < backupAdList.size())) {
                // A used-up backup list hands back to the main list, or ends the request.
                getNextAdOrFail(adId, "暂无广告", listener);
                return;
            }
            dataBean = backupAdList.get(backupIndex);
        } else {
            if (adList == null || !(adIndex < adList.size())) {
                return;
            }
            dataBean = adList.get(adIndex);
        }
        if (dataBean != null) {
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }
            // Backup entries are keyed by sdkid and main entries by sdkname.
            String sdkid = useBackup ? dataBean.getSdkid() : dataBean.getSdkname();
            switch (sdkid) {
                case "csj":
                    try {
                        viewManager = new EvvitraTtViewUtils(activity, dataBean);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    } catch (Throwable e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    }
                    break;
                case "mammut":
                    // Fetches a secondary list with this entry's slot id and app id. Status 0
                    // switches the waterfall to that list; any other outcome moves on in the main
                    // list.
                    if (!TextUtils.isEmpty(dataBean.getSlotid()) && !TextUtils.isEmpty(dataBean.getAppid())) {
                        // Whether the reply succeeds or fails, it always calls getAdData again,
                        // and only a status 0 reply moves it onto the backup list.
                        EvvitraHttpUtil.loadMulAd(activity, true, dataBean.getSlotid(), dataBean.getAppid(), 4, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                            @Override
                            public void onSuccess(MulAdData mulAdData) {
                                if (mulAdData != null) {
                                    switch (mulAdData.getStatus()) {
                                        case 0:
                                            useBackup = true;
                                            backupAdList = mulAdData.getData();
                                            break;
                                    }
                                }
                                getAdData();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                getAdData();
                            }
                        });
                    } else {
                        // A mammut entry missing either id stops the waterfall here with code 10.
                        if (listener != null)
                            listener.onRewardVideoRequestFailed(adId, 10, "广告位ID无效");
                    }
                    break;
                default:
                    // An unknown id, like an adapter that fails to build, leaves viewManager null:
                    // below, the next entry is tried, or 102 is reported at the end of the list.
                    break;
            }
            // Advanced before loading, so the next getAdData call takes the following entry.
            if (useBackup) {
                backupIndex++;
            } else {
                adIndex++;
            }
            if (viewManager != null) {
                // instance is this object until onDestroy runs, and after onDestroy getAdData
                // stops at the activity check.
                viewManager.loadBaseRewardVideo(instance, imageWidth, imageHeight, listener);
            } else if (!"mammut".equals(sdkid)) {
                getNextAdOrFail(adId, "暂无广告Sdkid", listener);
            }
        }
    }

    //判断是否是最后一个请求
    @Override
    public boolean isLastRequest() {
        //最后一个
        boolean isLastOne = AdListChecker.isFinished(adList, adIndex);
        // Example: useBackup is set, the one-entry backup list sits at backupIndex 1 and the
        // two-entry main list at adIndex 1. The backup is done but the main list is not, so this
        // switches back and returns false, and getAdData then takes main entry 1.
        boolean isLastOneBackUp = AdListChecker.isFinished(backupAdList, backupIndex);
        // When the backup list is done but the main list is not, this switches back to the main
        // list and rewinds backupIndex as a side effect.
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

    /**
     * 是否有已加载、可展示的激励视频
     */
    public boolean isReady() {
        // False while the waterfall is still loading, after onDestroy, and whenever the adapter
        // says it is not ready.
        return viewManager != null && viewManager.isRewardVideoReady();
    }

    /**
     * 展示已加载的激励视频
     */
    public void showVideo() {
        if (isReady()) {
            viewManager.showRewardVideo();
            return;
        }
        // Without a ready adapter, nothing is shown and the listener gets a play failure with code
        // -1.
        if (listener != null) {
            listener.onRewardVideoPlayFailed(adId, -1, "暂无可用激励视频广告");
        }
    }

    public void onPause() {
        // Forwarded only to the current adapter, because the adapters of earlier entries were
        // already destroyed.
        if (viewManager != null) {
            viewManager.onPause();
        }
    }

    public void onResume() {
        if (viewManager != null) {
            viewManager.onResume();
        }
    }

    //页面销毁的时候
    public void onDestroy() {
        // Drops the activity, so a list that answers later starts nothing. Nulling instance makes
        // the next getInstance build a new manager.
        activity = null;
        if (viewManager != null) {
            // Destroying the adapter discards a loaded video that was never shown.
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
