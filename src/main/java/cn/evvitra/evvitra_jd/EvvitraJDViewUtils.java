/*
 * Wraps the JD ad SDK as one source in the ad manager's chain, able to show a splash or an
 * interstitial. The constructor keeps the two config records and starts the SDK. getSplash and
 * getSpot then follow the same path: a shared readiness check, request tracking, a new SDK ad
 * object whose listener drives everything else, and loadAd. When an ad loads it is shown at once.
 * Showing sends response and impression tracking and reports success, a click sends click
 * tracking, and a load failure passes control to the next source through the base class, with
 * placementKey naming this source in every callback.
 */
package cn.evvitra.evvitra_jd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.ad.sdk.JadAdListener;
import com.jd.ad.sdk.JadInterstitialAd;
import com.jd.ad.sdk.JadSplashAd;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;

/**
 * 京东广告加载：开屏和插屏
 */
public class EvvitraJDViewUtils extends EvvitraBaseViewManager {
    private String logTag = EvvitraJDViewUtils.class.getName();

    private Activity activity;
    /**
     * Supplies the slot id, the SDK app id and all tracking lists; the ad paths read it only after
     * the readiness check.
     */
    private MulAdData.DataBean primaryData;
    /**
     * Optional; every tracking call checks it for null and passes null in place of its lists.
     */
    private MulAdData.DataBean secondaryData;
    private String slotId;
    private String placementKey;

    /**
     * Kept in a field so the listener can show the same instance it loaded; it is assigned before
     * loadAd, so the callback never sees it unset.
     */
    private JadSplashAd splashAd;
    private JadInterstitialAd interstitialAd;

    /**
     * As in EvvitraKsViewUtils, the SDK is initialised from primaryData's app id only when both
     * the activity and primaryData are present.
     */
    public EvvitraJDViewUtils(Activity activity, boolean fromBackup, MulAdData.DataBean primaryData, MulAdData.DataBean secondaryData) {
        this.activity = activity;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        if (primaryData != null && activity != null) {
            slotId = primaryData.getSlotid();
            JadYunSdk.init(activity.getApplication(), new JadYunSdkConfig.Builder()
                    .setAppId(primaryData.getAppid())
                    .setEnableLog(EvvitraBaseADManager.isSDKDebug())
                    .build());
        }
        // Built even when slotId was never set, so a missing primaryData or activity gives
        // "J_null"; with slot id 123 it is "J_123".
        placementKey = "J_" + slotId;
    }

    @Override
    public void getSplash(final ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        // When the shared check says not ready, nothing is requested and no tracking is sent.
        if (EvvitraMultUtils.isSplashNotReady(primaryData, activity, placementKey, container, splashListener)) {
            return;
        }
        // Request tracking goes out before the load, so it counts even when the load then fails;
        // the leading null means no touch event is attached.
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        splashAd = new JadSplashAd(activity, slotId, new JadAdListener() {
            @Override
            public void onAdLoaded() {
                // The container is made visible only once an ad has arrived, so a failed load
                // leaves it as it was.
                container.setVisibility(View.VISIBLE);
                splashAd.showAd(container);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                AppUtil.log(logTag, "onAdLoadFailed " + code + message);
                // Splash failures use the variant that takes the activity, so the base class can
                // move on to the next splash source.
                getSplashRequestFailedToNextAD(activity, placementKey, code, message);
            }

            @Override
            public void onAdShown() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                if (splashListener != null) {
                    // Request success is reported only at show time, with zero sizes, and is
                    // followed at once by show success.
                    splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                    splashListener.onSplashShowSuccess(placementKey);
                }
            }

            @Override
            public void onAdClicked() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                if (splashListener != null) {
                    splashListener.onSplashClicked(placementKey);
                }
            }

            @Override
            public void onAdClosed() {
                if (splashListener != null) {
                    splashListener.onSplashClosed(placementKey);
                    // The chain advances after a splash closes only inside the listener check, so
                    // with no listener it is not advanced here.
                    next(activity);
                }
            }
        });
        splashAd.loadAd();
    }

    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        if (EvvitraMultUtils.isSpotNotReady(primaryData, activity, placementKey, spotListener)) {
            return;
        }
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        interstitialAd = new JadInterstitialAd(activity, slotId, new JadAdListener() {
            @Override
            public void onAdLoaded() {
                // 加载成功即展示
                interstitialAd.showAd();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                AppUtil.log(logTag, "onAdLoadFailed " + code + message);
                // Interstitial failures use the variant without an activity.
                getRequestFailedToNextAD(placementKey, code, message);
            }

            @Override
            public void onAdShown() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                if (spotListener != null) {
                    // The interstitial variant reports -1 for all three values instead of sizes.
                    spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                    spotListener.onSpotShowSuccess(placementKey);
                }
            }

            @Override
            public void onAdClicked() {
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                if (spotListener != null) {
                    spotListener.onSpotClicked(placementKey);
                }
            }

            @Override
            public void onAdClosed() {
                if (spotListener != null) {
                    // Unlike the splash, closing an interstitial only notifies the listener and
                    // does not call next.
                    spotListener.onSpotClosed(placementKey);
                }
            }
        });
        interstitialAd.loadAd();
    }
}
