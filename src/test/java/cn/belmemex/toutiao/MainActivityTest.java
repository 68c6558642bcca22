/*
 * Drives MainActivity through the public methods the Unity game calls: banners, rewarded and
 * full-screen video, interstitials, deeplinks and events. Each call is judged by messages logged
 * under the "Unity" and "Umeng" tags, request paths recorded in AdServer.LOG, and views found on
 * screen by their text. The server starts once for the class, and each test builds a fresh
 * activity and waits for the rules before acting. Teardown destroys the manager singletons and
 * clears AdServer.LOG, so request counts start from zero in every test.
 */
package cn.belmemex.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.video.FullScreenVideoManager;
import evvitra.cn.manager.video.VideoManager;
import server.AdServer;
import testing.AdTest;

/** MainActivity's public methods as the Unity game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the messages sent to the game for both rewarded and full-screen video; tests
     * append the status word, such as 成功 or 奖励, and compare the whole string.
     */
    private static final String REWARD = "GameData.IncentiveRewarded: ";
    /**
     * Prefix of the interstitial messages sent to the game, used the same way as REWARD.
     */
    private static final String SPOT = "GameData.InterstitialCallback: ";
    /**
     * Rebuilt by setUp for every test, so each test starts from a newly created activity.
     */
    private MainActivity activity;

    /**
     * Runs once for the class; every setUp relies on the server being up when it waits for the
     * rules.
     */
    @BeforeClass
    public static void startServer() {
        // before the first App asks for its rules
        AdTest.server();
    }

    @Before
    public void setUp() {
        // By the time setup() returns, the activity has been created, started and resumed; the
        // first test checks the SDK and the Unity view at that point.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the rules have arrived, so scene lookups made by the test run against the
        // loaded rules.
        AdTest.waitForRules();
    }

    @After
    public void tearDown() {
        // The managers are process-wide singletons that outlive the activity, so they are
        // destroyed here to keep one test's loaded or pending ads out of the next.
        VideoManager.getInstance().onDestroy();
        FullScreenVideoManager.getInstance().onDestroy();
        SplashManager.getInstance().onDestroy();
        // Clearing the log makes every served() count relative to the current test.
        AdServer.LOG.clear();
    }

    /**
     * Counts exact matches only: a message must equal msg in full, so REWARD + "成功" and REWARD +
     * "奖励" are counted apart.
     */
    private static int count(String tag, String msg) {
        return Collections.frequency(AdTest.logs(tag), msg);
    }

    /** Requests the server answered whose path and query contain part. */
    private static int served(String part) {
        // Matches by substring, so "/mulad?" counts every slot's ad request while
        // "/mulad?slotid=1004" counts one slot. The loop walks a copy of the log, so an entry
        // appended meanwhile does not disturb it.
        int n = 0;
        for (String uri : new ArrayList<>(AdServer.LOG)) {
            n += uri.contains(part) ? 1 : 0;
        }
        return n;
    }

    /**
     * Searches the whole window from the decor view, not only the content frame; returns null when
     * no view carries the text, which the close checks rely on.
     */
    private View shown(String text) {
        return AdTest.find(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void startInitialisesSdkLoadsRulesAndShowsUnityView() {
        // The rules request is asynchronous; exactly one must have gone out for the app id.
        AdTest.waitFor(() -> served("/rules?appid=YOUR_EVVITRA_APP_ID") == 1);
        EvvitraBaseADManager sdk = EvvitraBaseADManager.getInstance();
        assertEquals("YOUR_EVVITRA_APP_ID", sdk.getAppId());
        // Scene "ldy" with type MA and 2 resolves to slot 1102, the slot whose request the
        // video-end test later waits for.
        assertEquals("1102", sdk.checkRule("ldy", EvvitraBaseADManager.HttpMethodType.MA, 2));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's view must be the first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void bannerShowsInItsContainerAndHideRemovesIt() {
        // The banner arrives asynchronously: success is reported to the game, the container holds
        // exactly one view with the "Ad" text, and an impression for slot 10001 from csj is
        // tracked.
        activity.BannerShowToast(600, 150, "banner");
        AdTest.waitFor(() -> count("Unity", "GameData.ShowBannersAd: 成功") == 1);
        LinearLayout container = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, container.getChildCount());
        assertNotNull(AdTest.find(container, "Ad"));
        AdTest.waitFor(() -> served("/track/imp?slot=10001&sdk=csj") == 1);

        // Hiding works synchronously: right after the call the container is empty and no "Ad" view
        // remains anywhere in the window.
        activity.BannerhideToast();
        assertEquals(0, container.getChildCount());
        assertNull(shown("Ad"));

        // a new banner replaces the layout over the game, it does not pile another on it
        activity.BannerShowToast(600, 150, "banner");
        // The count is cumulative, so 2 means the second banner succeeded; the content's first
        // child must then still hold exactly one view.
        AdTest.waitFor(() -> count("Unity", "GameData.ShowBannersAd: 成功") == 2);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        AdTest.waitFor(() -> served("/track/imp?slot=10001&sdk=csj") == 2);
    }

    @Test
    public void rewardedVideoRewardsClosesReloadsAndShowsFromItsSlot() {
        // The first rewarded video reports 成功 and 奖励 to the game, stores "VideoShowSucceed" under
        // key "VideoShow" in the "VideoShow" preferences, and sends onFirstRewardVideo once.
        activity.VideoShowToast(720, 1280, "default");
        AdTest.waitFor(() -> count("Unity", REWARD + "奖励") == 1);
        assertEquals(1, count("Unity", REWARD + "成功"));
        assertEquals("VideoShowSucceed", activity.getSharedPreferences("VideoShow", Context.MODE_PRIVATE)
                .getString("VideoShow", null));
        assertEquals(1, count("Umeng", "onFirstRewardVideo"));

        // Close: 关闭, and the slot is reloaded (Index 1) without being shown
        shown("Close").performClick();
        // 关闭 is reported synchronously on the click; the reload then runs asynchronously until the
        // manager reports ready.
        assertEquals(1, count("Unity", REWARD + "关闭"));
        AdTest.waitFor(() -> VideoManager.getInstance().isReady());
        // Two requests for slot 1004 mean the first show plus the reload after the close; the
        // missing Close view means the reload was not shown.
        assertEquals(2, served("/mulad?slotid=1004"));
        assertNull(shown("Close"));

        // the next call for that id shows at once, from the slot
        activity.VideoShowToast(720, 1280, "default");
        // There is no wait here: the ready slot shows within the call, and the request count stays
        // at 2 because no new request was made.
        assertNotNull(shown("Close"));
        assertEquals(2, count("Unity", REWARD + "成功"));
        assertEquals(2, count("Unity", REWARD + "奖励"));
        assertEquals(2, served("/mulad?slotid=1004"));

        // another first-show path (Index 0) does not send the first-video event again
        shown("Close").performClick();
        AdTest.waitFor(() -> VideoManager.getInstance().isReady());
        // dwtg2 goes through InitShowToast instead of VideoShowToast; the Umeng count staying at 1
        // shows the first-video event is not sent a second time.
        activity.InitShowToast(720, 1280, "dwtg2");
        AdTest.waitFor(() -> count("Unity", REWARD + "成功") == 3);
        assertEquals(1, count("Umeng", "onFirstRewardVideo"));
    }

    @Test
    public void initShowToastAloneReloadsItsSceneOnClose() {
        activity.InitShowToast(720, 1280, "dwtg2");
        AdTest.waitFor(() -> count("Unity", REWARD + "奖励") == 1);
        shown("Close").performClick();
        // InitShowToast on its own also reloads after the close, and by then no 失败 has been
        // reported.
        AdTest.waitFor(() -> VideoManager.getInstance().isReady());
        assertEquals(0, count("Unity", REWARD + "失败"));
    }

    @Test
    public void videoCalledAgainBeforeItsReloadRequestsAnewAndPlayFailureKeepsTheGame() {
        activity.VideoShowToast(720, 1280, "default");
        AdTest.waitFor(() -> count("Unity", REWARD + "奖励") == 1);
        shown("Close").performClick();
        // the slot's reload is still under way: nothing is ready, so nothing is shown yet
        activity.VideoShowToast(720, 1280, "default");
        // The second call during the reload shows nothing yet: 成功 is still 1 right after it, and
        // the ad appears only once its own request is answered.
        assertEquals(1, count("Unity", REWARD + "成功"));
        AdTest.waitFor(() -> count("Unity", REWARD + "成功") == 2);
        assertNotNull(shown("Close"));

        // a video that fails to play is reported to the game, which goes on
        shown("Close").performClick();
        // Calling showVideo right after the close, before the reload is ready, reports one 失败 to
        // the game while the activity keeps running, and the reload still completes.
        VideoManager.getInstance().showVideo();
        assertEquals(1, count("Unity", REWARD + "失败"));
        assertFalse(activity.isFinishing());
        AdTest.waitFor(() -> VideoManager.getInstance().isReady());
    }

    @Test
    public void rewardedVideoForSceneWithoutRuleFails() {
        activity.InitShowToast(720, 1280, "nosuch");
        // An unknown scene fails within the call: 失败 goes to the game and
        // onRewardVideoRequestFailed with 广告位ID无效 goes under Umeng.
        assertEquals(1, count("Unity", REWARD + "失败"));
        assertEquals(1, count("Umeng", "onRewardVideoRequestFailed: 广告位ID无效"));
        // VideoShowToast knows only its eight ids
        activity.VideoShowToast(720, 1280, "nosuch");
        // The Unity log still holds only the earlier failure, and no /mulad request has been made
        // for any slot.
        assertEquals(1, AdTest.logs("Unity").size());
        assertEquals(0, served("/mulad?"));
    }

    @Test
    public void videoEndRequestsLdySplashTwoSecondsLater() {
        activity.VideoShowToastInitTest(720, 1280, "default", 0);
        AdTest.waitFor(() -> count("Unity", REWARD + "奖励") == 1);
        // Time at which the reward was observed; the slot-1102 request must not have started yet
        // and must arrive at least 1.5 s after it.
        long ended = System.currentTimeMillis();
        assertEquals(1, count("Unity", REWARD + "成功"));
        assertEquals(1, count("Umeng", "onRewardVideoPlaySuccess"));
        assertEquals(0, served("/mulad?slotid=1102"));

        AdTest.waitFor(() -> served("/mulad?slotid=1102") == 1);
        assertTrue(System.currentTimeMillis() - ended >= 1500);

        // the splash shows over the game, and its skip takes it away, not the game
        AdTest.waitFor(() -> shown("跳过") != null);
        // Skipping removes the splash view but leaves the activity running.
        shown("跳过").performClick();
        assertNull(shown("跳过"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoClickedBeforeEndSuppressesSplash() throws InterruptedException {
        activity.VideoShowToastInitTest(720, 1280, "default", 0);
        AdTest.waitFor(() -> shown("Ad") != null);
        // Clicking the video before its end is tracked as a click on slot 10041 from csj.
        shown("Ad").performClick();
        AdTest.waitFor(() -> served("/track/clk?slot=10041&sdk=csj") == 1);

        // Sleeps past the two-second delay, then passes once through AdTest.waitFor, so anything
        // due by then has had its chance to request slot 1102.
        Thread.sleep(2600);
        AdTest.waitFor(() -> true);
        assertEquals(0, served("/mulad?slotid=1102"));
    }

    @Test
    public void interstitialMovesPastEmptyGdtShowsKsAndCloses() {
        activity.SpotShowToast(600, 600, "spot");
        // gdt answers with no ad, so the interstitial moves on to ks: an impression is tracked for
        // entry 10012 from ks and none for 10011.
        AdTest.waitFor(() -> count("Unity", SPOT + "成功") == 1);
        AdTest.waitFor(() -> served("/track/imp?slot=10012&sdk=ks") == 1);
        assertEquals(0, served("/track/imp?slot=10011"));

        // The close reports 关闭 synchronously, onSpotShowSuccess has been sent exactly once, and
        // the overlay is gone.
        shown("Close").performClick();
        assertEquals(1, count("Unity", SPOT + "关闭"));
        assertEquals(1, count("Umeng", "onSpotShowSuccess"));
        assertNull(shown("Close"));
    }

    @Test
    public void fullScreenVideoIgnoresCallsInFlightUntilClosed() {
        activity.FullScreenVideo(720, 1280, "default");
        // This call arrives while the first request is in flight and is ignored. A third call
        // after 成功 is ignored too while the video is up, and no 奖励 has been sent yet.
        activity.FullScreenVideo(720, 1280, "default");
        AdTest.waitFor(() -> count("Unity", REWARD + "成功") == 1);
        activity.FullScreenVideo(720, 1280, "default");
        AdTest.waitFor(() -> true);
        assertEquals(0, count("Unity", REWARD + "奖励"));

        shown("Close").performClick();
        // The whole sequence for one video: 奖励 reaches the game only with the close, after 成功.
        assertEquals(Arrays.asList(REWARD + "成功", REWARD + "奖励", REWARD + "关闭"), AdTest.logs("Unity"));

        // the guard is clear: the next call requests and shows again
        activity.FullScreenVideo(720, 1280, "default");
        AdTest.waitFor(() -> count("Unity", REWARD + "成功") == 2);
        assertEquals(2, served("/mulad?slotid=1016"));
    }

    @Test
    public void fullScreenVideoRequestFailureClearsGuard() {
        // An unknown scene fails at once, and it must clear the in-flight guard or the later calls
        // in this test would be ignored.
        activity.FullScreenVideo(720, 1280, "nosuch");
        assertEquals(1, count("Unity", REWARD + "失败"));
        // an error after the request (ks without an app id) clears it too
        activity.FullScreenVideo(720, 1280, "6007");
        AdTest.waitFor(() -> AdTest.logs("Umeng").toString().contains("onFullScreenVideoError"));
        // The default scene still shows afterwards, so neither failure left the guard set.
        activity.FullScreenVideo(720, 1280, "default");
        AdTest.waitFor(() -> count("Unity", REWARD + "成功") == 1);
    }

    @Test
    public void deeplinkOpensItsAppElseWebActivity() {
        String deeplink = "toutiao-demo://open";
        String web = EvvitraBaseADManager.getInstance().getServerUrl() + "landing.html";
        // Registers an activity with a VIEW filter for the toutiao-demo scheme, with the DEFAULT
        // and BROWSABLE categories, so the deeplink resolves.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName demo = new ComponentName("com.example.demo", "com.example.demo.Open");
        pm.addActivityIfNotPresent(demo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("toutiao-demo");
        pm.addIntentFilterForActivity(demo, filter);

        // A resolvable deeplink is started directly as a VIEW intent carrying the deeplink and the
        // BROWSABLE category.
        activity.intent(deeplink, web);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(deeplink, started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A scheme that no activity handles falls back to WebActivity, with the web URL in the
        // "intent" extra.
        activity.intent("other-app://open", web);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(web, started.getStringExtra("intent"));

        // An empty deeplink cannot be opened, and with both strings empty nothing is started at
        // all.
        assertFalse(activity.CanOpenDeeplink(activity, ""));
        activity.intent("", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void umengDetectionSendsTheEvent() {
        // The event name is passed through unchanged to the Umeng log.
        activity.UmengDetection("level_5_passed");
        assertEquals(1, count("Umeng", "level_5_passed"));
    }
}
