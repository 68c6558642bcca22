/*
 * Callbacks for an interstitial ad's request, display, click and close. Request success adds the
 * protocol, data type and activity type codes.
 */
package evvitra.cn.inter.spot;

/**
 * 插屏广告监听
 */
public interface EvvitraSpotViewListener {
    void onSpotRequestSuccess(String adId, int protocol, int dataType, int activityType);

    void onSpotRequestFailed(String adId, int code, String msg);

    void onSpotShowSuccess(String adId);

    void onSpotShowFailed(String adId, int code, String msg);

    void onSpotClicked(String adId);

    void onSpotClosed(String adId);
}
