/*
 * Serves the vl source without a third-party SDK. It fetches one creative per slot from the server
 * and renders it in views it builds itself: a splash in the given container, an interstitial
 * overlay over the activity's content, or native data for the host to lay out. Each path sends
 * request tracking and calls loadCreative, and on a null creative or a failed fetch it hands the
 * request to the next source through the base class. imageView and registerClick are shared by all
 * paths. A click sends click tracking with the last touch recorded in monitorEvent, runs the
 * path's own callback, then passes deeplink and landing to intentListener, while
 * impressionReported limits native impression tracking to one per request.
 */
package evvitra.cn.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.EvvitraMultUtils;
import evvitra.cn.inter.javabean.MonitorEvent;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.javabean.NativeFeeds;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraIntentListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.inter.vlionnative.NativeAdStatusChangeListener;
import evvitra.cn.inter.vlionnative.NativeSelfRenderExposuredCallback;

/**
 * 自有（vl）广告加载：开屏、插屏、原生自渲染。素材由聚合服务器按广告位下发。
 */
public class EvvitraViewUtils extends EvvitraBaseViewManager {
    private String logTag = EvvitraViewUtils.class.getName();

    private Activity activity;
    private MulAdData.DataBean primaryData;
    private MulAdData.DataBean secondaryData;
    /**
     * Null when primaryData is null, which makes the key "V_null" and the creative URL ask for
     * slotid=null.
     */
    private String slotId;
    private String placementKey;
    /**
     * Fixed at construction and applied to every ImageView this instance builds.
     */
    private int adScalingModel;

    /**
     * 广告跳转监听：点击时收到 (deeplink, landing)
     */
    private EvvitraIntentListener intentListener;

    /**
     * 触摸事件监测，用于点击上报的坐标宏
     */
    private MonitorEvent monitorEvent = new MonitorEvent();

    /**
     * 曝光是否已上报
     */
    private boolean impressionReported = false;

    /**
     * Only primaryData is checked; there is no SDK to start, and the activity is used later to
     * build views.
     */
    public EvvitraViewUtils(Activity activity, boolean fromBackup, MulAdData.DataBean primaryData, MulAdData.DataBean secondaryData, int adScalingModel) {
        this.activity = activity;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.adScalingModel = adScalingModel;
        if (primaryData != null) {
            slotId = primaryData.getSlotid();
        }
        placementKey = "V_" + slotId;
    }

    /**
     * Read at click time, so a listener set after the ad is shown still receives later clicks.
     */
    public void setEvvitraIntentListener(EvvitraIntentListener intentListener) {
        this.intentListener = intentListener;
    }

    /**
     * The creative that the server sends for a vl slot (creative?slotid=...).
     */
    static class Creative {
        /**
         * Image URL, used for the splash and interstitial image and as both the native icon and
         * the native image.
         */
        String image;
        String title;
        String desc;
        /**
         * landing and deeplink are never opened here; registerClick hands both to intentListener
         * as they are.
         */
        String landing;
        String deeplink;
    }

    private void loadCreative(EvvitraNetCallBack<Creative> callBack) {
        // slotId is appended to the server URL as it is, so the server URL must end where a path
        // can follow; with slot 123 the request ends in creative?slotid=123, and the callback gets
        // either a Creative or a failure code and message.
        EvvitraHttpUtil.get(EvvitraBaseADManager.getInstance().getServerUrl() + "creative?slotid=" + slotId, Creative.class, callBack);
    }

    @Override
    public void getSplash(final ViewGroup container, final TextView skipView, int width, int height, boolean isSupportDeepLink, final EvvitraSplashViewListener splashListener) {
        if (EvvitraMultUtils.isSplashNotReady(primaryData, activity, placementKey, container, splashListener)) {
            return;
        }
        // Tracked before the fetch, so a request counts even when the server has no creative.
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        loadCreative(new EvvitraNetCallBack<Creative>() {
            @Override
            public void onSuccess(final Creative creative) {
                // A null creative is treated as a failure with code -1 and passed on to the next
                // splash source.
                if (creative == null) {
                    getSplashRequestFailedToNextAD(activity, placementKey, -1, "no creative");
                    return;
                }
                FrameLayout frame = new FrameLayout(activity);
                frame.addView(imageView(creative, new Runnable() {
                    @Override
                    public void run() {
                        if (splashListener != null) {
                            splashListener.onSplashClicked(placementKey);
                        }
                    }
                }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 使用管理器传入的跳过按钮，否则自带一个
                TextView skip = skipView;
                // A skipView from the manager only gets the click handler below and is not added
                // to frame; only the one built here is placed in the top end corner.
                if (skip == null) {
                    skip = new TextView(activity);
                    skip.setText("跳过");
                    skip.setTextColor(Color.WHITE);
                    skip.setBackgroundColor(0x80000000);
                    skip.setPadding(24, 12, 24, 12);
                    frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                // Nothing else on this path closes the splash and there is no timer, so it stays
                // until this click, which reports the close and then calls next(activity), both
                // only when a listener exists.
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.log(logTag, "onSkip");
                        if (splashListener != null) {
                            splashListener.onSplashClosed(placementKey);
                            next(activity);
                        }
                    }
                });
                container.setVisibility(View.VISIBLE);
                // The frame is added on top of whatever the container already holds; nothing is
                // removed first.
                container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Response and impression tracking are sent together once the views are in place,
                // before the listener hears of success.
                submitShown();
                if (splashListener != null) {
                    splashListener.onSplashRequestSuccess(placementKey, 0, 0);
                    splashListener.onSplashShowSuccess(placementKey);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Network failures keep the server's code and message.
                getSplashRequestFailedToNextAD(activity, placementKey, code, msg);
            }
        });
    }

    @Override
    public void getSpot(int width, int height, final EvvitraSpotViewListener spotListener) {
        if (EvvitraMultUtils.isSpotNotReady(primaryData, activity, placementKey, spotListener)) {
            return;
        }
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        loadCreative(new EvvitraNetCallBack<Creative>() {
            @Override
            public void onSuccess(Creative creative) {
                if (creative == null) {
                    getRequestFailedToNextAD(placementKey, -1, "no creative");
                    return;
                }
                // The overlay goes on the activity's root content view, covering the whole content
                // rather than a container supplied by the caller.
                final ViewGroup content = activity.findViewById(android.R.id.content);
                final FrameLayout overlay = new FrameLayout(activity);
                overlay.addView(imageView(creative, new Runnable() {
                    @Override
                    public void run() {
                        if (spotListener != null) {
                            spotListener.onSpotClicked(placementKey);
                        }
                    }
                }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Button close = new Button(activity);
                close.setText("Close");
                // The close handler removes the overlay before reporting the close; unlike the
                // splash it does not call next.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content.removeView(overlay);
                        if (spotListener != null) {
                            spotListener.onSpotClosed(placementKey);
                        }
                    }
                });
                overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                // Added as the last child, so it draws above the existing content.
                content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                submitShown();
                if (spotListener != null) {
                    spotListener.onSpotRequestSuccess(placementKey, -1, -1, -1);
                    spotListener.onSpotShowSuccess(placementKey);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                getRequestFailedToNextAD(placementKey, code, msg);
            }
        });
    }

    @Override
    public void getNativeSelfRender(int width, int height, final EvvitraNativeViewListener nativeListener, NativeAdStatusChangeListener statusChangedListener) {
        // Reset on every request so the first exposure of the new ad sends impression tracking
        // again.
        impressionReported = false;
        // Guarded here because this path has no readiness check before the request.
        if (primaryData != null) {
            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getReq_tracking(), secondaryData == null ? null : secondaryData.getReq_tracking());
        }
        loadCreative(new EvvitraNetCallBack<Creative>() {
            @Override
            public void onSuccess(final Creative creative) {
                if (creative == null) {
                    getRequestFailedToNextAD(placementKey, -1, "no creative");
                    return;
                }
                // On this path response tracking goes out when the creative arrives, not when it
                // is shown.
                if (primaryData != null) {
                    EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
                }
                NativeFeedsData data = new NativeFeedsData();
                NativeFeeds feeds = new NativeFeeds();
                feeds.setTitle(creative.title);
                feeds.setDesc(creative.desc);
                // 自有素材只有一张图，图标与大图同用
                data.setIcon(creative.image);
                data.setImgurl(creative.image);
                data.setNativead(feeds);
                // The host calls this with the views it rendered; the callback wires their clicks
                // and reports the exposure.
                data.setNativeSelfRenderExposuredCallback(new NativeSelfRenderExposuredCallback() {
                    @Override
                    public void onNativeExposured(ViewGroup clickView, View logoView) {
                        // When the views or data are not ready, no clicks are wired and nothing is
                        // reported.
                        if (EvvitraMultUtils.isNativeResourceNotReady(primaryData, clickView, logoView, placementKey, nativeListener)) {
                            return;
                        }
                        // One Runnable is shared by both views, so a click on either reports the
                        // same native click.
                        Runnable onClick = new Runnable() {
                            @Override
                            public void run() {
                                if (nativeListener != null) {
                                    nativeListener.onNativeClicked(placementKey);
                                }
                            }
                        };
                        registerClick(clickView, creative, onClick);
                        if (logoView != null) {
                            registerClick(logoView, creative, onClick);
                        }
                        // Show success and onNativeExposure are reported on every exposure call,
                        // but impression tracking only on the first for this request.
                        if (nativeListener != null) {
                            nativeListener.onNativeShowSuccess(placementKey);
                        }
                        if (!impressionReported && primaryData != null) {
                            EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
                            impressionReported = true;
                        }
                        if (nativeListener != null) {
                            nativeListener.onNativeExposure(placementKey);
                        }
                    }
                });
                if (nativeListener != null) {
                    // Data reaches the host only through this call, made after the exposure
                    // callback is attached; with no listener the creative goes unused.
                    nativeListener.onNativeRequestSuccess(placementKey, data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                getRequestFailedToNextAD(placementKey, code, msg);
            }
        });
    }

    /**
     * Response and impression tracking, sent when the splash or spot shows.
     */
    private void submitShown() {
        // Called only after the readiness check, which received primaryData.
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getResp_tracking(), secondaryData == null ? null : secondaryData.getResp_tracking());
        EvvitraMultUtils.submitMulADBehavior(null, primaryData.getImp_tracking(), secondaryData == null ? null : secondaryData.getImp_tracking());
    }

    /**
     * The creative's image, scaled as adScalingModel says, with its touches recorded and its
     * click registered; the image is fetched in the background.
     */
    private ImageView imageView(Creative creative, Runnable onClick) {
        ImageView image = new ImageView(activity);
        // 缩放模式：4097 拉伸铺满，4098 居中裁剪，其他 居中适应
        image.setScaleType(adScalingModel == 4097 ? ImageView.ScaleType.FIT_XY
                : adScalingModel == 4098 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // The click is registered before the bitmap arrives, so an early tap is still tracked.
        registerClick(image, creative, onClick);
        // Returns at once; the bitmap is set later by the background fetch.
        loadImage(image, creative.image);
        return image;
    }

    /**
     * A click on view sends click tracking (with the recorded touch), runs onClick, then hands
     * (deeplink, landing) to the intent listener when there is one.
     */
    private void registerClick(View view, final Creative creative, final Runnable onClick) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is recorded into the one monitorEvent shared by all views of this
                // instance, so click tracking carries the most recent touch on any of them.
                monitorEvent.onTouch(event);
                // Returning false leaves the event to the view, so the click listener below still
                // fires.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.log(logTag, "onAdClicked");
                if (primaryData != null) {
                    // Only this click tracking passes monitorEvent; the SDK wrappers pass null.
                    EvvitraMultUtils.submitMulADBehavior(monitorEvent, primaryData.getClk_tracking(), secondaryData == null ? null : secondaryData.getClk_tracking());
                }
                // Order: tracking first, then the path's listener, then the intent listener with
                // deeplink and landing.
                onClick.run();
                if (intentListener != null) {
                    intentListener.onEvvitraIntentUrl(creative.deeplink, creative.landing);
                }
            }
        });
    }

    /**
     * Fetches the image off the main thread and sets it on the main thread; a failed fetch leaves
     * the view empty.
     */
    private void loadImage(final ImageView image, final String url) {
        // A new thread is started for each image, and nothing cancels it if the view goes away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which leaves the view
                    // empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    // The bitmap is set through the main looper because views may only be changed
                    // on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from a bad URL to a refused connection, is only logged.
                    AppUtil.log(logTag, "image " + url + ": " + e);
                }
            }
        }).start();
    }
}
