/*
 * Stand-in for the Pangle ad SDK's rewarded video ad, not the real SDK: the placeholder over the
 * activity; it reports the show, the video's completion and the reward as it shows, a click as a
 * click on the ad's bar, and Close as the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.Placeholder;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        listener.onAdShow();
        listener.onVideoComplete();
        // The reward is confirmed as the ad shows, with nothing watched, while the real SDK
        // confirms it only after the video has played.
        listener.onRewardVerify();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify();
    }
}
