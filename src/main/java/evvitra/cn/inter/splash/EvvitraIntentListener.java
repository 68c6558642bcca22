/*
 * A single callback that passes an ad's target links, as a varargs array, for the app to open.
 */
package evvitra.cn.inter.splash;

/**
 * 广告跳转监听: gets the ad's target links (deeplink first, then the web page) for the app to open.
 */
public interface EvvitraIntentListener {
    void onEvvitraIntentUrl(String... urls);
}
