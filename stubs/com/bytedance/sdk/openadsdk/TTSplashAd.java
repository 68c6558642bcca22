/*
 * Stand-in for the Pangle ad SDK's splash ad, not the real SDK: the full-screen placeholder in
 * the given container, with a "Close" button that is the splash's skip.
 */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import adstub.Placeholder;

public class TTSplashAd {
    private AdInteractionListener listener;

    TTSplashAd() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Fills the container and reports the show; a click reports a click, Close removes it and reports a skip. */
    public void showIn(final ViewGroup container) {
        Placeholder.showIn(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdSkip();
            }
        });
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();
    }
}
