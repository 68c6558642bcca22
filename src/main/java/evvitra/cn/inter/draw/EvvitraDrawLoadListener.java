/*
 * A single no-argument hook, stored on a loaded draw ad, that its caller invokes to ask for the
 * view.
 */
package evvitra.cn.inter.draw;

/**
 * Called by the caller of a draw ad when it wants the ad's view (see NativeDrawAd).
 */
public interface EvvitraDrawLoadListener {
    void onNativeLoadListener();
}
