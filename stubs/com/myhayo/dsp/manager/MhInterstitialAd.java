/*
 * Stand-in for the Huoyan (myhayo) ad SDK's interstitial ad, not the real SDK: the plain
 * placeholder ad (adstub.Placeholder) over the activity, with a "Close" button.
 */
package com.myhayo.dsp.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adstub.Placeholder;

public class MhInterstitialAd {
    private final Activity activity;
    private final String slotId;
    private final MhAdListener listener;

    public MhInterstitialAd(Activity activity, String slotId, MhAdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Answers onAdLoaded, or onAdFailed when the SDK has no app id, on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.ready(MhAdManagerHolder.appId)) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed(1001, "MhAdManagerHolder not initialised with an app id, slot " + slotId);
                }
            }
        });
    }

    /** Shows the ad over the activity; Close removes it and reports onAdClose. */
    public void show() {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        listener.onAdShow();
    }
}
