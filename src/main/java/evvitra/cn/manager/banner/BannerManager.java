/*
 * Runs a banner waterfall. showBannerScene resolves the slot id and fetches the source list,
 * getAdData builds and starts the adapter for the current entry, and adapters fall back through
 * getNextAdOrFail when an entry fails. A mammut entry fetches a backup list, which is walked
 * before the main list resumes, and isLastRequest moves between the two lists. All state lives on
 * the instance, so the setters must run before showBannerScene. Each new show resets the indices,
 * and onDestroy ends the run.
 */
package evvitra.cn.manager.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

/**
 * @Description 横幅广告功能入口
 */
public class BannerManager extends EvvitraMultiManager {
    private final static String TAG = BannerManager.class.getSimpleName();
    /**
     * Holds the manager last built by initBanner. The chaining methods return this field, and
     * onDestroy sets it to null.
     */
    private static BannerManager instance;
    /**
     * Kept from showBannerScene to build adapters and fetch lists. getAdData refuses with code 19
     * while it is null.
     */
    private Activity activity;
    /**
     * Passed to the adapter that shows the banner. showBannerScene fails with code 11 if it was
     * not set first.
     */
    private ViewGroup bannerContainer;
    /**
     * The width and height go to each adapter's getBaseBanner, and they stay 0 unless
     * setImageAcceptedSize runs.
     */
    private int imageWidth, imageHeight, adScalingModel;
    /**
     * The adapter of the entry now loading. It is destroyed before the next entry's adapter is
     * built, so only one is alive at a time.
     */
    private EvvitraBaseViewManager viewManager;
    /**
     * The slot id returned by checkRule, not the scene passed in. It keys the list request and
     * every listener report.
     */
    private String adId;
    private List<MulAdData.DataBean> adList;
    /**
     * This is a field, so reports made from requestAds' callbacks stop once onDestroy nulls it.
     */
    private EvvitraBannerViewListener listener;
    /**
     * The position of the next entry in each list. getAdData increments the one in use before
     * loading.
     */
    private int adIndex = 0;
    private int backupIndex = 0;
    /**
     * Entries from a mammut entry's secondary request, keyed by sdkid rather than sdkname.
     */
    List<MulAdData.DataBean> backupAdList;
    //是否走了备份
    boolean useBackup = false;

    /**
     * 初始化横幅
     */
    public static synchronized BannerManager initBanner() {
        // Every call replaces the shared instance with a fresh one, as SpotManager.initSpot does.
        instance = new BannerManager();
        return instance;
    }

    /**
     * 设置要求图片的宽和高
     *
     * @param imageWidth
     * @param imageHeight
     */
    public BannerManager setImageAcceptedSize(int imageWidth, int imageHeight) {
        // Read each time getAdData starts an adapter, so a change made later affects only the
        // entries that follow.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Returns the shared instance, not this, so chaining reaches this object only while it is
        // still the latest from initBanner and onDestroy has not run.
        return instance;
    }

    /**
     * 设置广告缩放模式
     *
     * @param adScalingModel
     */
    public BannerManager setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
        return instance;
    }

    /**
     * 设置横幅广告的容器
     *
     * @param bannerContainer
     */
    public BannerManager setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
        return instance;
    }

    /**
     * @param activity 上下文
     * @param adId     广告场景
     * @param listener 回调
     */
    public BannerManager showBannerScene(Activity activity, String adId, EvvitraBannerViewListener listener) {
        // Resetting both indices and the flag makes a repeated show start at the first main entry.
        adIndex = 0;
        backupIndex = 0;
        useBackup = false;
        this.activity = activity;
        // The scene is replaced by the slot id from checkRule. An empty result fails with code 10,
        // and that report carries the scene as it was passed in.
        this.adId = EvvitraBaseADManager.getInstance().checkRule(adId, EvvitraBaseADManager.HttpMethodType.MA, 0);
        this.listener = listener;
        if (TextUtils.isEmpty(this.adId)) {
            if (listener != null) {
                listener.onBannerShowFailed(adId, 10, "广告位ID无效");
            }
            return instance;
        }
        // Checked after the slot id, so a bad id is reported as code 10 even when no container was
        // set.
        if (activity == null || bannerContainer == null) {
            if (listener != null) {
                listener.onBannerShowFailed(this.adId, 11, "广告未添加布局容器");
            }
            return instance;
        }
        requestAds();
        return instance;
    }

    private void requestAds() {
        // The 0 matches the one passed to checkRule and to the mammut request, and VideoManager
        // uses 4 in all three places. false marks the main-list request, and the mammut request
        // passes true with the entry's own ids.
        EvvitraHttpUtil.loadMulAd(activity, false, adId, EvvitraBaseADManager.getInstance().getAppId(), 0, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
            @Override
            public void onSuccess(MulAdData mulAdData) {
                // A null reply reports nothing to the listener.
                if (mulAdData != null) {
                    switch (mulAdData.getStatus()) {
                        case 0:
                            // Replaces any list from an earlier show. adIndex was already reset,
                            // so the walk begins at entry 0.
                            adList = mulAdData.getData();
                            getAdData();
                            break;
                        case 1:
                            if (listener != null) {
                                listener.onBannerShowFailed(adId, 20, "没有配置发送列表");
                            }
                            break;
                        case 2:
                            if (listener != null) {
                                listener.onBannerShowFailed(adId, 21, "参数检查不通过，或广告位不是SDK对接");
                            }
                            break;
                        // Any other status becomes both the code and the message. For example,
                        // status 5 gives code 5 and message "5".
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
                // Network and parse failures pass their own code and message through unchanged.
                RequestListenerUtil.setRequestListenerError(adId, code, msg, listener);
            }
        });
    }

    //获取广告
    @Override
    public void getAdData() {
        // Checked on every step, because this runs again after each adapter failure and after each
        // backup fetch.
        if (activity == null) {
            if (listener != null) {
                listener.onBannerShowFailed(adId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onBannerShowFailed(adId, 10, "广告位ID无效");
            }
            return;
        }
        //是否使用备份
        MulAdData.DataBean dataBean = null;
        if (useBackup) {
            if (backupAdList == null || !(backupIndex < backupAdList.size())) {
                // A used-up backup list hands back to the main list, or ends the request.
                getNextAdOrFail(adId, "暂无广告", listener);
                return;
            }
            dataBean = backupAdList.get(backupIndex);
        } else {
            // Starts nothing when the main list is used up. Reporting the end of the list is left
            // to getNextAdOrFail.
            if (adList == null || !(adIndex < adList.size())) {
                return;
            }
            dataBean = adList.get(adIndex);
        }
        if (dataBean != null) {
            // The previous entry's adapter is torn down before the next key is read, even when the
            // next entry turns out to be mammut or unknown.
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }

            // Backup entries are keyed by sdkid and main entries by sdkname.
            String sdkid = useBackup ? dataBean.getSdkid() : dataBean.getSdkname();
            switch (sdkid) {
                case "csj":
                    // Throwable is caught as well, so a missing SDK class, which throws an Error
                    // rather than an exception, is only logged.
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
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getSlotid()) && !TextUtils.isEmpty(dataBean.getAppid())) {
                        // Whether the reply succeeds or fails, it always calls getAdData again,
                        // and only a status 0 reply moves it onto the backup list.
                        EvvitraHttpUtil.loadMulAd(activity, true, dataBean.getSlotid(), dataBean.getAppid(), 0, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {
                            @Override
                            public void onSuccess(MulAdData mulAdData) {
                                if (mulAdData != null) {
                                    switch (mulAdData.getStatus()) {
                                        case 0:
                                            // If the data list is empty or null, the next
                                            // getAdData goes straight to getNextAdOrFail, which
                                            // hands control back to the main list or ends the run.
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
                        // A mammut entry missing either id stops the waterfall here with code 10,
                        // reported as a request failure rather than a show failure.
                        if (listener != null)
                            listener.onBannerRequestFailed(adId, 10, "广告位ID无效");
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
            // Example: main list [csj, x]. csj sits at index 0, adIndex becomes 1 and the adapter
            // loads. If it fails, getNextAdOrFail sees 1 < 2 and getAdData takes x, which matches
            // no case. adIndex then becomes 2, and getNextAdOrFail finds the list done and reports
            // 102. A mammut entry skips this branch because its reply continues the walk.
            if (viewManager != null)
                viewManager.getBaseBanner(this, bannerContainer, imageWidth, imageHeight, listener);
            else if (!"mammut".equals(sdkid))
                getNextAdOrFail(adId, "暂无广告Sdkid", listener);
        }
    }

    //判断是否是最后一个请求
    @Override
    public boolean isLastRequest() {
        //最后一个
        boolean isLastOne = AdListChecker.isFinished(adList, adIndex);
        // Example: useBackup is set, the one-entry backup list sits at backupIndex 1 and the main
        // list at 2 of 3. This switches back and returns false, so the following getAdData takes
        // main entry 2.
        boolean isLastOneBackUp = AdListChecker.isFinished(backupAdList, backupIndex);
        // When the backup list is done but the main list is not, this switches back to the main
        // list and rewinds backupIndex as a side effect.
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
        // Removes the banner from its container, drops the listener and the activity (so a list
        // that answers later starts nothing) and clears the fetched lists.
        activity = null;
        if (viewManager != null) {
            viewManager.onDestroy();
            viewManager = null;
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (listener != null) {
            listener = null;
        }
        if (adList != null) {
            // clear empties the very List objects the replies held, not only this manager's
            // references to them.
            adList.clear();
            adList = null;
        }
        if (backupAdList != null) {
            backupAdList.clear();
            backupAdList = null;
        }
        // After this the setters and showBannerScene return null, so initBanner must be called
        // again.
        instance = null;
    }
}
