/*
 * Stand-in for the Kuaishou ad SDK's content page, not the real SDK: its fragment shows the
 * full-screen placeholder with a "Close" button that removes the page.
 */
package com.kwad.sdk.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adstub.Placeholder;

public class KsContentPage {

    public Fragment getFragment() {
        return new PageFragment();
    }

    /** Public and static because the fragment manager accepts no other fragment class. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return Placeholder.fullScreen(inflater.getContext(), null, new Runnable() {
                @Override
                public void run() {
                    getFragmentManager().beginTransaction().remove(PageFragment.this).commitAllowingStateLoss();
                }
            });
        }
    }
}
