/*
 * A hook the caller invokes with the container that should take clicks and the logo view, once its
 * self-rendered native layout is visible.
 */
package evvitra.cn.inter.vlionnative;

import android.view.View;
import android.view.ViewGroup;

/**
 * Called by the caller once its self-rendered native views are on screen, so the adapter can
 * register them for clicks and impressions.
 */
public interface NativeSelfRenderExposuredCallback {
    void onNativeExposured(ViewGroup clickView, View logoView);
}
