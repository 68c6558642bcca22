/*
 * Stand-in for the Pangle ad SDK's express (SDK-drawn) banner ad, not the real SDK: the
 * placeholder in the given container, with a "Close" button.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import adstub.Placeholder;

public class TTNativeExpressAd {
    private ExpressAdInteractionListener listener;
    private View shown;

    TTNativeExpressAd() {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Adds the ad to the container and reports the show; a click reports a click, Close removes it and reports a dismissal. */
    public void showIn(ViewGroup container) {
        shown = Placeholder.fullScreen(container.getContext(), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                destroy();
                listener.onAdDismiss();
            }
        });
        container.addView(shown, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }

    /** Removes the shown ad from its container. */
    public void destroy() {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();
    }
}
