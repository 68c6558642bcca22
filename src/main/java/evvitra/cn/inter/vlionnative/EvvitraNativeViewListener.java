/*
 * Generic callbacks for native ads. Success hands over ad data of type T, and display, exposure
 * and click are reported apart from request and show failures.
 */
package evvitra.cn.inter.vlionnative;

/**
 * 原生广告监听
 *
 * @param <T> the ad data handed over on success (e.g. NativeFeedsData)
 */
public interface EvvitraNativeViewListener<T> {
    void onNativeRequestSuccess(String adId, T data);

    void onNativeRequestFailed(String adId, int code, String msg);

    void onNativeShowFailed(String adId, int code, String msg);

    void onNativeClicked(String adId);

    void onNativeShowSuccess(String adId);

    void onNativeExposure(String adId);
}
