/*
 * Wraps the OneWay SDK as a splash and interstitial source for the ad manager. Construction keeps
 * the config records and starts the SDK with primaryData's app id. Each ad path then passes the
 * shared readiness check, sends request tracking, builds an SDK ad whose listener handles the
 * rest, and calls load. When the ad is ready it is shown at once. Showing sends response and
 * impression tracking and reports success, clicks send click tracking, and errors hand the request
 * to the next source through the base class, with placementKey tagging this source in every
 * callback.
 */
package cn.evvitra.evvitra_oneway;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.oneway.export.Ad;
import mobi.oneway.export.OnewayAdListener;
import mobi.oneway.export.OnewayInterstitialAd;
import mobi.oneway.export.OnewaySplashAd;

import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;

/**
 * OneWay广告加载：开屏和插屏
 */
public class EvvitraOneWayViewUtils extends EvvitraBaseViewManager {
    private String logTag = EvvitraOneWayViewUtils.class.getName();

    private Activity activity;
    /**
     * Source of the slot id, the app id and the request, response, impression and click tracking
     * lists.
     */
    private MulAdData.DataBean primaryData;
    /**
     * May be null; each tracking call then passes null for its lists.
     */
    private MulAdData.DataBean secondaryData;
    private String slotId;
    private String placementKey;

    private OnewaySplashAd splashAd;
    /**
     * Held so onAdReady can call show on the instance being loaded; it is assigned before load is
     * called.
     */
    private OnewayInterstitialAd interstitialAd;

    /**
     * As in EvvitraKsViewUtils, the SDK is initialised from primaryData's app id only when both
     * the activity and primaryData are present.
     */
    public EvvitraOneWayViewUtils(Activity activity, boolean fromBackup, MulAdData.DataBean primaryData, MulAdData.DataBean secondaryData) {
        this.activity = activity;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        if (primaryData != null && activity != null) {
            slotId = primaryData.getSlotid();
            // Only the application and app id go to the SDK; slotId is kept for the ad objects
            // built later.
            Ad.OnewaySdk.init(activity.getApplication(), primaryData.getAppid());
        }
        // If primaryData or activity was null, slotId is still null here and the key becomes
        // "O_null".
        placementKey = "O_" + slotId;
    }

    @Override
    public void getSplash(final ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        // A not-ready result returns before any tracking or SDK call.
        if (EvvitraMultUtils.isSplashNotReady(primaryData, activity, placementKey, container, splashListener)) {
            return;
        }
        // Sent before load, so a request is tracked whether or not an ad comes back.
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        splashAd = new OnewaySplashAd(activity, slotId, new OnewayAdListener() {
            @Override
            public void onAdReady() {
                // The container is shown only on onAdReady; on an error it keeps its visibility.
                container.setVisibility(View.VISIBLE);
                splashAd.show(container);
            }

            @Override
            public void onAdError(int code, String message) {
                AppUtil.log(logTag, "onAdError " + code + message);
                // Passes the SDK's code and message on; the activity lets the base class start the
                // next splash source.
                getSplashRequestFailedToNextAD(activity, placementKey, code, message);
            }

            @Override
            public void onAdShow() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                if (splashListener != null) {
                    // Success is reported on display rather than on load, with 0, 0 as sizes.
                    splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                    splashListener.onSplashShowSuccess(placementKey);
                }
            }

            @Override
            public void onAdClick() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                if (splashListener != null) {
                    splashListener.onSplashClicked(placementKey);
                }
            }

            @Override
            public void onAdClose() {
                if (splashListener != null) {
                    splashListener.onSplashClosed(placementKey);
                    // next(activity) sits inside the listener check, so it runs only when a
                    // listener was given.
                    next(activity);
                }
            }
        });
        splashAd.load();
    }

    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        if (EvvitraMultUtils.isSpotNotReady(primaryData, activity, placementKey, spotListener)) {
            return;
        }
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        interstitialAd = new OnewayInterstitialAd(activity, slotId, new OnewayAdListener() {
            @Override
            public void onAdReady() {
                // 加载成功即展示
                interstitialAd.show();
            }

            @Override
            public void onAdError(int code, String message) {
                AppUtil.log(logTag, "onAdError " + code + message);
                // Interstitial errors use the variant without an activity.
                getRequestFailedToNextAD(placementKey, code, message);
            }

            @Override
            public void onAdShow() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                if (spotListener != null) {
                    // Interstitial success carries -1 for all three values.
                    spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                    spotListener.onSpotShowSuccess(placementKey);
                }
            }

            @Override
            public void onAdClick() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                if (spotListener != null) {
                    spotListener.onSpotClicked(placementKey);
                }
            }

            @Override
            public void onAdClose() {
                // Closing the interstitial only notifies the listener; the chain is not advanced.
                if (spotListener != null) {
                    spotListener.onSpotClosed(placementKey);
                }
            }
        });
        interstitialAd.load();
    }
}
