/*
 * Callbacks for a full-screen video ad: request and show failures, a separate error callback, then
 * the display, the bar click, the close, completion and the skip, each keyed by ad id.
 */
package evvitra.cn.inter.video;

/**
 * 全屏视频广告监听
 */
public interface EvvitraFullScreenViewListener {
    void onFullScreenVideoRequestFailed(String adId, int code, String msg);

    void onFullScreenVideoShowFailed(String adId, int code, String msg);

    void onFullScreenVideoError(String adId, int code, String msg);

    void onAdShow(String adId);

    void onAdVideoBarClick(String adId);

    void onAdClose(String adId);

    void onVideoComplete(String adId);

    void onSkippedVideo(String adId);
}
