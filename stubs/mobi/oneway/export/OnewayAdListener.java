/*
 * Stand-in for the Oneway ad SDK's ad callbacks, not the real SDK. Shared by its splash and
 * interstitial ads.
 */
package mobi.oneway.export;

public interface OnewayAdListener {
    void onAdReady();

    void onAdError(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
