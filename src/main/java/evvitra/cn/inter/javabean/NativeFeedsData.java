/*
 * Handed to the caller when a native request succeeds. Which fields are filled depends on whether
 * the ad came as a finished view or as parts to render, and the caller reports back through the
 * matching exposure callback.
 */
package evvitra.cn.inter.javabean;

import android.view.View;

import evvitra.cn.inter.vlionnative.NativeExposuredCallback;
import evvitra.cn.inter.vlionnative.NativeSelfRenderExposuredCallback;

/**
 * A native ad handed to the caller: either a ready feed view, or the texts and image URLs for the
 * caller to render itself. The caller reports that its views are on screen through the matching
 * exposure callback.
 */
public class NativeFeedsData {
    /**
     * Set when the ad comes as a ready view. The caller places it and then invokes
     * nativeExposuredCallback.
     */
    private View nativeView;
    /**
     * The icon and image URLs for self-rendering, and loading them is left to the caller.
     */
    private String icon;
    private String imgurl;
    private NativeFeeds nativead;
    private NativeExposuredCallback nativeExposuredCallback;
    /**
     * Takes the caller's click area and logo view, so a self-rendered ad can register them for
     * clicks and impressions only after the caller invokes it.
     */
    private NativeSelfRenderExposuredCallback nativeSelfRenderExposuredCallback;

    public View getNativeView() {
        return nativeView;
    }

    public void setNativeView(View nativeView) {
        this.nativeView = nativeView;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public NativeFeeds getNativead() {
        return nativead;
    }

    public void setNativead(NativeFeeds nativead) {
        this.nativead = nativead;
    }

    public NativeExposuredCallback getNativeExposuredCallback() {
        return nativeExposuredCallback;
    }

    public void setNativeExposuredCallback(NativeExposuredCallback nativeExposuredCallback) {
        this.nativeExposuredCallback = nativeExposuredCallback;
    }

    public NativeSelfRenderExposuredCallback getNativeSelfRenderExposuredCallback() {
        return nativeSelfRenderExposuredCallback;
    }

    public void setNativeSelfRenderExposuredCallback(NativeSelfRenderExposuredCallback nativeSelfRenderExposuredCallback) {
        this.nativeSelfRenderExposuredCallback = nativeSelfRenderExposuredCallback;
    }
}
