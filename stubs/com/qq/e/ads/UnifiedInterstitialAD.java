/*
 * Stand-in for the GDT (Tencent Ads) SDK's interstitial ad, not the real SDK: the placeholder
 * over the activity, with a "Close" button.
 */
package com.qq.e.ads;

import android.app.Activity;

import adstub.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers at once: onADReceive, or onNoAD when GDTAdSdk has no app id. */
    public void loadAD() {
        if (!GDTAdSdk.isReady()) {
            listener.onNoAD(GDTAdSdk.NO_APP_ID, GDTAdSdk.noAppId(posId));
            return;
        }
        listener.onADReceive();
    }

    /** Shows the ad over the activity and reports the show; a click reports a click, Close a close. */
    public void show() {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
        listener.onADShow();
    }

    public interface UnifiedInterstitialADListener {
        void onADReceive();

        void onNoAD(int code, String msg);

        void onADShow();

        void onADClicked();

        void onADClosed();
    }
}
