/*
 * Stand-in for the Pangle ad SDK's full-screen video ad, not the real SDK: the placeholder over
 * the activity; it reports the show and the video's completion as it shows, a click as a click on
 * the ad's bar, and Close as a skip followed by the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.Placeholder;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
        listener.onAdShow();
        // onVideoComplete fires as soon as the ad shows, while the real SDK reports it only once
        // the video has played through.
        listener.onVideoComplete();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
