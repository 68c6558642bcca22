/*
 * Adapts GDT's splash, interstitial and native self-render ads to the base manager's kinds for a
 * single slot entry. The constructor takes that entry and, for a mammut backup, the entry that
 * opened it, which also receives every tracking hit. It also initialises GDT and forms the key
 * that every listener call carries. Each kind sends request tracking, creates the GDT ad with a
 * listener that turns GDT's events into SDK callbacks and tracking hits, and passes GDT's no-ad
 * answer to the base class so the waterfall moves on. The GDT ad objects and the impression flag
 * live in fields, so one instance serves one request at a time.
 */
package evvitra.cn.gd;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.GDTAdSdk;
import com.qq.e.ads.NativeUnifiedAD;
import com.qq.e.ads.NativeUnifiedADData;
import com.qq.e.ads.SplashAD;
import com.qq.e.ads.UnifiedInterstitialAD;

import java.util.ArrayList;
import java.util.List;

import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.javabean.MonitorEvent;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.javabean.NativeFeeds;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.inter.vlionnative.NativeSelfRenderExposuredCallback;

/**
 * 广点通广告加载: splash, spot (interstitial) and native self-render.
 */
public class EvvitraGdtViewUtils extends EvvitraBaseViewManager {
    private String logTag = EvvitraGdtViewUtils.class.getName();

    private Activity activity;
    /**
     * This is the slot entry the adapter serves. Its slot id and app id drive GDT, and its
     * tracking lists are sent on every event.
     */
    private MulAdData.DataBean primaryData;
    /** The entry that opened a mammut backup list, or null; its tracking is sent too. */
    private MulAdData.DataBean secondaryData;
    private String slotId;
    private String placementKey;

    /**
     * The splash ad is kept in a field so the load callback can show it once it has loaded; the
     * interstitial below is kept the same way.
     */
    private SplashAD splashAD;
    private UnifiedInterstitialAD interstitialAD;

    /** 触摸事件监测 */
    private MonitorEvent monitorEvent = new MonitorEvent();
    /** 曝光是否已上报 */
    private boolean impressionReported = false;

    /**
     * Initialises GDT with primaryData's app id, when both the activity and primaryData are
     * present.
     */
    public EvvitraGdtViewUtils(Activity activity, boolean fromBackup, MulAdData.DataBean primaryData, MulAdData.DataBean secondaryData) {
        this.activity = activity;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        // Without an activity or an entry, GDT is not initialised and slotId stays null. The
        // splash and spot ready checks then report the missing piece before GDT is used.
        if (primaryData != null && activity != null) {
            slotId = primaryData.getSlotid();
            GDTAdSdk.init(activity.getApplication(), primaryData.getAppid());
        }
        // For example, slot id "8000" gives the key "G_8000".
        placementKey = "G_" + slotId;
    }

    @Override
    public void getSplash(final ViewGroup container, TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        // The check has already told the listener about a missing entry, activity or container, so
        // returning is enough.
        if (EvvitraMultUtils.isSplashNotReady(primaryData, activity, placementKey, container, splashListener)) {
            return;
        }
        // Request tracking for both entries goes out before the load starts. A null secondary
        // entry becomes a null list, which submitMulADBehavior skips.
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        splashAD = new SplashAD(slotId, new SplashAD.SplashADListener() {
            @Override
            public void onADLoaded() {
                // The container is made visible only once an ad has loaded, so a no-ad answer
                // leaves its visibility unchanged.
                container.setVisibility(View.VISIBLE);
                splashAD.showIn(container);
            }

            @Override
            public void onNoAD(int code, String msg) {
                AppUtil.log(logTag, "splash onNoAD " + code + msg);
                // This adapter's own activity is passed, so the target-page jump after a final
                // failure uses it rather than the base class's hostActivity.
                getSplashRequestFailedToNextAD(activity, placementKey, code, msg);
            }

            @Override
            public void onADShow() {
                // Response and impression tracking are both sent when the splash shows, not on
                // load. The listener then hears request success and show success back to back,
                // with 0 for width and height.
                submitShown();
                if (splashListener != null) {
                    splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                    splashListener.onSplashShowSuccess(placementKey);
                }
            }

            @Override
            public void onADClicked() {
                // Splash clicks carry no touch event, so coordinate placeholders in the click URLs
                // go out unreplaced.
                submitClicked(null);
                if (splashListener != null) {
                    splashListener.onSplashClicked(placementKey);
                }
            }

            @Override
            public void onADDismissed() {
                if (splashListener != null) {
                    splashListener.onSplashClosed(placementKey);
                }
                // Closing always goes on to the target page through next, which passes true
                // instead of the auto-jump flag.
                next(activity);
            }
        });
        splashAD.loadAd();
    }

    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        // A missing entry or activity has already been reported, so nothing is tracked or loaded.
        if (EvvitraMultUtils.isSpotNotReady(primaryData, activity, placementKey, spotListener)) {
            return;
        }
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        interstitialAD = new UnifiedInterstitialAD(activity, slotId, new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The interstitial is shown as soon as it is received, so spot has no separate
                // show step in this adapter.
                interstitialAD.show();
            }

            @Override
            public void onNoAD(int code, String msg) {
                AppUtil.log(logTag, "spot onNoAD " + code + msg);
                // A spot with no ad takes the plain request path, which opens no target page,
                // unlike splash.
                getRequestFailedToNextAD(placementKey, code, msg);
            }

            @Override
            public void onADShow() {
                submitShown();
                if (spotListener != null) {
                    // Spot reports request success only at show time, with -1 for all three
                    // values.
                    spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                    spotListener.onSpotShowSuccess(placementKey);
                }
            }

            @Override
            public void onADClicked() {
                submitClicked(null);
                if (spotListener != null) {
                    spotListener.onSpotClicked(placementKey);
                }
            }

            @Override
            public void onADClosed() {
                // Closing the spot only informs the listener; no page is opened.
                if (spotListener != null) {
                    spotListener.onSpotClosed(placementKey);
                }
            }
        });
        interstitialAD.loadAD();
    }

    @Override
    public void getNativeSelfRender(int width, int height, final EvvitraNativeViewListener nativeListener, NativeAdStatusChangeListener statusChangedListener) {
        // The flag is reset for every request, so each new native ad sends impression tracking
        // once.
        impressionReported = false;
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        new NativeUnifiedAD(slotId, new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(final NativeUnifiedADData ad) {
                // Native sends response tracking on load, whereas splash and spot send it at show
                // time.
                EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                // The GDT ad's title, description, icon and image are copied into the SDK's own
                // NativeFeedsData, which the caller renders.
                NativeFeedsData data = new NativeFeedsData();
                NativeFeeds feeds = new NativeFeeds();
                feeds.setTitle(ad.getTitle());
                feeds.setDesc(ad.getDesc());
                data.setNativead(feeds);
                data.setIcon(ad.getIconUrl());
                data.setImgurl(ad.getImgUrl());
                // Binding waits for this callback: only once the caller reports its rendered views
                // is the GDT ad bound and exposure and clicks wired up.
                data.setNativeSelfRenderExposuredCallback(new NativeSelfRenderExposuredCallback() {
                    @Override
                    public void onNativeExposured(ViewGroup clickView, View logoView) {
                        // A missing entry or click view is reported as a show failure. A null logo
                        // view passes the check.
                        if (EvvitraMultUtils.isNativeResourceNotReady(primaryData, clickView, logoView, placementKey, nativeListener)) {
                            return;
                        }
                        // Touches are recorded for the click tracking's coordinates; the event is
                        // left to the ad's own click handling.
                        clickView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Every touch updates the shared monitorEvent, and the click
                                // tracking below fills its coordinates in.
                                monitorEvent.onTouch(event);
                                return false;
                            }
                        });
                        // clickView is passed as the ad's container, and the logo view is the only
                        // entry in the clickable list.
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(logoView);
                        ad.bindAdToView(clickView, clickViews, new NativeUnifiedADData.NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                // Show success and exposure are called on every exposure, but
                                // impression tracking only on the first. Two exposures give two of
                                // each callback and one impression hit.
                                if (nativeListener != null) {
                                    nativeListener.onNativeShowSuccess(placementKey);
                                }
                                if (!impressionReported) {
                                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                                    impressionReported = true;
                                }
                                if (nativeListener != null) {
                                    nativeListener.onNativeExposure(placementKey);
                                }
                            }

                            @Override
                            public void onADClicked() {
                                // Click tracking carries the recorded touches, so __DOWN_X__ and
                                // the other placeholders hold the last press and release on
                                // clickView.
                                submitClicked(monitorEvent);
                                if (nativeListener != null) {
                                    nativeListener.onNativeClicked(placementKey);
                                }
                            }
                        });
                    }
                });
                if (nativeListener != null) {
                    // The listener receives the data before any view is bound, and the exposure
                    // callback above only runs when the caller invokes it.
                    nativeListener.onNativeRequestSuccess(placementKey, data);
                }
            }

            @Override
            public void onNoAD(int code, String msg) {
                AppUtil.log(logTag, "native onNoAD " + code + msg);
                // A native load with no ad fails through the request path, so the manager's next
                // entry takes over, or the listener hears it at the end of the list.
                getRequestFailedToNextAD(placementKey, code, msg);
            }
        }).loadData();
    }

    /** Response and impression tracking, sent when the ad shows. */
    private void submitShown() {
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
    }

    /**
     * Click tracking goes to both entries. A non-null event fills the coordinate placeholders;
     * null leaves them as they are.
     */
    private void submitClicked(MonitorEvent event) {
        EvvitraMultUtils.submitMulADBehavior(event, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
    }
}
