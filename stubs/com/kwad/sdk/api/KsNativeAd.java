/*
 * Stand-in for the Kuaishou ad SDK's native (self-rendered) ad, not the real SDK: plain texts in
 * place of the ad's material, no icon. The app draws the ad in its own views; registering them
 * reports a show, and a click on them reports a click.
 */
package com.kwad.sdk.api;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {

    public String getAdDescription() {
        return "Placeholder ad";
    }

    public String getAppName() {
        return "Placeholder app";
    }

    public String getAppIconUrl() {
        return "";
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("ad image"));
    }

    /** Null entries of clickViews are skipped. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, KsNativeAd.this);
            }
        };
        container.setOnClickListener(click);
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // This stub reports the show as soon as the views are registered, and it never calls
        // handleDownloadDialog.
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
