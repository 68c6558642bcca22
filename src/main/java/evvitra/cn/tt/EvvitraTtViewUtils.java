/*
 * Loads and shows Pangle ads for one mediation entry through a single TTAdNative created in the
 * constructor. Each kind follows the same path: send request tracking, load with an AdSlot, and on
 * error hand the placement on to the base manager's failover. On success it wires the SDK's
 * interaction callbacks to the caller's listener and to the entry's response, impression and click
 * tracking. Most callbacks use placementKey. Full-screen video uses slotId. Banner and rewarded
 * video keep their loaded ad in fields, so onDestroy and showRewardVideo depend on the load having
 * finished first.
 */
package evvitra.cn.tt;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.javabean.MonitorEvent;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.javabean.NativeFeeds;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.inter.vlionnative.NativeSelfRenderExposuredCallback;

/**
 * 穿山甲广告加载: splash, spot (shown as a full-screen video), native self-render, full-screen
 * video, banner and rewarded video. The managers give it no secondary entry, so only the entry's
 * own tracking is sent.
 */
public class EvvitraTtViewUtils extends EvvitraBaseViewManager {
    private String logTag = EvvitraTtViewUtils.class.getName();

    private Activity activity;
    private MulAdData.DataBean data;
    /**
     * Stays null when the constructor gets no activity or no entry. In that case adNative also
     * stays null.
     */
    private String slotId;
    /** "T_" + slotId; the full-screen video callbacks use slotId itself, as Ks does. */
    private String placementKey;
    /**
     * Created only after init has passed this entry's app id, so the native loader is built
     * against a configured SDK.
     */
    private TTAdNative adNative;

    /** 横竖屏（1竖屏 2横屏） */
    private int orientation = 1;

    /**
     * Kept only so that onDestroy can release the express banner. A second getBannerView
     * overwrites the reference.
     */
    private TTNativeExpressAd bannerAd;
    /** The loaded rewarded video, until it is shown. */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Listener from the latest loadRewardVideo. showRewardVideo copies it when it starts playing.
     */
    private EvvitraRewardViewListener rewardListener;

    /** 触摸事件监测 */
    private MonitorEvent monitorEvent = new MonitorEvent();
    /** 曝光是否已上报 */
    private boolean impressionReported = false;

    /**
     * Initialises Pangle through EvvitraTTManager with the entry's app id, when both the activity
     * and the entry are present.
     */
    public EvvitraTtViewUtils(Activity context, MulAdData.DataBean data) {
        this.activity = context;
        this.data = data;
        // Without an activity or an entry, the SDK is not set up and adNative is not created.
        if (data != null && context != null) {
            slotId = data.getSlotid();
            // Runs for every new loader, so the SDK is set up again with this entry's app id each
            // time.
            EvvitraTTManager.getInstance().init(context.getApplication(), data.getAppid());
            adNative = TTAdSdk.createAdNative();
        }
        // Built outside the guard so it is never null. For slot "123" it is "T_123", and with no
        // entry it is "T_null".
        placementKey = "T_" + slotId;
    }

    /**
     * 设置横竖屏（1竖屏 2横屏），默认竖屏
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Every kind except loadFullScreen builds its slot here, with the requested size and the
     * current orientation. For that reason setOrientation must be called before a load to affect
     * it.
     */
    private AdSlot adSlot(int width, int height) {
        return new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(width, height)
                .setOrientation(orientation).build();
    }

    /** Response and impression tracking, sent when the ad shows. */
    private void submitShown() {
        // Response tracking is sent at show time, not at load, for every kind that uses this.
        // Native sends response tracking on load instead.
        EvvitraMultUtils.submitMulADBehavior(null, data.getResp_tracking());
        EvvitraMultUtils.submitMulADBehavior(null, data.getImp_tracking());
    }

    @Override
    public void getSplash(final ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        // When the helper reports the splash as not ready, nothing is loaded and no request
        // tracking is sent.
        if (EvvitraMultUtils.isSplashNotReady(data, activity, placementKey, container, splashListener)) {
            return;
        }
        // Sent before the SDK load, so a load that fails still counts as a request.
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        adNative.loadSplashAd(adSlot(width, height), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "splash onError " + code + msg);
                // Splash failures go through the variant that takes the activity. All other kinds
                // use getRequestFailedToNextAD.
                getSplashRequestFailedToNextAD(activity, placementKey, code, msg);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        submitShown();
                        if (splashListener != null) {
                            // Request success is reported only once the ad is showing, with a size
                            // of 0 by 0, just before show success.
                            splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                            splashListener.onSplashShowSuccess(placementKey);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        EvvitraMultUtils.submitMulADBehavior(null, data.getClk_tracking());
                        if (splashListener != null) {
                            splashListener.onSplashClicked(placementKey);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip is reported as a close. next(activity) then lets the base manager
                        // move on past the splash.
                        if (splashListener != null) {
                            splashListener.onSplashClosed(placementKey);
                        }
                        next(activity);
                    }
                });
                // The container is made visible only after a successful load. A failed load leaves
                // it as the caller set it.
                container.setVisibility(View.VISIBLE);
                ad.showIn(container);
            }
        });
    }

    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        if (EvvitraMultUtils.isSpotNotReady(data, activity, placementKey, spotListener)) {
            return;
        }
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        // The spot is served as a full-screen video and is shown as soon as it loads, so there is
        // no separate show step.
        adNative.loadFullScreenVideoAd(adSlot(width, height), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "spot onError " + code + msg);
                getRequestFailedToNextAD(placementKey, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        submitShown();
                        if (spotListener != null) {
                            spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                            spotListener.onSpotShowSuccess(placementKey);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        EvvitraMultUtils.submitMulADBehavior(null, data.getClk_tracking());
                        if (spotListener != null) {
                            spotListener.onSpotClicked(placementKey);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (spotListener != null) {
                            spotListener.onSpotClosed(placementKey);
                        }
                    }

                    // Video completion and skip are not passed on to the spot listener.
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * Unlike splash and spot, no readiness check runs first. Request tracking and the load start
     * at once.
     */
    @Override
    public void getNativeSelfRender(int width, int height, final EvvitraNativeViewListener nativeListener, NativeAdStatusChangeListener statusChangedListener) {
        // Cleared before the load so that the new ad can report its impression once.
        impressionReported = false;
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        adNative.loadFeedAd(adSlot(width, height), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "native onError " + code + msg);
                getRequestFailedToNextAD(placementKey, code, msg);
            }

            @Override
            public void onFeedAdLoad(final TTFeedAd ad) {
                // Response tracking is sent at load here, because the caller renders a native ad
                // itself at a later time.
                EvvitraMultUtils.submitMulADBehavior(null, data.getResp_tracking());
                // Only title, description, icon URL and image URL are copied out. The caller draws
                // them into its own views.
                NativeFeedsData feedsData = new NativeFeedsData();
                NativeFeeds feeds = new NativeFeeds();
                feeds.setTitle(ad.getTitle());
                feeds.setDesc(ad.getDescription());
                feedsData.setNativead(feeds);
                feedsData.setIcon(ad.getIconUrl());
                feedsData.setImgurl(ad.getImageUrl());
                // The caller invokes this after drawing its views. Only then are the views
                // registered with the SDK, so clicks and shows are seen only after that call.
                feedsData.setNativeSelfRenderExposuredCallback(new NativeSelfRenderExposuredCallback() {
                    @Override
                    public void onNativeExposured(ViewGroup clickView, View logoView) {
                        // When the helper rejects the entry or either view, nothing is registered
                        // and the ad never reports a show or a click.
                        if (EvvitraMultUtils.isNativeResourceNotReady(data, clickView, logoView, placementKey, nativeListener)) {
                            return;
                        }
                        // Touches are recorded for the click tracking's coordinates; the event is
                        // left to the ad's own click handling.
                        clickView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                monitorEvent.onTouch(event);
                                return false;
                            }
                        });
                        // Only logoView is passed as a click view. clickView is the container the
                        // SDK watches for the show.
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(logoView);
                        ad.registerViewForInteraction(clickView, clickViews, new TTFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                // Native click tracking carries monitorEvent with the recorded
                                // touches. All the other kinds send null.
                                EvvitraMultUtils.submitMulADBehavior(monitorEvent, data.getClk_tracking());
                                if (nativeListener != null) {
                                    nativeListener.onNativeClicked(placementKey);
                                }
                            }

                            @Override
                            public void onAdShow() {
                                // Show success is passed on for every onAdShow. Impression
                                // tracking is sent once per load, and exposure follows it each
                                // time.
                                if (nativeListener != null) {
                                    nativeListener.onNativeShowSuccess(placementKey);
                                }
                                if (!impressionReported) {
                                    EvvitraMultUtils.submitMulADBehavior(null, data.getImp_tracking());
                                    impressionReported = true;
                                }
                                if (nativeListener != null) {
                                    nativeListener.onNativeExposure(placementKey);
                                }
                            }
                        });
                    }
                });
                // Sent after the exposure callback is set, so the caller can call
                // onNativeExposured from inside onNativeRequestSuccess.
                if (nativeListener != null) {
                    nativeListener.onNativeRequestSuccess(placementKey, feedsData);
                }
            }
        });
    }

    /**
     * Loads and shows at once. Callbacks are keyed by slotId, as Ks does; a load error is a
     * request failure handed on to the next entry.
     */
    @Override
    public void loadFullScreen(final EvvitraFullScreenViewListener fullScreenListener) {
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        // Built without an image size, unlike adSlot. Only the code id and orientation are set.
        AdSlot slot = new AdSlot.Builder().setCodeId(slotId).setOrientation(orientation).build();
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "full screen onError " + code + msg);
                getRequestFailedToNextAD(slotId, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        submitShown();
                        // fullScreenListener is called without a null check, so a caller must
                        // always pass one.
                        fullScreenListener.onAdShow(slotId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        EvvitraMultUtils.submitMulADBehavior(null, data.getClk_tracking());
                        fullScreenListener.onAdVideoBarClick(slotId);
                    }

                    @Override
                    public void onAdClose() {
                        fullScreenListener.onAdClose(slotId);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Unlike the spot path, completion and skip both reach the listener.
                        fullScreenListener.onVideoComplete(slotId);
                    }

                    @Override
                    public void onSkippedVideo() {
                        fullScreenListener.onSkippedVideo(slotId);
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    @Override
    public void getBannerView(final ViewGroup container, final int width, final int height, final EvvitraBannerViewListener bannerListener) {
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        adNative.loadBannerExpressAd(adSlot(width, height), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "banner onError " + code + msg);
                getRequestFailedToNextAD(placementKey, code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                // Stored before showing so that onDestroy can release this banner.
                bannerAd = ad;
                if (bannerListener != null) {
                    // Reported at load with the size the caller asked for. Show success comes
                    // later, from onAdShow.
                    bannerListener.onBannerRequestSuccess(placementKey, width, height);
                }
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        submitShown();
                        if (bannerListener != null) {
                            bannerListener.onBannerShowSuccess(placementKey);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        EvvitraMultUtils.submitMulADBehavior(null, data.getClk_tracking());
                        if (bannerListener != null) {
                            bannerListener.onBannerClicked(placementKey);
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        if (bannerListener != null) {
                            bannerListener.onBannerClose(placementKey);
                        }
                    }
                });
                // The express view goes into the container as soon as it loads.
                ad.showIn(container);
            }
        });
    }

    /**
     * Loads only; onRewardVideoCached tells that showRewardVideo can play it.
     */
    @Override
    public void loadRewardVideo(int width, int height, final EvvitraRewardViewListener listener) {
        // Stored before the load so that showRewardVideo sends this load's events to this
        // listener.
        rewardListener = listener;
        EvvitraMultUtils.submitMulADBehavior(null, data.getReq_tracking());
        adNative.loadRewardVideoAd(adSlot(width, height), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                AppUtil.log(logTag, "reward video onError " + code + msg);
                getRequestFailedToNextAD(placementKey, code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Held until it is shown. A second load before a show replaces it.
                rewardVideoAd = ad;
                if (listener != null) {
                    listener.onRewardVideoCached(placementKey);
                }
            }
        });
    }

    @Override
    public boolean isRewardVideoReady() {
        // True from a successful load until showRewardVideo takes the ad. A failed later load
        // leaves an earlier ad in place.
        return rewardVideoAd != null;
    }

    /**
     * Plays the loaded video once; without one it does nothing (VideoManager checks
     * isRewardVideoReady first).
     */
    @Override
    public void showRewardVideo() {
        if (rewardVideoAd == null) {
            return;
        }
        // The field is cleared before showing, so each loaded video plays only once and
        // isRewardVideoReady turns false at once.
        TTRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        // Copied so that a loadRewardVideo made during playback does not redirect this show's
        // events.
        final EvvitraRewardViewListener listener = rewardListener;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Response and impression tracking go out when playback starts, not when the video
                // is cached.
                submitShown();
                if (listener != null) {
                    listener.onRewardVideoPlayStart(placementKey);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                EvvitraMultUtils.submitMulADBehavior(null, data.getClk_tracking());
                if (listener != null) {
                    listener.onRewardVideoClicked(placementKey);
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onRewardVideoClosed(placementKey);
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onRewardVideoFinish(placementKey);
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    listener.onRewardVideoVerify(placementKey);
                }
            }
        });
        ad.showRewardVideoAd(activity);
    }

    /**
     * Removes the banner from its container; the other kinds leave nothing behind that the
     * manager does not clear itself.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            // Cleared so that a second onDestroy does nothing.
            bannerAd = null;
        }
    }
}
