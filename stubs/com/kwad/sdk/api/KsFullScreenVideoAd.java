/*
 * Stand-in for the Kuaishou ad SDK's full-screen video ad, not the real SDK: shown as the
 * placeholder over the activity, reporting play start and end as it shows; a click reports a
 * click, Close reports the page's dismissal.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstub.Placeholder;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        Placeholder.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onPageDismiss();
            }
        });
        listener.onVideoPlayStart();
        // Play end follows play start at once in this stub; onSkippedVideo and onVideoPlayError
        // are never called.
        listener.onVideoPlayEnd();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
