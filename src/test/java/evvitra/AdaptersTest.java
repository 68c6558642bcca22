/*
 * Exercises each ad-source adapter through the managers' public calls, inside a VideoActivity
 * whose content frame gains a full-size FrameLayout as container. Every listener funnels into
 * on(), which appends "name key" to events; assertEvents splits those strings back into names and
 * checks each key. assertTracking reads AdServer.LOG for the entry's req, resp, imp and clk hits.
 * Keys come from the ADAPTERS rows: csj's slot 5002 gives entry 50021 and key T_50021, and
 * swapping the leading 5 for 6 gives the failing slot. Singletons and per-loop managers are
 * destroyed so each adapter starts clean.
 */
package evvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.belmemex.toutiao.VideoActivity;
import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraIntentListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import evvitra.cn.manager.banner.BannerManager;
import evvitra.cn.manager.natives.NativeManagerSelfRender;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.spot.SpotManager;
import evvitra.cn.manager.video.FullScreenVideoManager;
import evvitra.cn.manager.video.VideoManager;
import server.AdServer;
import testing.AdTest;

/**
 * Each adapter serves each kind that a manager routes to it, driven through the managers'
 * public calls in a VideoActivity (a FragmentActivity, as Ks's splash needs); each adapter's SDK
 * error (its entry with an empty app id) reaches the listener at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /** sdkname, key letter, direct slot; the entry's own slot is the slot + "1", 6xxx has an empty app id. */
    private static final String[][] ADAPTERS = {{"vl", "V", "5001"}, {"csj", "T", "5002"}, {"gdt", "G", "5003"},
            {"oneway", "O", "5004"}, {"jd", "J", "5005"}, {"hy", "H", "5006"}, {"ks", "K", "5007"}};
    /**
     * Query suffix of a click tracked with tap()'s touch points: down at (10, 20), up at (11, 21).
     */
    private static final String POINTS = "dx=10&dy=20&ux=11&uy=21";
    /** A shown ad's events: request and show success, click, close. */
    private static final String[] SHOWN = {"req", "show", "click", "close"};

    private ActivityController<VideoActivity> controller;
    private Activity activity;
    /**
     * The activity's content frame; spot and full-screen overlays are looked up here.
     */
    private ViewGroup content;
    /**
     * Splash, banner and native views are shown in this container.
     */
    private FrameLayout container;
    /** What the listeners heard, as "name key". */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by nativeListener on request success; the native test resets it to null before each
     * adapter so its wait sees only that adapter's data.
     */
    private NativeFeedsData nativeData;

    @Before
    public void setUp() {
        AdTest.server();
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        activity = controller.get();
        content = activity.findViewById(android.R.id.content);
        // Added over the activity's own views and sized to fill the content frame.
        container = new FrameLayout(activity);
        content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Cleared after the activity is built, so requests made during startup do not count among
        // an entry's tracking hits.
        AdServer.LOG.clear();
    }

    @After
    public void tearDown() {
        // The singletons are destroyed so one test's splash or full-screen ad does not stay
        // attached into the next; the activity goes through controller.destroy().
        SplashManager.getInstance().onDestroy();
        FullScreenVideoManager.getInstance().onDestroy();
        controller.destroy();
    }

    @Test
    public void splashOfEachAdapterShowsInTheContainerAndReportsClickAndClose() {
        for (String[] a : ADAPTERS) {
            // Collects the URLs the splash hands to the intent listener, for the vl check below.
            final List<String> urls = new ArrayList<>();
            SplashManager splash = SplashManager.getInstance();
            splash.setSplashViewContainer(container);
            splash.setAdScalingModel(4098);
            splash.setEvvitraIntentListener(new EvvitraIntentListener() {
                @Override
                public void onEvvitraIntentUrl(String... u) {
                    urls.addAll(Arrays.asList(u));
                }
            });
            // Requested by the adapter's direct slot, e.g. 5002 for csj, whose entry is 50021.
            splash.showSplashView(activity, a[2], splashListener());
            // Waits for the first listener event, the request success.
            AdTest.waitFor(() -> !events.isEmpty());
            boolean vl = a[0].equals("vl");
            // The vl creative has no "Ad" text, so it is found as the first ImageView. Its close
            // is the 跳过 view, and only its click is expected to carry the touch points.
            View ad = vl ? image(container) : AdTest.find(container, "Ad");
            assertNotNull(a[0], ad);
            clickAndClose(a, ad, AdTest.find(container, vl ? "跳过" : "Close"), vl, SHOWN);
            if (vl) {
                // the vl creative from the server: its image, scaled as setAdScalingModel says, and its links
                final ImageView image = (ImageView) ad;
                // The image loads asynchronously after the view appears.
                AdTest.waitFor(() -> image.getDrawable() != null);
                assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
                // The creative was fetched for entry 50011, and the listener got the deeplink
                // first and the landing page second.
                assertTrue(AdServer.LOG.contains("/creative?slotid=50011"));
                assertEquals(Arrays.asList("toutiao-demo://open", server() + "landing.html"), urls);
            }
            // Destroyed on each pass so the next adapter's splash does not find the previous one
            // in the container.
            SplashManager.getInstance().onDestroy();
        }
    }

    @Test
    public void spotOfEachAdapterShowsOverTheActivityAndReportsClickAndClose() {
        for (String[] a : ADAPTERS) {
            // Same flow as the splash test, but the overlay goes over the content frame and every
            // adapter's close is labelled Close.
            SpotManager spot = SpotManager.initSpot().setImageAcceptedSize(600, 600).setAdScalingModel(4097)
                    .showSpotView(activity, a[2], spotListener());
            AdTest.waitFor(() -> !events.isEmpty());
            boolean vl = a[0].equals("vl");
            View ad = vl ? image(content) : AdTest.find(content, "Ad");
            assertNotNull(a[0], ad);
            clickAndClose(a, ad, AdTest.find(content, "Close"), vl, SHOWN);
            // The close removes the overlay entirely.
            assertNull(a[0], AdTest.find(content, "Close"));
            spot.onDestroy();
        }
    }

    @Test
    public void nativeSelfRenderOfEachAdapterHandsOverDataAndRegistersTheCallersViews() {
        // Only vl, csj, gdt and ks (rows 0, 1, 2 and 6) are driven here.
        for (String[] a : new String[][]{ADAPTERS[0], ADAPTERS[1], ADAPTERS[2], ADAPTERS[6]}) {
            nativeData = null;
            NativeManagerSelfRender manager = NativeManagerSelfRender.initNative().setImageAcceptedSize(600, 300)
                    .showNativeView(activity, a[2], nativeListener());
            // Waits until this adapter's data has arrived through onNativeRequestSuccess.
            AdTest.waitFor(() -> nativeData != null);
            assertNotNull(a[0], nativeData.getNativead().getTitle());
            if (a[0].equals("vl")) {
                // vl's data comes from the server's creative: a fixed title and image.png under
                // the server URL.
                assertEquals("Placeholder ad", nativeData.getNativead().getTitle());
                assertEquals(server() + "image.png", nativeData.getImgurl());
            }
            // the caller renders the ad in its own views and reports them on screen
            FrameLayout clickView = new FrameLayout(activity);
            TextView logo = new TextView(activity);
            logo.setText(nativeData.getNativead().getTitle());
            clickView.addView(logo);
            container.addView(clickView, new ViewGroup.LayoutParams(600, 300));
            // Reports the caller's views as on screen, which yields the exposure event before the
            // tap produces the click.
            nativeData.getNativeSelfRenderExposuredCallback().onNativeExposured(clickView, logo);
            tap(clickView);
            // For ks: "K" + "_" + "5007" + "1" gives K_50071.
            String key = a[1] + "_" + a[2] + "1";
            assertEvents(key, "req", "show", "exposure", "click");
            // Ks records the touch but sends its native click without it
            assertTracking(a, !a[0].equals("ks"));
            // Destroyed on each pass and the container emptied, so the next adapter's views are
            // the only ones present.
            manager.onDestroy();
            container.removeAllViews();
        }
    }

    @Test
    public void csjServesBannerRewardedVideoAndFullScreenOfTheDefaultScenes() {
        // The "default" scenes must resolve, so the rules are awaited first.
        AdTest.waitForRules();
        // A row in the ADAPTERS shape: the default banner is csj slot 1000, so the listener key is
        // T_10001.
        String[] banner = {"csj", "T", "1000"};
        BannerManager bannerManager = BannerManager.initBanner().setBannerContainer(container)
                .showBannerScene(activity, "default", bannerListener());
        AdTest.waitFor(() -> !events.isEmpty());
        clickAndClose(banner, AdTest.find(container, "Ad"), AdTest.find(container, "Close"), false, SHOWN);
        // Closing the banner leaves the container empty.
        assertEquals(0, container.getChildCount());
        bannerManager.onDestroy();

        String[] video = {"csj", "T", "1004"};
        VideoManager.getInstance().getEvviTraVideoScene(activity, "default", rewardListener());
        // Waits for the cached event with key T_10041 before checking readiness and showing.
        AdTest.waitFor(() -> events.contains("cached T_10041"));
        assertTrue(VideoManager.getInstance().isReady());
        VideoManager.getInstance().showVideo();
        // The rewarded sequence: cached, start, finish and verify, then the click and the close.
        clickAndClose(video, AdTest.find(content, "Ad"), AdTest.find(content, "Close"), false,
                "cached", "start", "finish", "verify", "click", "close");
        VideoManager.getInstance().onDestroy();

        // full-screen callbacks are keyed by the slot id itself
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "default", fullScreenListener());
        AdTest.waitFor(() -> !events.isEmpty());
        // performClick carries no touch, so the tracking check below expects no points.
        AdTest.find(content, "Ad").performClick();
        AdTest.find(content, "Close").performClick();
        // The key has no letter prefix, so the events are compared here in full instead of through
        // assertEvents; csj reports a skip before the close.
        assertEquals(Arrays.asList("show 10161", "complete 10161", "click 10161", "skip 10161", "close 10161"),
                events);
        assertTracking(new String[]{"csj", "T", "1016"}, false);
    }

    @Test
    public void ksServesFullScreenVideo() {
        // Waits until checkRule returns an entry for 5007 with type MA and 16 before requesting.
        AdTest.waitFor(() -> !EvvitraBaseADManager.getInstance()
                .checkRule("5007", EvvitraBaseADManager.HttpMethodType.MA, 16).isEmpty());
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "5007", fullScreenListener());
        AdTest.waitFor(() -> !events.isEmpty());
        AdTest.find(content, "Ad").performClick();
        AdTest.find(content, "Close").performClick();
        // Unlike csj, ks reports no skip, and its ad is removed on close.
        assertEquals(Arrays.asList("show 50071", "complete 50071", "click 50071", "close 50071"), events);
        assertNull(AdTest.find(content, "Ad"));
        assertTracking(ADAPTERS[6], false);

        // Ks's SDK error is reported as a video error, not handed on as a request failure
        events.clear();
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "6007", fullScreenListener());
        AdTest.waitFor(() -> !events.isEmpty());
        // Only an error event arrives, for entry 60071; no reqFailed follows it.
        assertEquals(Collections.singletonList("error 60071"), events);
    }

    @Test
    public void ksEmptyAnswerHandsOnToTheNextEntry() {
        // slot 7050: ks, whose slot 0 has no ad (an empty list), then csj
        SpotManager spot = SpotManager.initSpot().showSpotView(activity, "7050", spotListener());
        AdTest.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("req T_70502", "show T_70502"), events);
        spot.onDestroy();
        events.clear();
        NativeManagerSelfRender natives = NativeManagerSelfRender.initNative().showNativeView(activity, "7050", nativeListener());
        AdTest.waitFor(() -> !events.isEmpty());
        // The native path reports only the request success; showing is left to the caller.
        assertEquals(Collections.singletonList("req T_70502"), events);
        natives.onDestroy();
        events.clear();
        AdTest.waitFor(() -> !EvvitraBaseADManager.getInstance()
                .checkRule("7050", EvvitraBaseADManager.HttpMethodType.MA, 16).isEmpty());
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "7050", fullScreenListener());
        AdTest.waitFor(() -> !events.isEmpty());
        // The full-screen path also falls through to entry 70502.
        assertEquals("show 70502", events.get(0));
    }

    @Test
    public void eachAdaptersSdkErrorReachesTheListenerAtTheEndOfTheList() {
        for (String[] a : ADAPTERS) {
            // For csj, 5002 becomes slot 6002, so the expected event is "reqFailed T_60021".
            String slot = "6" + a[2].substring(1);
            String failed = "reqFailed " + a[1] + "_" + slot + "1";
            SplashManager splash = SplashManager.getInstance();
            splash.setSplashViewContainer(container);
            splash.showSplashView(activity, slot, splashListener());
            AdTest.waitFor(() -> !events.isEmpty());
            // The failure is the only event: no request success and no show.
            assertEquals(Collections.singletonList(failed), events);
            splash.onDestroy();
            events.clear();
            SpotManager spot = SpotManager.initSpot().showSpotView(activity, slot, spotListener());
            AdTest.waitFor(() -> !events.isEmpty());
            assertEquals(Collections.singletonList(failed), events);
            spot.onDestroy();
            events.clear();
            // No ad view is left over the content after either failure.
            assertNull(a[0], AdTest.find(content, "Ad"));
            // Entry 60021 gets two req hits, one from the splash and one from the spot, and no
            // resp, imp or clk.
            AdTest.waitFor(() -> hits(slot + "1").size() == 2);
            assertEquals(a[0], Arrays.asList("req", "req"), hits(slot + "1"));
        }
        // not at the end of the list: ks's error hands on to the next entry (csj)
        SplashManager.getInstance().setSplashViewContainer(container);
        // Slot 7001 lists ks first; its error passes on to csj's entry 70012, which then shows in
        // the container.
        SplashManager.getInstance().showSplashView(activity, "7001", splashListener());
        AdTest.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("req T_70012", "show T_70012"), events);
        assertNotNull(AdTest.find(container, "Ad"));
    }

    /** Taps the ad, then its close; checks the listener's events (in order) and the entry's tracking. */
    private void clickAndClose(String[] a, View ad, View close, boolean points, String... heard) {
        // The tap comes before the close so the click event precedes the close event.
        tap(ad);
        close.performClick();
        assertEvents(a[1] + "_" + a[2] + "1", heard);
        assertTracking(a, points);
    }

    /** The events, in order, all carrying the key (Ks's native success key extends it with the slot id). */
    private void assertEvents(String key, String... names) {
        // Splits each "name key" string at its first space; the key part only has to start with
        // key, which lets Ks's native key carry an extra suffix.
        List<String> heard = new ArrayList<>();
        for (String e : events) {
            heard.add(e.substring(0, e.indexOf(' ')));
            assertTrue(e, e.substring(e.indexOf(' ') + 1).startsWith(key));
        }
        assertEquals(key, Arrays.asList(names), heard);
        // Cleared so the next check sees only later events.
        events.clear();
    }

    /** The entry's tracking went out in order: request, response, impression, click (with the touch points where recorded). */
    private void assertTracking(String[] a, boolean points) {
        // The entry is the direct slot plus "1", e.g. 5002 gives 50021.
        final String entry = a[2] + "1";
        // Waits for all four hits, since tracking requests arrive asynchronously.
        AdTest.waitFor(() -> hits(entry).size() == 4);
        assertEquals(a[0], Arrays.asList("req", "resp", "imp", "clk"), hits(entry));
        String clk = null;
        // Iterates under the log's lock and keeps the last matching click.
        synchronized (AdServer.LOG) {
            for (String s : AdServer.LOG) {
                // The "&" after the sdk name makes the sdk match in full.
                if (s.startsWith("/track/clk?slot=" + entry + "&sdk=" + a[0] + "&")) {
                    clk = s;
                }
            }
        }
        assertNotNull(a[0], clk);
        if (points) {
            // Only when the adapter records the touch must the click end with POINTS.
            assertTrue(clk, clk.endsWith(POINTS));
        }
    }

    /** The tracking hits of one entry ("req", "resp", "imp", "clk"), in the order the server got them. */
    private static List<String> hits(String entry) {
        List<String> hits = new ArrayList<>();
        synchronized (AdServer.LOG) {
            for (String s : AdServer.LOG) {
                // The "&" after the entry keeps 50021 from also matching a longer slot such as
                // 500211.
                if (s.startsWith("/track/") && s.contains("slot=" + entry + "&")) {
                    // The hit name is the path between "/track/" and "?", e.g. "imp".
                    hits.add(s.substring("/track/".length(), s.indexOf('?')));
                }
            }
        }
        return hits;
    }

    /** A finger down at (10, 20) and up at (11, 21): the view's own click, with the touch points. */
    private static void tap(View view) {
        // Down at time 0 at (10, 20), then up 10 ms later at (11, 21), so the view's own touch
        // handling produces the click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 11, 21, 0));
        // Gives the click's callbacks and tracking a pass through AdTest.waitFor before the caller
        // checks.
        AdTest.waitFor(() -> true);
    }

    /** The first ImageView under root (the vl creative), or null. */
    private static ImageView image(View root) {
        // Depth-first with children in order, so the first ImageView met is returned.
        if (root instanceof ImageView) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String server() {
        return EvvitraBaseADManager.getInstance().getServerUrl();
    }

    /**
     * Every listener callback ends here.
     */
    private void on(String name, String key) {
        events.add(name + " " + key);
    }

    private EvvitraSplashViewListener splashListener() {
        return new EvvitraSplashViewListener() {
            // Each callback maps to a short event name; protocol, data type and failure details
            // are dropped.
            @Override public void onSplashRequestSuccess(String id, int protocol, int dataType) { on("req", id); }
            @Override public void onSplashRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
            @Override public void onSplashShowSuccess(String id) { on("show", id); }
            @Override public void onSplashShowFailed(String id, int code, String msg) { on("showFailed", id); }
            @Override public void onSplashClicked(String id) { on("click", id); }
            @Override public void onSplashClosed(String id) { on("close", id); }
        };
    }

    private EvvitraSpotViewListener spotListener() {
        return new EvvitraSpotViewListener() {
            @Override public void onSpotRequestSuccess(String id, int protocol, int dataType, int activityType) { on("req", id); }
            @Override public void onSpotRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
            @Override public void onSpotShowSuccess(String id) { on("show", id); }
            @Override public void onSpotShowFailed(String id, int code, String msg) { on("showFailed", id); }
            @Override public void onSpotClicked(String id) { on("click", id); }
            @Override public void onSpotClosed(String id) { on("close", id); }
        };
    }

    private EvvitraNativeViewListener<NativeFeedsData> nativeListener() {
        return new EvvitraNativeViewListener<NativeFeedsData>() {
            // Also keeps the delivered data for the native test.
            @Override public void onNativeRequestSuccess(String id, NativeFeedsData data) { on("req", id); nativeData = data; }
            @Override public void onNativeRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
            @Override public void onNativeShowFailed(String id, int code, String msg) { on("showFailed", id); }
            @Override public void onNativeClicked(String id) { on("click", id); }
            @Override public void onNativeShowSuccess(String id) { on("show", id); }
            @Override public void onNativeExposure(String id) { on("exposure", id); }
        };
    }

    private EvvitraBannerViewListener bannerListener() {
        return new EvvitraBannerViewListener() {
            @Override public void onBannerRequestSuccess(String id, int width, int height) { on("req", id); }
            @Override public void onBannerRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
            @Override public void onBannerShowSuccess(String id) { on("show", id); }
            @Override public void onBannerShowFailed(String id, int code, String msg) { on("showFailed", id); }
            @Override public void onBannerClicked(String id) { on("click", id); }
            @Override public void onBannerClose(String id) { on("close", id); }
        };
    }

    private EvvitraRewardViewListener rewardListener() {
        return new EvvitraRewardViewListener() {
            @Override public void onRewardVideoCached(String id) { on("cached", id); }
            @Override public void onRewardVideoPlayStart(String id) { on("start", id); }
            @Override public void onRewardVideoPlayFailed(String id, int code, String msg) { on("playFailed", id); }
            @Override public void onRewardVideoClosed(String id) { on("close", id); }
            @Override public void onRewardVideoClicked(String id) { on("click", id); }
            @Override public void onRewardVideoFinish(String id) { on("finish", id); }
            @Override public void onRewardVideoVerify(String id) { on("verify", id); }
            @Override public void onRewardVideoRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
        };
    }

    private EvvitraFullScreenViewListener fullScreenListener() {
        return new EvvitraFullScreenViewListener() {
            @Override public void onFullScreenVideoRequestFailed(String id, int code, String msg) { on("reqFailed", id); }
            @Override public void onFullScreenVideoShowFailed(String id, int code, String msg) { on("showFailed", id); }
            @Override public void onFullScreenVideoError(String id, int code, String msg) { on("error", id); }
            // Full-screen names differ from the others: onAdShow is "show", onAdVideoBarClick
            // "click", onSkippedVideo "skip".
            @Override public void onAdShow(String id) { on("show", id); }
            @Override public void onAdVideoBarClick(String id) { on("click", id); }
            @Override public void onAdClose(String id) { on("close", id); }
            @Override public void onVideoComplete(String id) { on("complete", id); }
            @Override public void onSkippedVideo(String id) { on("skip", id); }
        };
    }
}
