/*
 * Stand-in for the GDT (Tencent Ads) SDK's splash ad, not the real SDK: the full-screen
 * placeholder in the given container, with a "Close" button.
 */
package com.qq.e.ads;

import android.view.ViewGroup;

import adstub.Placeholder;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers at once: onADLoaded, or onNoAD when GDTAdSdk has no app id. */
    public void loadAd() {
        if (!GDTAdSdk.isReady()) {
            listener.onNoAD(GDTAdSdk.NO_APP_ID, GDTAdSdk.noAppId(posId));
            return;
        }
        listener.onADLoaded();
    }

    /** Fills the container and reports the show; a click reports a click, Close removes it and reports the dismissal. */
    public void showIn(final ViewGroup container) {
        Placeholder.showIn(container, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
        listener.onADShow();
    }

    public interface SplashADListener {
        void onADLoaded();

        void onNoAD(int code, String msg);

        void onADShow();

        void onADClicked();

        void onADDismissed();
    }
}
