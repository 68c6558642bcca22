/*
 * Stand-in for the Oneway ad SDK's splash ad, not the real SDK: the plain placeholder ad
 * (adstub.Placeholder) filling the given container, with a "Close" button.
 */
package mobi.oneway.export;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adstub.Placeholder;

public class OnewaySplashAd {
    private final String placementId;
    private final OnewayAdListener listener;

    /**
     * This stub ignores the activity.
     */
    public OnewaySplashAd(Activity activity, String placementId, OnewayAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Answers onAdReady, or onAdError when the SDK has no app id, on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.ready(Ad.OnewaySdk.appId)) {
                    listener.onAdReady();
                } else {
                    listener.onAdError(2001, "OnewaySdk not initialised with an app id, placement " + placementId);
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
