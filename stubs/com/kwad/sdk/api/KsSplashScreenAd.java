/*
 * Stand-in for the Kuaishou ad SDK's splash ad, not the real SDK: its fragment shows the
 * full-screen placeholder with a "Close" button. The show starts when the fragment's view is made;
 * a click reports a click, Close reports a skip.
 */
package com.kwad.sdk.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adstub.Placeholder;

public class KsSplashScreenAd {

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    /** Public and static because the fragment manager accepts no other fragment class. */
    public static class SplashFragment extends Fragment {
        private SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = Placeholder.fullScreen(inflater.getContext(), new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onSkippedAd();
                }
            });
            // This stub never calls onAdShowEnd or onAdShowError, so the splash ends only through
            // Close, which reports onSkippedAd.
            listener.onAdShowStart();
            return view;
        }
    }
}
