/*
 * Stand-in for the JD (JadYun) ad SDK's ad callbacks, not the real SDK. Shared by its splash and
 * interstitial ads.
 */
package com.jd.ad.sdk;

public interface JadAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int code, String message);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
