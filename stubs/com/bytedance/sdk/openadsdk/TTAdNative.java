/*
 * Stand-in for the Pangle ad SDK's loader, not the real SDK: a load answers at once with one
 * placeholder ad when TTAdSdk was initialised with a non-empty app id, else with an error.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    private static final int NO_APP_ID = 40000;

    TTAdNative() {
    }

    private static String noAppId(AdSlot slot) {
        return "Pangle stand-in: no app id (code id " + slot.codeId + ")";
    }

    /**
     * The listener is called synchronously, before this method returns, while the real SDK answers
     * later, after fetching an ad over the network.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        if (!TTAdSdk.isReady()) {
            listener.onError(NO_APP_ID, noAppId(slot));
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd());
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!TTAdSdk.isReady()) {
            listener.onError(NO_APP_ID, noAppId(slot));
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (!TTAdSdk.isReady()) {
            listener.onError(NO_APP_ID, noAppId(slot));
            return;
        }
        listener.onFeedAdLoad(new TTFeedAd());
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (!TTAdSdk.isReady()) {
            listener.onError(NO_APP_ID, noAppId(slot));
            return;
        }
        listener.onNativeExpressAdLoad(new TTNativeExpressAd());
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!TTAdSdk.isReady()) {
            listener.onError(NO_APP_ID, noAppId(slot));
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(TTFeedAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
