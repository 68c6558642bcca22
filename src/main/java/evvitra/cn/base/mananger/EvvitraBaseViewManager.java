/*
 * Serves as the base class every ad adapter extends. Its fields hold the state of one request.
 * Each getBase/loadBase call overwrites the manager and the listener, so a second request on the
 * same instance redirects later failures of the first to the new manager and listener. Splash
 * entries also keep the host activity, the target page and the auto-jump flag, which the splash
 * failure paths and next pass to SplashManager. Kinds an adapter does not override fail with code
 * -1, and the key is the adapter's class name.
 */
package evvitra.cn.base.mananger;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.content.EvvitraContentViewListener;
import evvitra.cn.inter.draw.EvvitraDrawViewListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.manager.splash.SplashManager;

/**
 * The adapters' base. A manager starts an adapter through one of the getBase/loadBase entries,
 * which keep the manager and the listener; the adapter's failures then go through
 * getRequestFailedToNextAD / getSplashRequestFailedToNextAD / getShowFailedToNextAD: the next entry
 * of the manager's list, or the listener when the list is used up. A kind that an adapter does not
 * override answers as a failure, so the waterfall moves on.
 */
public abstract class EvvitraBaseViewManager {
    /**
     * This code and message go with every failure of a kind the adapter does not override, paired
     * with the key from notSupportedKey.
     */
    private static final int CODE_NOT_SUPPORTED = -1;
    private static final String MSG_NOT_SUPPORTED = "不支持该广告类型";

    /**
     * This is the manager whose list the adapter belongs to. While it is null, which holds until
     * some entry has been called, every failure goes straight to the listener.
     */
    private EvvitraMultiManager multiManager;
    /**
     * The listener of the current request, of whatever kind.
     */
    private Object adListener;
    /**
     * 开屏: the page that the splash container lives in, the page to open after it and whether to
     * open it when the splash fails.
     */
    private Activity hostActivity;
    private Class<?> targetClass;
    private boolean autoJump;

    // ---- entries called by the managers ----

    public void getBaseSplash(ViewGroup container, EvvitraMultiManager manager, TextView skipView, int width, int height,
                              Class<?> targetClass, boolean autoJump, EvvitraSplashViewListener listener) {
        // keep runs first, so a failure raised synchronously inside getSplash already sees this
        // manager and listener.
        keep(manager, listener);
        this.targetClass = targetClass;
        this.autoJump = autoJump;
        // The host activity comes from the container's context. A null container or a context that
        // is not an Activity leaves it null, and that null is what a final show failure passes to
        // the target-page jump.
        Context context = container == null ? null : container.getContext();
        this.hostActivity = context instanceof Activity ? (Activity) context : null;
        // Splash started through this entry always asks for deep-link support (true).
        getSplash(container, skipView, width, height, true, listener);
    }

    public void getBaseSpot(EvvitraMultiManager manager, int width, int height, EvvitraSpotViewListener listener) {
        keep(manager, listener);
        getSpot(width, height, listener);
    }

    public void getBaseNativeSelfRender(EvvitraMultiManager manager, int width, int height, EvvitraNativeViewListener listener,
                                        NativeAdStatusChangeListener statusChangeListener) {
        keep(manager, listener);
        getNativeSelfRender(width, height, listener, statusChangeListener);
    }

    public void loadBaseFullScreen(EvvitraMultiManager manager, EvvitraFullScreenViewListener listener) {
        keep(manager, listener);
        loadFullScreen(listener);
    }

    public void loadBaseContent(EvvitraMultiManager manager, EvvitraContentViewListener listener) {
        keep(manager, listener);
        loadContent(listener);
    }

    public void getBaseBanner(EvvitraMultiManager manager, ViewGroup container, int width, int height,
                              EvvitraBannerViewListener listener) {
        keep(manager, listener);
        getBannerView(container, width, height, listener);
    }

    public void loadBaseRewardVideo(EvvitraMultiManager manager, int width, int height, EvvitraRewardViewListener listener) {
        keep(manager, listener);
        loadRewardVideo(width, height, listener);
    }

    /**
     * Both fields are overwritten on every entry call, and nothing clears them after a request
     * ends.
     */
    private void keep(EvvitraMultiManager manager, Object listener) {
        this.multiManager = manager;
        this.adListener = listener;
    }

    // ---- the kinds, overridden by the adapters that serve them ----

    public void loadSplash(int width, int height, TextView hotAreaView, Class<?> pushClass, boolean isSupportDeepLink,
                           EvvitraSplashViewListener splashListener) {
        // An unsupported splash takes the splash failure path, so at the end of the list the
        // target page can still be opened. It passes hostActivity as the activity.
        getSplashRequestFailedToNextAD(hostActivity, notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    public void getSplash(ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink,
                          EvvitraSplashViewListener splashListener) {
        getSplashRequestFailedToNextAD(hostActivity, notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    public void showSplash(ViewGroup container) {
        // Show-time kinds fail through the show path. At the end of the list this reaches the
        // listener's show-failed callback rather than its request-failed one.
        getShowFailedToNextAD(notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    public void loadSpot(int width, int height, EvvitraSpotViewListener spotListener) {
        notSupported();
    }

    public void getSpot(int width, int height, EvvitraSpotViewListener spotListener) {
        notSupported();
    }

    public void showSpot(EvvitraSpotViewListener spotListener) {
        getShowFailedToNextAD(notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    /**
     * Like the other request-time kinds, this fails through the request path.
     */
    public void loadBannerView(int width, int height, EvvitraSplashViewListener bannerListener) {
        notSupported();
    }

    public void showBannerView(ViewGroup container, EvvitraSplashViewListener bannerListener) {
        getShowFailedToNextAD(notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    public void getBannerView(ViewGroup container, int width, int height, EvvitraBannerViewListener bannerListener) {
        notSupported();
    }

    public void getNative(int width, int height, EvvitraNativeViewListener nativeListener,
                          NativeAdStatusChangeListener statusChangedListener) {
        notSupported();
    }

    public void getNativeSelfRender(int width, int height, EvvitraNativeViewListener nativeListener,
                                    NativeAdStatusChangeListener statusChangedListener) {
        notSupported();
    }

    public void getDraw(int width, int height, int adNum, EvvitraDrawViewListener drawListener) {
        notSupported();
    }

    public void loadContent(EvvitraContentViewListener listener) {
        notSupported();
    }

    public void loadFullScreen(EvvitraFullScreenViewListener fullScreenListener) {
        notSupported();
    }

    public void loadRewardVideo(int width, int height, EvvitraRewardViewListener rewardListener) {
        notSupported();
    }

    /**
     * An adapter that doesn't override this reports that no reward video is ready.
     */
    public boolean isRewardVideoReady() {
        return false;
    }

    public void showRewardVideo() {
        getShowFailedToNextAD(notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    /**
     * The lifecycle hooks do nothing unless an adapter overrides them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Every request-time kind that isn't overridden fails here, keyed by the adapter's class name.
     */
    private void notSupported() {
        getRequestFailedToNextAD(notSupportedKey(), CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED);
    }

    private String notSupportedKey() {
        // getClass returns the runtime subclass, so the key names the concrete adapter, e.g.
        // "EvvitraGdtViewUtils", not this base class.
        return getClass().getSimpleName();
    }

    // ---- failures: the next entry, or the listener at the end of the list ----

    /**
     * A failed request: the manager's next entry, or the listener's request-failed callback when
     * the list is used up (or the adapter was not started by a manager).
     */
    public void getRequestFailedToNextAD(String key, int code, String msg) {
        // While the manager reports that this is not its last request, getAdData hands over to its
        // next entry and the listener hears nothing. Only the failure of the final entry reaches
        // the listener, carrying that adapter's key, code and message.
        if (multiManager == null || multiManager.isLastRequest()) {
            RequestListenerUtil.setRequestListenerError(key, code, msg, adListener);
        } else {
            multiManager.getAdData();
        }
    }

    /**
     * As getRequestFailedToNextAD; at the end of the list the target page then opens when the
     * splash manager asks for that (auto jump).
     */
    public void getSplashRequestFailedToNextAD(Activity activity, String key, int code, String msg) {
        if (multiManager == null || multiManager.isLastRequest()) {
            RequestListenerUtil.setRequestListenerError(key, code, msg, adListener);
            // The jump comes after the listener's failure callback and uses the activity given by
            // the caller, not hostActivity. autoJump, kept by getBaseSplash, goes along as the
            // flag.
            SplashManager.goToTargetClass(activity, targetClass, autoJump);
        } else {
            multiManager.getAdData();
        }
    }

    /**
     * A failed show: the manager's next entry, or the listener's show-failed callback when the
     * list is used up.
     */
    public void getShowFailedToNextAD(String key, int code, String msg) {
        // This test is the negation of the one in the request paths. A manager with entries left
        // takes over, and the return keeps the listener from hearing the failure.
        if (multiManager != null && !multiManager.isLastRequest()) {
            multiManager.getAdData();
            return;
        }
        // The listener's kind picks the show-failed callback, and the first match wins if a
        // listener implements several interfaces. A listener of no show kind, such as a content
        // listener, falls through to its request-failed callback.
        if (adListener instanceof EvvitraSplashViewListener) {
            ((EvvitraSplashViewListener) adListener).onSplashShowFailed(key, code, msg);
            // Only splash opens the target page after a final show failure. It uses hostActivity
            // from getBaseSplash.
            SplashManager.goToTargetClass(hostActivity, targetClass, autoJump);
        } else if (adListener instanceof EvvitraSpotViewListener) {
            ((EvvitraSpotViewListener) adListener).onSpotShowFailed(key, code, msg);
        } else if (adListener instanceof EvvitraBannerViewListener) {
            ((EvvitraBannerViewListener) adListener).onBannerShowFailed(key, code, msg);
        } else if (adListener instanceof EvvitraRewardViewListener) {
            ((EvvitraRewardViewListener) adListener).onRewardVideoPlayFailed(key, code, msg);
        } else if (adListener instanceof EvvitraFullScreenViewListener) {
            ((EvvitraFullScreenViewListener) adListener).onFullScreenVideoShowFailed(key, code, msg);
        } else if (adListener instanceof EvvitraNativeViewListener) {
            ((EvvitraNativeViewListener) adListener).onNativeShowFailed(key, code, msg);
        } else {
            // RequestListenerUtil ignores a null or unknown listener, so this fallback never
            // throws.
            RequestListenerUtil.setRequestListenerError(key, code, msg, adListener);
        }
    }

    /**
     * 开屏关闭后跳转目标页面
     */
    public void next(Activity activity) {
        // Unlike the failure paths, this passes true instead of the kept autoJump flag.
        SplashManager.goToTargetClass(activity, targetClass, true);
    }
}
