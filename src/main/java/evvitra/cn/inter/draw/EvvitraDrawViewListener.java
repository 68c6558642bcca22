/*
 * Callbacks for draw video ads. One call hands over every loaded NativeDrawAd, and after that each
 * ad reports its view, its display and its clicks through the listener stored on it.
 */
package evvitra.cn.inter.draw;

import android.view.View;

import java.util.List;

import evvitra.cn.inter.javabean.NativeDrawAd;

/**
 * Draw 视频广告监听: the list of loaded ads, then per ad its view, show and click.
 */
public interface EvvitraDrawViewListener {
    void onDrawExpressAdLoad(String adId, List<NativeDrawAd> ads);

    void onDrawRequestSuccess(String adId, View view);

    void onDrawShowSuccess(String adId);

    void onDrawClicked(String adId);
}
