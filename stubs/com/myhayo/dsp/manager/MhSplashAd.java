/*
 * Stand-in for the Huoyan (myhayo) ad SDK's splash ad, not the real SDK: the plain placeholder ad
 * (adstub.Placeholder) filling the given container, with a "Close" button.
 */
package com.myhayo.dsp.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adstub.Placeholder;

public class MhSplashAd {
    private final String slotId;
    private final MhAdListener listener;

    /**
     * This stub ignores the activity.
     */
    public MhSplashAd(Activity activity, String slotId, MhAdListener listener) {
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

    /** Shows the ad in the container; Close removes it and reports onAdClose. */
    public void show(final ViewGroup container) {
        Placeholder.showIn(container, new Runnable() {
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
