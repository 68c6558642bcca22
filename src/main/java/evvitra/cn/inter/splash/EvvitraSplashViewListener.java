/*
 * Callbacks for a splash ad's request, display, click and close. Request success also passes two
 * integer codes, protocol and dataType.
 */
package evvitra.cn.inter.splash;

/**
 * 开屏广告监听
 */
public interface EvvitraSplashViewListener {
    void onSplashRequestSuccess(String adId, int protocol, int dataType);

    void onSplashRequestFailed(String adId, int code, String msg);

    void onSplashShowSuccess(String adId);

    void onSplashShowFailed(String adId, int code, String msg);

    void onSplashClicked(String adId);

    void onSplashClosed(String adId);
}
