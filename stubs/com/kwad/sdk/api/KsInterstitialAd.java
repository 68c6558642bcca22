/*
 * Stand-in for the Kuaishou ad SDK's interstitial ad, not the real SDK: shown as the placeholder
 * over the activity; a click reports a click, Close reports a close.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstub.Placeholder;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
        // In this stub Close reports only onAdClosed; onPageDismiss, onSkippedAd and the video
        // callbacks are never called.
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
