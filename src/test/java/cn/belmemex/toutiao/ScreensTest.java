/*
 * Opens each screen of the app with the intent it expects and checks what it shows or starts: the
 * interstitial screen, the video screen with its follow-up splash, the web screen and the test
 * screen. open() builds the activity with at most one string extra and keeps its controller.
 * tearDown pauses, stops and destroys that controller, then destroys the VideoManager and
 * SplashManager singletons. Results are read from views under the content frame, intents the
 * shadow activity recorded as started, toasts and AdServer.LOG.
 */
package cn.belmemex.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.video.VideoManager;
import server.AdServer;
import testing.AdTest;

/** The screens started by intent, against the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The last activity opened; it stays null in a test that opens none, which tearDown checks
     * for.
     */
    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startServer() {
        // before the App of the first test asks for its scene rules
        AdTest.server();
    }

    @Before
    public void waitForRules() {
        // Runs before each test so scenes such as "default" resolve against the loaded rules.
        AdTest.waitForRules();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        VideoManager.getInstance().onDestroy();
        SplashManager.getInstance().onDestroy();
    }

    /**
     * A null key leaves the intent without extras. setup() carries the activity to resumed before
     * it is returned, and the controller is kept for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** tv_spot shows the "default" scene's interstitial over the activity. */
    @Test
    public void spotActivityShowsInterstitial() {
        final SpotActivity activity = open(SpotActivity.class, "data", "default");
        activity.findViewById(R.id.tv_spot).performClick();
        // The interstitial shows asynchronously over the activity, with its Close and its "Ad"
        // view under the content frame.
        AdTest.waitFor(() -> AdTest.find(content(activity), "Close") != null);
        assertNotNull(AdTest.find(content(activity), "Ad"));
    }

    /**
     * Load, play and close a rewarded video; the "scene" splash (own ad) then fills
     * adVideoView; a click on it opens the landing page, or the deeplink's app once one resolves.
     */
    @Test
    public void videoActivityPlaysVideoThenSplashOpensLink() {
        final VideoActivity activity = open(VideoActivity.class, "data", "default");
        final View show = activity.findViewById(R.id.tv_show);
        // The show button stays hidden until the load succeeds; it then becomes visible and the
        // success toast appears.
        assertEquals(View.GONE, show.getVisibility());
        activity.findViewById(R.id.tv_load).performClick();
        AdTest.waitFor(() -> show.getVisibility() == View.VISIBLE);
        assertEquals("缓存成功，可以展示", ShadowToast.getTextOfLatestToast());

        show.performClick();
        // Showing then closing the video leads to the splash, which fills adVideoView
        // asynchronously.
        AdTest.find(content(activity), "Close").performClick();
        final ViewGroup splash = activity.findViewById(R.id.adVideoView);
        AdTest.waitFor(() -> splash.getChildCount() > 0);

        // The clickable image is the first child of the splash's first child.
        View image = ((ViewGroup) splash.getChildAt(0)).getChildAt(0);
        image.performClick();
        // No app resolves the deeplink yet, so the click opens WebActivity with the landing URL in
        // its "intent" extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(landing(), web.getStringExtra("intent"));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "demo.app";
        app.activityInfo.name = "demo.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("toutiao-demo://open")).addCategory(Intent.CATEGORY_BROWSABLE), app);
        image.performClick();
        Intent deeplink = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deeplink.getAction());
        assertEquals("toutiao-demo://open", deeplink.getDataString());
    }

    /** A click on the video cancels the splash that its end scheduled. */
    @Test
    public void clickedVideoSkipsSplash() throws InterruptedException {
        final VideoActivity activity = open(VideoActivity.class, "data", "default");
        final View show = activity.findViewById(R.id.tv_show);
        activity.findViewById(R.id.tv_load).performClick();
        AdTest.waitFor(() -> show.getVisibility() == View.VISIBLE);
        show.performClick();
        AdTest.find(content(activity), "Ad").performClick();
        AdTest.find(content(activity), "Close").performClick();
        // Only requests made after this point are checked, since this class never clears
        // AdServer.LOG.
        int from = AdServer.LOG.size();
        // Sleeps past the splash delay, then idles the main looper so any task due by now runs
        // before the checks.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        String[] requests = AdServer.LOG.toArray(new String[0]);
        for (int i = from; i < requests.length; i++) {
            // No splash request for slot 1202 may follow the click, and adVideoView must stay
            // empty.
            assertFalse(requests[i], requests[i].startsWith("/mulad?slotid=1202"));
        }
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adVideoView)).getChildCount());
    }

    /** The page of the "intent" URL is loaded in wb_show. */
    @Test
    public void webActivityLoadsItsUrl() {
        WebActivity activity = open(WebActivity.class, "intent", landing());
        WebView web = activity.findViewById(R.id.wb_show);
        // The shadow WebView records the last URL loaded, which must be the one passed in the
        // extra.
        assertEquals(landing(), shadowOf(web).getLastLoadedUrl());
    }

    /** TestActivity opens. */
    @Test
    public void testActivityOpens() {
        TestActivity activity = open(TestActivity.class, null, null);
        assertFalse(activity.isFinishing());
    }

    /** The vl creative's landing page, on the server that the manifest's setting names. */
    private static String landing() {
        // Built from the SDK's server URL at call time, so it matches the server the manager was
        // configured with.
        return EvvitraBaseADManager.getInstance().getServerUrl() + "landing.html";
    }
}
