/*
 * Adapts the KsAdSDK load manager to the EvvitraBaseViewManager ad interface for splash,
 * interstitial (spot), template feed, self-rendered native, draw, content page and full-screen
 * video ads. Most get/load methods follow one path: parse slotId into a position id, send the
 * request tracking URLs of primaryData and, when present, secondaryData, ask the SDK to load, then
 * show or hand over the ad on success. On failure they call the base class's fall-through helpers
 * or the caller's listener. Response, impression and click URLs are sent from the SDK's callbacks,
 * and listeners are told under placementKey. The constructor must run first, since it initializes
 * the SDK and sets slotId and placementKey, which every request uses.
 */
package evvitra.cn.ks;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.content.EvvitraContentViewListener;
import evvitra.cn.inter.draw.EvvitraDrawLoadListener;
import evvitra.cn.inter.draw.EvvitraDrawViewListener;
import evvitra.cn.inter.javabean.MonitorEvent;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.javabean.NativeDrawAd;
import evvitra.cn.inter.javabean.NativeFeeds;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.inter.vlionnative.NativeExposuredCallback;
import evvitra.cn.inter.vlionnative.NativeSelfRenderExposuredCallback;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;

/**
 * 快手广告加载
 */

public class EvvitraKsViewUtils extends EvvitraBaseViewManager {
    /**
     * Tag passed to every AppUtil.log call so this adapter's log lines carry its class name.
     */
    private String logTag = EvvitraKsViewUtils.class.getName();

    /**
     * Host activity used to initialize the SDK, show interstitial and full-screen ads, inflate the
     * splash layout and host fragments; the splash and content paths need it to be a
     * FragmentActivity.
     */
    public Activity activity;
    /**
     * Slot description that supplies the app id, the slot id and the request, response, impression
     * and click tracking URLs; when it is null, no tracking is sent and slotId is never set.
     */
    private MulAdData.DataBean primaryData;
    /**
     * Optional second slot description whose tracking URLs go out with primaryData's at each step;
     * every use is null-guarded, so a missing one just passes null as the second URL.
     */
    private MulAdData.DataBean secondaryData;
    /**
     * Position id as text, parsed with Long.parseLong on each request.
     */
    private String slotId;
    /**
     * Key passed to listeners and the fall-through helpers, fixed in the constructor.
     */
    private String placementKey;

    /**
     * Last full-screen video ad taken from a load result; replaced on each successful load.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;

    /**
     * Last interstitial ad taken from a load result; replaced on each successful load.
     */
    private KsInterstitialAd interstitialAd;

    /**
     * 触摸事件监测
     */
    private MonitorEvent monitorEvent = new MonitorEvent();

    /**
     * 曝光是否已上报
     */
    private boolean impressionReported = false;

    /**
     * 开屏关闭后是否进入下一步
     */
    private boolean autoNextOnClose = true;

    /**
     * Stores the host and slot data, reads the slot id and initializes KsAdSDK with the slot's app
     * id, notifications on and debug mode taken from EvvitraBaseADManager.isSDKDebug(). The SDK is
     * initialized only when both primaryData and activity are non-null; otherwise slotId stays
     * null.
     */
    public EvvitraKsViewUtils(Activity activity, boolean fromBackup, MulAdData.DataBean primaryData, MulAdData.DataBean secondaryData) {
        this.activity = activity;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        if (primaryData != null && activity != null) {
            slotId = primaryData.getSlotid();
            KsAdSDK.init(activity, new SdkConfig.Builder()
                    .appId(primaryData.getAppid())
                    .showNotification(true)
                    .debug(EvvitraBaseADManager.isSDKDebug()) // 是否可以开启调试
                    .build());
        }
        // Built outside the null check, so it is set in both cases: slot id "12345" gives
        // "K_12345", and a null slot id gives "K_null", since string concatenation turns null into
        // "null".
        placementKey = "K_" + slotId;
    }

    /**
     * 横竖屏（1竖屏 2横屏）
     */
    private int orientation = 1;

    /**
     * 设置横竖屏（1竖屏 2横屏），默认竖屏
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Only the value 1 keeps the SDK's default play config in loadFullScreen; any other value,
        // not just 2, asks for landscape.
        this.orientation = orientation;
    }


    /**
     * 容器
     */
    private View placeholderView = null;

    /**
     * Empty; this adapter loads and shows a splash in one step through getSplash.
     */
    @Override
    public void loadSplash(int width, int height, TextView hotAreaView, Class<?> pushClass, boolean isSupportDeepLink, EvvitraSplashViewListener splashListener) {

    }

    /**
     * Loads a splash ad and, once it has loaded, places its fragment into the given container. The
     * order is: readiness check, request tracking, SDK load, then on load the container is shown
     * and the SDK's fragment is built with interaction callbacks. The fragment replaces into
     * R.id.evvitra_splash_fl of an inflated layout, which is then added to the container. Load
     * errors go to getSplashRequestFailedToNextAD and show errors go to getShowFailedToNextAD.
     */
    @Override
    public void getSplash(final ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        // When the helper reports the splash is not ready, the method returns before any tracking
        // or SDK request is made.
        if (EvvitraMultUtils.isSplashNotReady(primaryData, activity, placementKey, container, splashListener)) {
            return;
        }
        // Request tracking goes out before the load, so it also counts attempts that the SDK later
        // answers with an error.
        if (primaryData != null){
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        // Long.parseLong throws NumberFormatException for a null or non-numeric slotId such as
        // "abc", so a bad id ends the call here.
        long posId = Long.parseLong(slotId);

        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "onError");
                // Load failures pass the SDK's own code and message to the base-class helper that
                // moves on to the next ad source.
                getSplashRequestFailedToNextAD(activity, placementKey, code, msg);
            }
            @Override
            public void onRequestResult(int adNumber) {
                // Only logged; a successful load is handled in onSplashScreenAdLoad.
                AppUtil.log(logTag, "onRequestResult"+adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // The container is shown as soon as an ad has loaded, before the fragment and
                // activity-type checks below.
                container.setVisibility(View.VISIBLE);
                Fragment fragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AppUtil.log(logTag, "onError");
                        // Click tracking is sent before the listener hears of the click, with a
                        // null touch monitor.
                        if (primaryData != null) {
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                        }
                        if (splashListener != null) {
                            splashListener.onSplashClicked(placementKey);
                        }
                    }

                    @Override
                    public void onAdShowError(int code, String msg) {
                        AppUtil.log(logTag, "onAdShowError");
                        // Show failures go to the show-specific fall-through helper, not the
                        // request helper used for load errors.
                        getShowFailedToNextAD(placementKey, code, msg);
                    }

                    @Override
                    public void onAdShowEnd() {
                        AppUtil.log(logTag, "onAdShowEnd");
                        // When autoNextOnClose is true, its initial value, the listener hears
                        // onSplashClosed and then next(activity) runs; both happen only when a
                        // listener was given.
                        if(autoNextOnClose) {
                            if (splashListener != null) {
                                splashListener.onSplashClosed(placementKey);
                                next(activity);
                            }
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                        AppUtil.log(logTag, "\u5e7f\u544a" +
                                "\u663e\u793a\u5f00\u59cb");
                        // Response and impression URLs are both sent when showing starts, so an ad
                        // that loads but never shows reports neither.
                        if (primaryData != null) {
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                        }

                        if (splashListener != null) {
                            // Request success is reported only once the splash starts showing,
                            // with 0 for both numeric arguments, and is followed at once by show
                            // success.
                            splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                        }
                        if (splashListener != null) {
                            splashListener.onSplashShowSuccess(placementKey);
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        AppUtil.log(logTag, "\u7528\u6237\u8df3\u8fc7\u5f00\u5c4f");
                        // Skipping is handled the same way as the end of the show.
                        if(autoNextOnClose) {
                            if (splashListener != null) {
                                splashListener.onSplashClosed(placementKey);
                                next(activity);
                            }
                        }
                    }
                });
                // A null fragment is reported to the listener as a failed request with code -1
                // rather than through the fall-through helper.
                if (fragment == null) {
                    if (splashListener != null) {
                        splashListener.onSplashRequestFailed(placementKey, -1, "fragment is null");
                    }
                    return;
                }

                // Inflated with a null parent; the layout holds the R.id.evvitra_splash_fl frame
                // the fragment replaces into.
                View fragmentView = activity.getLayoutInflater().inflate(R.layout.evvitra_splash_fragment, null);
                // Only a FragmentActivity has the support FragmentManager; commitAllowingStateLoss
                // lets the commit go through even after the activity's state was saved, at the
                // cost of the transaction not being restored with that state.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.evvitra_splash_fl, fragment).commitAllowingStateLoss();
                } else {
                    // Any other activity type gets a -1 failure through the listener, and the
                    // inflated view is never added.
                    if (splashListener != null) {
                        splashListener.onSplashRequestFailed(placementKey, -1, "activity is not fragmentactivtiy");
                    }
                    return;
                }
                // The transaction above was committed, not executed. It only runs later on the
                // main thread, so this view, which holds R.id.evvitra_splash_fl, is in the
                // activity's hierarchy by then and the fragment can find its container.
                container.addView(fragmentView);
            }
        });

    }

    /**
     * Empty; showing happens inside getSplash's load callback.
     */
    @Override
    public void showSplash(ViewGroup container) {

    }


    /**
     * Empty; getSpot both loads and shows the interstitial.
     */
    @Override
    public void loadSpot(int width, int height, final EvvitraSpotViewListener spotListener) {

    }

    /**
     * Loads an interstitial and shows it at once in the activity. Only the first ad in the result
     * is used. Load errors keep the SDK's code, an empty or null result reports 16 to the
     * fall-through helper, and a null first entry reports -1.
     */
    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        // Same readiness guard as the splash; nothing is tracked or requested when it returns
        // true.
        if (EvvitraMultUtils.isSpotNotReady(primaryData, activity, placementKey, spotListener)) {
            return;
        }
        if (primaryData != null){
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        long posId = Long.parseLong(slotId);

        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {

            @Override
            public void onError(int code, String msg) {
                getRequestFailedToNextAD(placementKey,code,msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                // Only logged; a successful load is handled in onInterstitialAdLoad.
                AppUtil.log(logTag, "onRequestResult:"+adNumber);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                if (list != null && list.size() > 0) {
                    interstitialAd = list.get(0);
                    // Video sound is turned on; the config is passed to showInterstitialAd below.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(true).build();
                    if (interstitialAd != null) {
                        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (primaryData != null) {
                                    // Unlike the other click handlers in this class, this one
                                    // passes monitorEvent, the touch monitor, along with the click
                                    // URLs.
                                    EvvitraMultUtils.submitMulADBehavior(monitorEvent, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                                }
                                if (spotListener != null) {
                                    spotListener.onSpotClicked(placementKey) ;//点击
                                }
                            }

                            @Override
                            public void onAdShow() {
                                if (primaryData != null) {
                                    // As with the splash, response and impression URLs both go out
                                    // at show time, and request success is reported then with -1
                                    // for its three numeric arguments.
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                                }
                                if (spotListener != null) {
                                    spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                                    spotListener.onSpotShowSuccess(placementKey);
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                if (spotListener != null) {
                                    // Closing only notifies the listener; no tracking URL is sent.
                                    spotListener.onSpotClosed(placementKey);
                                }
                            }

                            @Override
                            public void onPageDismiss() {

                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {

                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onSkippedAd() {

                            }
                        });
                        // Shown only after the interaction listener is attached, in the activity
                        // given to the constructor.
                        interstitialAd.showInterstitialAd(activity, config);
                    } else {
                        getRequestFailedToNextAD(placementKey,-1,"暂无可用插屏广告");
                    }

                } else {
                    // A null or empty result is reported to the fall-through helper as code 16.
                    getRequestFailedToNextAD(placementKey,16,"请求未获取到数据");
                }

            }

        });
    }

    /**
     * Empty; getSpot shows the interstitial itself.
     */
    @Override
    public void showSpot(EvvitraSpotViewListener spotListener) {
    }


    /**
     * This adapter serves no banner ads: this method and the two banner methods below do nothing
     * and call no listener.
     */
    @Override
    public void loadBannerView(int width, int height, EvvitraSplashViewListener bannerListener) {

    }

    @Override
    public void showBannerView(ViewGroup container, EvvitraSplashViewListener bannerListener) {
    }

    @Override
    public void getBannerView(ViewGroup container, int width, int height, EvvitraBannerViewListener bannerListener) {
    }


    /**
     * Loads one template feed ad and passes its SDK-built view to the listener inside a
     * NativeFeedsData. impressionReported is reset first, so each request sends its impression URL
     * at most once, however many times the SDK calls onAdShow. Response tracking is sent on load,
     * before the view is ever shown.
     */
    @Override
    public void getNative(int width, int height, EvvitraNativeViewListener nativeListener, NativeAdStatusChangeListener statusChangedListener) {
        impressionReported = false;
        if (primaryData != null){
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        long posId = Long.parseLong(slotId);
        // adNum(1) asks for a single ad; only list.get(0) is read below.
        KsScene scene = new KsScene.Builder(posId).adNum(1).build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load errors are reported with code 16 and the same message as an empty result,
                // not with the SDK's code.
                getRequestFailedToNextAD(placementKey,16,"请求未获取到数据");
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null and an empty result are both treated as a failed request with code 16.
                if (list == null || list.isEmpty()) {
                    getRequestFailedToNextAD(placementKey,16,"请求未获取到数据");
                    return;
                }
                if (primaryData != null){
                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                }
                KsFeedAd ksFeedAd = list.get(0);
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {


                    @Override
                    public void onAdClicked() {
                        AppUtil.log(logTag, "onAdClicked");
                        if (primaryData != null) {
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                        }
                        if (nativeListener != null) {
                            nativeListener.onNativeClicked(placementKey);// 点击
                        }

                    }

                    @Override
                    public void onAdShow() {
                        AppUtil.log(logTag, "onAdShow");
                        // Show success and exposure reach the listener on every onAdShow; only the
                        // impression URL is held back by impressionReported. That flag is shared
                        // with getNativeSelfRender, so starting either request resets it for both.
                        if (nativeListener != null) {
                            nativeListener.onNativeShowSuccess(placementKey);//广告展示
                        }
                        if (!impressionReported && primaryData != null){
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                            impressionReported = true;
                        }

                        if (nativeListener != null) {
                            nativeListener.onNativeExposure(placementKey);//广告曝光
                        }
                    }

                    @Override
                    public void onDislikeClicked() {

                    }
                });

                NativeFeedsData data = new NativeFeedsData();
                // The feed view is built with the application context, not the activity.
                data.setNativeView(ksFeedAd.getFeedView(activity.getApplication()));
                data.setNativeExposuredCallback(new NativeExposuredCallback() {
                    @Override
                    public void onNativeExposured() {
                    }
                });
                // The listener gets the data only after the interaction listener is set on the ad,
                // so no show or click callback can be missed before that.
                if (nativeListener != null) {
                    nativeListener.onNativeRequestSuccess(placementKey, data);
                }
            }
        });
    }


    /**
     * Loads one native ad for the caller to draw with its own views. Text and image URLs are
     * copied into NativeFeedsData. The caller later passes back its root view and logo view
     * through the self-render exposure callback, and only then are touch monitoring and SDK click
     * and show tracking attached to those views.
     */
    @Override
    public void getNativeSelfRender(int width, int height, final EvvitraNativeViewListener nativeListener, NativeAdStatusChangeListener statusChangedListener) {
        impressionReported = false;
        if (primaryData != null){
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        long posId = Long.parseLong(slotId);

        KsScene scene = new KsScene.Builder(posId).adNum(1).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Unlike getNative, load errors here keep the SDK's code and message.
                getRequestFailedToNextAD(placementKey,code,msg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    getRequestFailedToNextAD(placementKey,16,"请求未获取到数据");
                    AppUtil.log(logTag,"广告数据为空");
                    return;
                }
                if (primaryData != null){
                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                }
                final KsNativeAd ksNativeAd = list.get(0);
                NativeFeedsData data = new NativeFeedsData();
                NativeFeeds feeds = new NativeFeeds();
                // The description goes to desc and the app name to title; the icon URL is set on
                // data itself.
                feeds.setDesc(ksNativeAd.getAdDescription());
                feeds.setTitle(ksNativeAd.getAppName());
                data.setIcon(ksNativeAd.getAppIconUrl());
                // Only the first image is used, and only when the SDK marks it valid; otherwise
                // imgurl stays unset.
                if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                    KsImage ksImage = ksNativeAd.getImageList().get(0);
                    if (ksImage != null && ksImage.isValid()) {
                        data.setImgurl(ksImage.getImageUrl());
                    }
                }
                data.setNativead(feeds);
                // Runs when the caller reports the ad as drawn, passing the view to make clickable
                // and an optional logo view.
                data.setNativeSelfRenderExposuredCallback(new NativeSelfRenderExposuredCallback() {
                    @Override
                    public void onNativeExposured(final ViewGroup clickView, View logoView) {
                        // If the helper finds the resources not ready, nothing is attached and the
                        // SDK never receives the views.
                        if ( EvvitraMultUtils.isNativeResourceNotReady(primaryData, clickView, logoView, placementKey, nativeListener)) {
                            return;
                        }
                        // Each touch is fed to monitorEvent; returning false leaves the event
                        // unconsumed, so the view still handles it normally, including the click
                        // handling registered below.
                        clickView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (monitorEvent != null) {
                                    monitorEvent.onTouch(event);
                                }
                                return false;
                            }
                        });
                        // The logo view may be null, in which case it gets no touch listener.
                        if (logoView != null) {
                            logoView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (monitorEvent != null) {
                                        monitorEvent.onTouch(event);
                                    }
                                    return false;
                                }
                            });
                        }
                        // The root view is passed to the SDK as the container, and this list holds
                        // the logo view as the clickable view.
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(logoView);
                        ksNativeAd.registerViewForInteraction(clickView, clickViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }

                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                AppUtil.log(logTag, "onAdClicked");
                                if (primaryData != null) {
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                                }
                                if (nativeListener != null) {
                                    nativeListener.onNativeClicked(placementKey);//点击
                                }
                            }

                            @Override
                            public void onAdShow(KsNativeAd ksNativeAd) {
                                AppUtil.log(logTag, "onAdShow");
                                if (nativeListener != null) {
                                    nativeListener.onNativeShowSuccess(placementKey);// 广告展示
                                }
                                // Same once-per-request impression rule as in getNative, through
                                // the shared impressionReported flag.
                                if (!impressionReported && primaryData != null){
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                                    impressionReported = true;
                                }

                                if (nativeListener != null) {
                                    nativeListener.onNativeExposure(placementKey);// 广告曝光
                                }
                            }
                        });
                    }
                });

                if (nativeListener != null) {
                    // The key here is placementKey followed by slotId: for slot id "12345" that is
                    // "K_12345" + "12345", giving "K_1234512345".
                    nativeListener.onNativeRequestSuccess(placementKey + slotId, data);
                }
            }

        });
    }

    /**
     * Loads adNum draw ads and returns them as NativeDrawAd wrappers. Each wrapper's SDK listener
     * is attached only when the caller fires its EvvitraDrawLoadListener, which also sets the view
     * and tells the wrapper's own listener of success. Impression tracking is limited per ad by a
     * flag inside each listener, not by the shared impressionReported.
     */
    @Override
    public void getDraw(int width, int height, int adNum, final EvvitraDrawViewListener drawListener) {
        // Parsing comes before request tracking, so a slot id that throws here leaves no request
        // URL sent.
        long posId = Long.parseLong(slotId);
        // adNum from the caller is passed unchanged to the SDK.
        KsScene scene = new KsScene.Builder(posId).adNum(adNum).build();
        if (primaryData != null) {
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int errorcode, String message) {
                AppUtil.log(logTag, "广告数据请求失败" + errorcode + message);
                // Load errors keep the SDK's code and message.
                getRequestFailedToNextAD(placementKey, errorcode, message);
            }


            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    getRequestFailedToNextAD(placementKey, 16, "请求未获取到数据");
                    AppUtil.log(logTag, "广告数据为空");
                    return;
                }
                AppUtil.log(logTag, "onDrawAdLoad" + list.size());
                // Response tracking is sent once for the whole batch, not per ad.
                if (primaryData != null) {
                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                }
                final List<NativeDrawAd> kwadDrawAdEntityList = new ArrayList<>();
                for (final KsDrawAd ad : list) {
                    // Ads that are null or give no draw view are skipped, so the list handed over
                    // can be shorter than the result, or empty.
                    if (ad != null && ad.getDrawView(activity) != null) {
                        final NativeDrawAd drawAdEntity = new NativeDrawAd();
                        // Setup of each ad is deferred: nothing below runs until the caller calls
                        // onNativeLoadListener on this wrapper.
                        drawAdEntity.setEvvitraDrawLoadListener(new EvvitraDrawLoadListener() {
                            @Override
                            public void onNativeLoadListener() {
                                ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                                    /**
                                     * 本条广告曝光是否已上报
                                     */
                                    private boolean adImpressionReported = false;

                                    @Override
                                    public void onAdClicked() {
                                        AppUtil.log(logTag, "onAdClicked");
                                        if (primaryData != null) {
                                            // Clicks are reported to the wrapper's own listener,
                                            // set by the caller, not to drawListener.
                                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                                        }
                                        if (drawAdEntity.getDrawExpressViewListener() != null) {
                                            drawAdEntity.getDrawExpressViewListener().onDrawClicked(placementKey);
                                        }
                                    }

                                    @Override
                                    public void onAdShow() {
                                        AppUtil.log(logTag, "onAdShow");
                                        // As in the native paths, the impression URL is reported
                                        // once for each ad of the list, however often it shows.
                                        if (!adImpressionReported && primaryData != null) {
                                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                                            adImpressionReported = true;
                                        }
                                        if (drawAdEntity.getDrawExpressViewListener() != null) {
                                            drawAdEntity.getDrawExpressViewListener().onDrawShowSuccess(placementKey);
                                        }
                                    }

                                    @Override
                                    public void onVideoPlayStart() {

                                    }

                                    @Override
                                    public void onVideoPlayPause() {

                                    }

                                    @Override
                                    public void onVideoPlayResume() {

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {

                                    }

                                    @Override
                                    public void onVideoPlayError() {

                                    }
                                });
                                // The view is fetched from the ad again here instead of reusing
                                // the one checked in the loop.
                                drawAdEntity.setView(ad.getDrawView(activity));
                                if (drawAdEntity.getDrawExpressViewListener() != null) {
                                    drawAdEntity.getDrawExpressViewListener().onDrawRequestSuccess(placementKey, ad.getDrawView(activity));
                                }
                            }
                        });
                        kwadDrawAdEntityList.add(drawAdEntity);
                    }
                }
                // The caller gets the wrappers at once, before any onNativeLoadListener has run,
                // so none of them has a view set yet.
                drawListener.onDrawExpressAdLoad(placementKey, kwadDrawAdEntityList);
            }
        });

    }


    /**
     * Loads a content page and adds its fragment over the activity's content. No SDK callback is
     * waited on: response and impression URLs are sent right after the commit. A null page goes to
     * the fall-through helper with code 16; a non-FragmentActivity is reported to the listener
     * with -1 and gets no tracking beyond the request.
     */
    @Override
    public void loadContent(final EvvitraContentViewListener listener) {
        // The id is parsed before the request tracking is sent, as in getDraw.
        long posId = Long.parseLong(slotId);
        KsScene scene = new KsScene.Builder(posId).build();
        if (primaryData != null) {
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
        if (contentPage == null) {
            getRequestFailedToNextAD(placementKey, 16, "请求未获取到数据");
            return;
        }
        // The page's fragment is placed over the activity's content, as the splash's fragment is
        // placed in its container.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, contentPage.getFragment()).commitAllowingStateLoss();
            // Response and impression count from the commit, which only schedules the fragment,
            // not from the page becoming visible.
            if (primaryData != null) {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
            }
        } else if (listener != null) {
            listener.onContentRequestFailed(placementKey, -1, "activity is not fragmentactivtiy");
        }
    }


    /**
     * Loads one full-screen video and shows it at once. orientation selects the play config.
     * Tracking goes out as request before the load, response on any load result, impression at
     * video start and click on a bar click. Listener events carry slotId, not placementKey.
     */
    @Override
    public void loadFullScreen(final EvvitraFullScreenViewListener fullScreenListener) {
        final KsVideoPlayConfig config;
        if (orientation == 1) {
            // A null config leaves the SDK's defaults, used for portrait (orientation 1).
            config = null;
        } else {
            config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
        }

        if (primaryData != null) {
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }

        long posId = Long.parseLong(slotId);

        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load errors go straight to the listener, not to the fall-through helper.
                fullScreenListener.onFullScreenVideoError(slotId, code, msg);
            }


            @Override
            public void onRequestResult(int adNumber) {
                AppUtil.log(logTag, "onRequestResult" + adNumber);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // Response tracking is sent before the list is checked, so an empty result still
                // counts as a response.
                if (primaryData != null) {
                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                }
                if (list != null && list.size() > 0) {
                    fullScreenVideoAd = list.get(0);
                    // A null ad or one the SDK does not report as enabled goes to the listener
                    // with -1 and does not fall through.
                    if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (primaryData != null) {
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                                }
                                fullScreenListener.onAdVideoBarClick(slotId);
                            }

                            @Override
                            public void onPageDismiss() {
                                // Dismissal of the ad page is reported to the listener as the ad
                                // closing.
                                fullScreenListener.onAdClose(slotId);
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {

                            }

                            @Override
                            public void onVideoPlayEnd() {
                                fullScreenListener.onVideoComplete(slotId);
                            }

                            @Override
                            public void onVideoPlayStart() {
                                if (primaryData != null) {
                                    // Impression is sent each time the SDK reports playback start;
                                    // there is no once-only flag on this path.
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                                }
                                fullScreenListener.onAdShow(slotId);
                            }

                            @Override
                            public void onSkippedVideo() {
                                fullScreenListener.onSkippedVideo(slotId);
                            }
                        });
                        // Shown in the constructor's activity with the config chosen above.
                        fullScreenVideoAd.showFullScreenVideoAd(activity, config);
                    } else {
                        fullScreenListener.onFullScreenVideoRequestFailed(slotId,-1,"暂无可用全屏视频广告");
                    }

                } else {
                    // Only a null or empty list falls through to the next source, here keyed by
                    // slotId.
                    getRequestFailedToNextAD(slotId,16,"请求未获取到数据");
                }

            }
        });


    }


    /**
     * Lifecycle hooks do no work here; this adapter does not pause or resume any loaded ad.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


}
