/*
 * Turns a single failure into the request-failed callback of whichever listener interface the
 * object implements. This lets the base manager, the ready checks and the adapters keep listeners
 * as Object and report failures without knowing their kind.
 */
package evvitra.cn.base.utils;

import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.content.EvvitraContentViewListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;

public class RequestListenerUtil {

    /**
     * Reports a failed request through the request-failed callback of whatever listener kind it
     * gets; a null listener gets nothing.
     */
    public static void setRequestListenerError(String adId, int code, String msg, Object listener) {
        // The instanceof checks run in a fixed order and the first match wins. A listener
        // implementing several interfaces therefore hears only one callback, splash before spot.
        // An object of none of these kinds gets no callback and causes no error.
        if (listener instanceof EvvitraSplashViewListener) {
            ((EvvitraSplashViewListener) listener).onSplashRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraSpotViewListener) {
            ((EvvitraSpotViewListener) listener).onSpotRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraBannerViewListener) {
            ((EvvitraBannerViewListener) listener).onBannerRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraRewardViewListener) {
            ((EvvitraRewardViewListener) listener).onRewardVideoRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraFullScreenViewListener) {
            ((EvvitraFullScreenViewListener) listener).onFullScreenVideoRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraNativeViewListener) {
            ((EvvitraNativeViewListener) listener).onNativeRequestFailed(adId, code, msg);
        } else if (listener instanceof EvvitraContentViewListener) {
            ((EvvitraContentViewListener) listener).onContentRequestFailed(adId, code, msg);
        }
    }
}
