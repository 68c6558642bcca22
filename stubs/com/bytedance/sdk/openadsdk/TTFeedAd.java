/*
 * Stand-in for the Pangle ad SDK's native (self-rendered) feed ad, not the real SDK: plain texts
 * in place of the ad's material and image URLs. The app draws the ad in its own views;
 * registering them reports a show, and a click on them reports a click.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTFeedAd {

    TTFeedAd() {
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDescription() {
        return "Placeholder description";
    }

    public String getIconUrl() {
        return "ad icon";
    }

    public String getImageUrl() {
        return "ad image";
    }

    /** Null entries of clickViews are skipped. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        };
        container.setOnClickListener(click);
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();
    }
}
