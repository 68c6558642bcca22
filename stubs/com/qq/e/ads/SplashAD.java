/*
 * Stand-in for the GDT (Tencent Ads) SDK's splash ad, not the real SDK: the full-screen
 * placeholder in the given container, with a "Close" button.
 */
package com.qq.e.ads;

import android.view.View;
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
        final View[] shown = new View[1];
        shown[0] = Placeholder.fullScreen(container.getContext(), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                container.removeView(shown[0]);
                listener.onADDismissed();
            }
        });
        container.addView(shown[0], new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
