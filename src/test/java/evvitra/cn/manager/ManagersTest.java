/*
 * Drives each ad manager as an app would, against the AdServer answers started once per class, and
 * checks two things: the callbacks a shared Rec records and the requests AdServer.LOG records.
 * setUp builds a fresh TestActivity with an empty FrameLayout as its content, then waits for the
 * rules, so checkRule and the scene calls see loaded rules. tearDown destroys the singleton
 * splash, full-screen and reward managers and clears the log, so no state or log line carries into
 * the next test. A typical test starts a request, waits on a recorded line, clicks views found by
 * their text and compares the whole event list.
 */
package evvitra.cn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.belmemex.toutiao.SpotActivity;
import cn.belmemex.toutiao.TestActivity;
import cn.belmemex.toutiao.WebActivity;
import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.manager.banner.BannerManager;
import evvitra.cn.manager.content.ContentOpenManager;
import evvitra.cn.manager.natives.NativeManagerSelfRender;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.spot.SpotManager;
import evvitra.cn.manager.video.FullScreenVideoManager;
import evvitra.cn.manager.video.VideoManager;
import server.AdServer;
import testing.AdTest;

/** The SDK as a caller uses it, with the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    /**
     * The HttpMethodType that every checkRule call in this class is made with.
     */
    private static final EvvitraBaseADManager.HttpMethodType MA = EvvitraBaseADManager.HttpMethodType.MA;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own recorder; the
     * events of all calls within one test accumulate in this same list.
     */
    private final Rec rec = new Rec();
    private Activity activity;
    private FrameLayout container;

    /** Before the App of the first test starts, so that its rules request finds the server. */
    @BeforeClass
    public static void server() {
        AdTest.server();
    }

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it has a window whose
        // decor view root() can search.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Blocks until the rules have loaded, so the scene lookups in every test run against them.
        AdTest.waitForRules();
    }

    @After
    public void tearDown() {
        // These three managers are singletons reached through getInstance, so their ad or listener
        // would otherwise carry over into the next test.
        SplashManager.getInstance().onDestroy();
        FullScreenVideoManager.getInstance().onDestroy();
        VideoManager.getInstance().onDestroy();
        // Cleared so that each test's log checks see only the requests that test made.
        AdServer.LOG.clear();
    }

    private View root() {
        // Interstitial, full-screen, content and reward views are searched from the decor view,
        // because they are not placed in container.
        return activity.getWindow().getDecorView();
    }

    /** The App's init chain loaded the rules; list requests carry the app id and SdkAvailability's lists. */
    @Test
    public void appInitChainSendsAppIdAndSdkLists() {
        AdTest.waitFor(() -> AdServer.LOG.contains("/rules?appid=YOUR_EVVITRA_APP_ID"));
        SpotManager.initSpot().showSpotView(activity, "9001", rec.spot);
        // Waiting for this failure ensures the list request has been answered and logged before
        // its URL is checked; 9001 answers with status 1, which ends in code 20.
        rec.await("showFailed 9001 20");
        // The exact query string: the comma-joined lists are URL-encoded, so each comma appears as
        // %2C, and the order within both lists is part of the expected string.
        assertTrue(AdServer.LOG.contains("/mulad?slotid=9001&appid=YOUR_EVVITRA_APP_ID&adtype=1&mammut=false"
                + "&exist=40%2C145%2C199%2C200%2C191&threeexist=gdt%2Cks%2Ccsj%2Cylb%2Coneway%2Cjd%2Chy%2Cmammut"));
    }

    /** Scene -> slot id per ad type; "" for an unknown scene or type. */
    @Test
    public void checkRuleGivesTheSlotOfSceneAndType() {
        EvvitraBaseADManager base = EvvitraBaseADManager.getInstance();
        // For the default scene, ad types 0 to 4, 16 and 17 map to "10" followed by the type in
        // two digits: type 4 gives "1004" and type 16 gives "1016".
        for (int type : new int[] {0, 1, 2, 3, 4, 16, 17}) {
            assertEquals(String.format("10%02d", type), base.checkRule("default", MA, type));
        }
        assertEquals("1102", base.checkRule("ldy", MA, 2));
        assertEquals("1004", base.checkRule("dwtg8", MA, 4));
        // ldy has a type-2 slot but none for type 4, and an unknown scene has no slot at all; both
        // cases give the empty string.
        assertEquals("", base.checkRule("ldy", MA, 4));
        assertEquals("", base.checkRule("nope", MA, 2));
    }

    /** Scene and direct slot in the container, the mammut backup list, the target page on close and on failure. */
    @Test
    public void splashShowsAndOpensTheTargetPage() {
        SplashManager splash = SplashManager.getInstance();
        splash.setSplashViewContainer(container);
        splash.setTargetClass(WebActivity.class);
        // Events carry the list entry's id, V_11021 here, not the scene name.
        splash.showSplashScene(activity, "ldy", rec.splash);
        rec.await("showSuccess V_11021");
        // Clicking the view with this text closes the splash; the close, like the failures below,
        // sends the activity on to the target class.
        AdTest.find(container, "跳过").performClick();
        // The exact list also shows that no click was reported and that request success comes
        // before show success.
        assertEquals(Arrays.asList("requestSuccess V_11021", "showSuccess V_11021", "closed V_11021"), rec.events);
        assertTarget();

        splash.showSplashView(activity, "1003", rec.splash);   // mammut -> backup list 1013 -> vl 10131
        rec.await("showSuccess V_10131");
        assertNotNull(AdTest.find(container, "跳过"));

        splash.showSplashView(activity, "6002", rec.splash);   // csj without app id: the only entry fails
        rec.await("requestFailed T_60021 40000");
        assertTarget();

        splash.showSplashView(activity, "9001", rec.splash);   // status 1: no list
        rec.await("showFailed 9001 20");
        assertTarget();
    }

    private void assertTarget() {
        // getNextStartedActivity removes the intent it returns, so each assertTarget call checks
        // the start caused since the previous call; if nothing was started, next is null and
        // getComponent throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Once the activity is finishing it stays so, which means only the intent check tells the
        // later calls apart.
        assertTrue(activity.isFinishing());
    }

    /** The scene's list (gdt without app id, then ks) shows an interstitial over the activity. */
    @Test
    public void spotShowsTheNextEntryAfterAFailure() {
        // setImageAcceptedSize returns the manager, so the call chains straight into
        // showSpotScene.
        SpotManager.initSpot().setImageAcceptedSize(600, 600).showSpotScene(activity, "default", rec.spot);
        rec.await("showSuccess K_10012");
        AdTest.find(root(), "Ad").performClick();
        AdTest.find(root(), "Close").performClick();
        // The failing first entry leaves no line here; the listener hears only from K_10012, the
        // entry that served.
        assertEquals(Arrays.asList("requestSuccess K_10012", "showSuccess K_10012", "clicked K_10012", "closed K_10012"),
                rec.events);
    }

    /** The scene's csj full-screen video shows, completes, and closes. */
    @Test
    public void fullScreenVideoPlays() {
        FullScreenVideoManager.getInstance().setOrientation(1);
        // This call both loads and shows the ad. Its events carry the bare slot id 10161, with no
        // letter prefix, unlike those of the other managers.
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "default", rec.fullScreen);
        rec.await("videoComplete 10161");
        AdTest.find(root(), "Close").performClick();
        // The Close click, after the videoComplete already recorded, is reported as skippedVideo
        // followed by adClose.
        assertEquals(Arrays.asList("adShow 10161", "videoComplete 10161", "skippedVideo 10161", "adClose 10161"),
                rec.events);
    }

    /**
     * The scene's list (ks without app id, then ks) shows the content page over the
     * activity (a FragmentActivity), with each entry's tracking; Close removes the page. After a
     * mammut entry's backup list fails, the main list goes on. A list of only a failing entry ends
     * in the listener's failure.
     */
    @Test
    public void contentShowsThePageAfterAFailingEntry() {
        Activity fragmentActivity = Robolectric.buildActivity(SpotActivity.class).setup().get();
        View page = fragmentActivity.getWindow().getDecorView();
        // The content listener reports only failures, so a success can only be followed through
        // the tracking lines in AdServer.LOG.
        ContentOpenManager.initContent().getContentView(fragmentActivity, "default", rec.content);
        AdTest.waitFor(() -> AdServer.LOG.containsAll(Arrays.asList("/track/req?slot=10171&sdk=ks",
                "/track/req?slot=10172&sdk=ks", "/track/resp?slot=10172&sdk=ks", "/track/imp?slot=10172&sdk=ks")));
        // 10171 logged a request but no response, which is how its failure shows; 10172 logged
        // request, response and impression.
        assertFalse(AdServer.LOG.contains("/track/resp?slot=10171&sdk=ks"));
        AdTest.find(page, "Close").performClick();
        AdTest.waitFor(() -> AdTest.find(page, "Close") == null);
        // Nothing reached the listener: the first entry's failure is not reported because the list
        // moved on to the next entry.
        assertTrue(rec.events.isEmpty());

        ContentOpenManager.initContent().getContentView(fragmentActivity, "7006", rec.content);   // backup 6007 fails, then ks
        AdTest.waitFor(() -> AdServer.LOG.contains("/track/imp?slot=70062&sdk=ks"));

        ContentOpenManager.initContent().getContentView(fragmentActivity, "6007", rec.content);
        // 6007 holds only a failing entry. only() also checks that the earlier 7006 run, which
        // shares this rec, left no failure line behind.
        rec.only("requestFailed K_60071 16");
    }

    /** Native data with title and desc; the caller's views registered through the exposure callback. */
    @Test
    public void nativeSelfRenderRegistersTheCallersViews() {
        // The ad data arrives in onNativeRequestSuccess, which stores it in rec.nativeData before
        // recording the line awaited below.
        NativeManagerSelfRender.initNative().setImageAcceptedSize(600, 300).showNativeView(activity, "5001", rec.nativeAd);
        rec.await("requestSuccess V_50011");
        assertEquals("Placeholder ad", rec.nativeData.getNativead().getTitle());
        assertEquals("An own ad served by the stand-in server", rec.nativeData.getNativead().getDesc());
        FrameLayout clickView = new FrameLayout(activity);
        container.addView(clickView);
        // The caller hands its views to the exposure callback. After that, showSuccess and
        // exposure are recorded, and clickView's click is reported as clicked.
        rec.nativeData.getNativeSelfRenderExposuredCallback().onNativeExposured(clickView, new TextView(activity));
        clickView.performClick();
        assertEquals(Arrays.asList("requestSuccess V_50011", "showSuccess V_50011", "exposure V_50011", "clicked V_50011"),
                rec.events);
    }

    /** The scene's csj banner in the container; onDestroy removes it. */
    @Test
    public void bannerShowsInItsContainer() {
        // Each setter returns the manager. setBannerContainer must come before showBannerScene:
        // without a container, the scene call fails with code 11.
        BannerManager banner = BannerManager.initBanner().setImageAcceptedSize(600, 90).setAdScalingModel(4097)
                .setBannerContainer(container).showBannerScene(activity, "default", rec.banner);
        rec.await("showSuccess T_10001");
        AdTest.find(container, "Ad").performClick();
        assertEquals(Arrays.asList("requestSuccess T_10001", "showSuccess T_10001", "clicked T_10001"), rec.events);
        // onDestroy removes the banner view, which leaves container with no children.
        banner.onDestroy();
        assertEquals(0, container.getChildCount());
    }

    /** A loaded video is ready, plays once; with none ready showVideo reports a play failure. */
    @Test
    public void rewardVideoLoadsThenPlaysOnce() {
        VideoManager video = VideoManager.getInstance();
        video.getEvviTraVideoScene(activity, "default", rec.reward);
        // getEvviTraVideoScene only loads the ad; nothing plays until showVideo is called.
        rec.await("cached T_10041");
        assertTrue(video.isReady());
        video.showVideo();
        // Showing uses up the loaded ad, so isReady turns false right away.
        assertFalse(video.isReady());
        AdTest.find(root(), "Close").performClick();
        // This second call finds nothing loaded and reports playFailed with the slot id 1004 and
        // code -1, rather than a prefixed entry id.
        video.showVideo();
        assertEquals(Arrays.asList("cached T_10041", "playStart T_10041", "finish T_10041", "verify T_10041",
                "closed T_10041", "playFailed 1004 -1"), rec.events);
    }
}
