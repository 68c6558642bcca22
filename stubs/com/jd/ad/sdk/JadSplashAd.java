/*
 * Stand-in for the JD (JadYun) ad SDK's splash ad, not the real SDK: the plain placeholder ad
 * (adstub.Placeholder) filling the given container, with a "Close" button.
 */
package com.jd.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adstub.Placeholder;

public class JadSplashAd {
    private final String slotId;
    private final JadAdListener listener;

    public JadSplashAd(Activity activity, String slotId, JadAdListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Answers onAdLoaded, or onAdLoadFailed when the SDK has no app id, on the main thread. */
    public void loadAd() {
        // No request is made; the answer arrives on a later main-looper turn, while the real SDK
        // answers after fetching an ad over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.ready(JadYunSdk.appId)) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFailed(40001, "JadYunSdk not initialised with an app id, slot " + slotId);
                }
            }
        });
    }

    /** Shows the ad in the container; Close removes it and reports onAdClosed. */
    public void showAd(final ViewGroup container) {
        Placeholder.showIn(container, new Runnable() {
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
        listener.onAdShown();
    }
}
