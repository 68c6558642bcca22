/*
 * A no-argument hook the caller invokes after putting a native feed view on screen.
 */
package evvitra.cn.inter.vlionnative;

/**
 * Called by the caller once a native feed view is on screen.
 */
public interface NativeExposuredCallback {
    void onNativeExposured();
}
