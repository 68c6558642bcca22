/*
 * Stand-in for a GDT (Tencent Ads) native (self-rendered) ad, not the real SDK: plain texts in
 * place of the ad's material and image URLs. The app draws the ad in its own views; binding them
 * reports the exposure, and a click on them reports a click.
 */
package com.qq.e.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NativeUnifiedADData {

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDesc() {
        return "Placeholder description";
    }

    public String getIconUrl() {
        return "ad icon";
    }

    public String getImgUrl() {
        return "ad image";
    }

    /** Null entries of clickViews are skipped. */
    public void bindAdToView(ViewGroup container, List<View> clickViews, final NativeADEventListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        };
        container.setOnClickListener(click);
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        listener.onADExposed();
    }

    public interface NativeADEventListener {
        void onADExposed();

        void onADClicked();
    }
}
