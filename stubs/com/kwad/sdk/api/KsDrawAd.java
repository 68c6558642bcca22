/*
 * Stand-in for the Kuaishou ad SDK's draw (vertical video) ad, not the real SDK: its view is the
 * inline placeholder; it reports a show when the view is attached to a window and a click when
 * tapped.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstub.Placeholder;

public class KsDrawAd {
    private AdInteractionListener listener;
    private View drawView;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The same view on every call. */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = Placeholder.adView(context, new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            });
            drawView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return drawView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
