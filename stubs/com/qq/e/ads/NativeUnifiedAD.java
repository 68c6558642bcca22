/*
 * Stand-in for the GDT (Tencent Ads) SDK's native (self-rendered) ad loader, not the real SDK: a
 * load answers at once with one NativeUnifiedADData, or an error when GDTAdSdk has no app id.
 */
package com.qq.e.ads;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * In this stub the listener is called before loadData returns, while the real SDK answers
     * after its request.
     */
    public void loadData() {
        if (!GDTAdSdk.isReady()) {
            listener.onNoAD(GDTAdSdk.NO_APP_ID, GDTAdSdk.noAppId(posId));
            return;
        }
        listener.onADLoaded(new NativeUnifiedADData());
    }

    public interface NativeADUnifiedListener {
        void onADLoaded(NativeUnifiedADData ad);

        void onNoAD(int code, String msg);
    }
}
