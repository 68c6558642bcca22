/*
 * Stand-in for the Kuaishou ad SDK's feed ad, not the real SDK: its view is the inline
 * placeholder; it reports a show when the view is attached to a window and a click when tapped.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstub.Placeholder;

/**
 * In this stub onDislikeClicked is never called, and onAdShow is reported again each time the view
 * is attached to a window.
 */
public class KsFeedAd {
    private AdInteractionListener listener;
    private View feedView;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = Placeholder.adView(context, new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            });
            feedView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return feedView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
