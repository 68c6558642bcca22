/*
 * Callbacks for a rewarded video: caching, play start or play failure, click, close, finish,
 * reward verification and request failure. VideoManager sends its request failures and play
 * failures through it.
 */
package evvitra.cn.inter.video;

/**
 * 激励视频广告监听
 */
public interface EvvitraRewardViewListener {
    void onRewardVideoCached(String adId);

    void onRewardVideoPlayStart(String adId);

    void onRewardVideoPlayFailed(String adId, int code, String msg);

    void onRewardVideoClosed(String adId);

    void onRewardVideoClicked(String adId);

    void onRewardVideoFinish(String adId);

    void onRewardVideoVerify(String adId);

    void onRewardVideoRequestFailed(String adId, int code, String msg);
}
