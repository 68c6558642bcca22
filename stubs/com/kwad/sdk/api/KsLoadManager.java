/*
 * Stand-in for the Kuaishou ad SDK's loader, not the real SDK: a load answers at once with one
 * placeholder ad when KsAdSDK was initialised with a non-empty app id, else with an error (a
 * content page: null). A list load for slot 0, a slot that has no ad, answers an empty list.
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    private static final int NO_APP_ID = 1;
    private static final String NO_APP_ID_MSG = "Kuaishou stand-in: no app id";

    /**
     * Every load in this stub calls its listener on the caller's thread before it returns, while
     * the real SDK answers only after its network request completes.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onRequestResult(1);
        listener.onSplashScreenAdLoad(new KsSplashScreenAd());
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onRequestResult(1);
        listener.onInterstitialAdLoad(ads(scene, new KsInterstitialAd()));
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onFeedAdLoad(ads(scene, new KsFeedAd()));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onNativeAdLoad(ads(scene, new KsNativeAd()));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onDrawAdLoad(ads(scene, new KsDrawAd()));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (!KsAdSDK.isReady()) {
            listener.onError(NO_APP_ID, NO_APP_ID_MSG);
            return;
        }
        listener.onRequestResult(1);
        listener.onFullScreenVideoAdLoad(ads(scene, new KsFullScreenVideoAd()));
    }

    /** The one ad, or none for slot 0. */
    private static <T> List<T> ads(KsScene scene, T ad) {
        return scene.posId == 0 ? Collections.<T>emptyList() : Collections.singletonList(ad);
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return KsAdSDK.isReady() ? new KsContentPage() : null;
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }
}
