/*
 * A single failure callback for content ads, giving the ad id, an error code and a message.
 */
package evvitra.cn.inter.content;

/**
 * 内容广告监听
 */
public interface EvvitraContentViewListener {
    void onContentRequestFailed(String adId, int code, String msg);
}
