/*
 * Stand-in for the Huoyan (myhayo) ad SDK's ad callbacks, not the real SDK. Shared by its splash
 * and interstitial ads.
 */
package com.myhayo.dsp.manager;

public interface MhAdListener {
    void onAdLoaded();

    void onAdFailed(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
