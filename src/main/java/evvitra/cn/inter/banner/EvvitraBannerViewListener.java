/*
 * Callbacks a banner load reports to the app: the request outcome with the ad's size, the display
 * outcome, the click and the close, each keyed by the ad id.
 */
package evvitra.cn.inter.banner;

/**
 * 横幅广告监听
 */
public interface EvvitraBannerViewListener {
    void onBannerRequestSuccess(String adId, int width, int height);

    void onBannerRequestFailed(String adId, int code, String msg);

    void onBannerShowSuccess(String adId);

    void onBannerShowFailed(String adId, int code, String msg);

    void onBannerClicked(String adId);

    void onBannerClose(String adId);
}
