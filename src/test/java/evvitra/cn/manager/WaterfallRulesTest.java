/*
 * Walks each manager through the error and fallback paths of its waterfall. Each test picks slot
 * ids or scene names that select a particular server answer, then checks that exactly the expected
 * outcome, and no other failure, reaches a fresh Rec. setUp and tearDown work as in ManagersTest:
 * a new TestActivity with an empty container and loaded rules before each test, then singleton
 * managers destroyed and the request log cleared after it. Row tables pair each input with its
 * expected line. The last tests cover a manager reused after a backup list, one destroyed mid-load
 * and one replaced while loading.
 */
package evvitra.cn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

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
import evvitra.cn.manager.banner.BannerManager;
import evvitra.cn.manager.content.ContentOpenManager;
import evvitra.cn.manager.natives.NativeManagerSelfRender;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.spot.SpotManager;
import evvitra.cn.manager.video.FullScreenVideoManager;
import evvitra.cn.manager.video.VideoManager;
import server.AdServer;
import testing.AdTest;

/**
 * The error paths of each manager's own copy of the waterfall, one row per distinct path, through
 * the direct-slot entries: "" (code 10), 9001/9002 (status 1/2: 20/21), 9007 (other status: 7),
 * 9003 (unknown sdk: 102), 9999 (HTTP 404), 9004 (mammut without slot id: 10), the mammut backup
 * list (1003 -> 1013, 7002 -> 7003), 6002 (the only entry fails: request failed at the end),
 * 7001 (ks without app id fails, the list moves on to csj) and 7008 (mammut's backup list 7007 is
 * empty, the main list goes on). The scene-only managers reach the same slots through the scenes
 * named after them (the rules map ad types 0, 4, 16 and 17 to the slot).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallRulesTest {
    private Activity activity;
    private FrameLayout container;

    @BeforeClass
    public static void server() {
        AdTest.server();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Rules must be loaded before any slot or scene lookup is made.
        AdTest.waitForRules();
    }

    @After
    public void tearDown() {
        // The singletons are destroyed between tests so that their state does not carry over into
        // the next test.
        SplashManager.getInstance().onDestroy();
        FullScreenVideoManager.getInstance().onDestroy();
        VideoManager.getInstance().onDestroy();
        AdServer.LOG.clear();
    }

    /** One SplashManager for all rows, as VideoActivity reuses it; the backup row comes before others. */
    @Test
    public void splashErrorPaths() {
        // Each row pairs an input id with the only failure-or-success line its Rec may end up
        // with; the empty id leaves an empty id field, hence the double space.
        String[][] rows = {
                {"", "showFailed  10"}, {"9001", "showFailed 9001 20"}, {"9002", "showFailed 9002 21"},
                {"9007", "requestFailed 9007 7"}, {"9003", "requestFailed 9003 102"}, {"9999", "requestFailed 9999 404"},
                {"9004", "requestFailed 9004 10"}, {"1003", "showSuccess V_10131"},
                {"6002", "requestFailed T_60021 40000"}, {"7001", "showSuccess T_70012"},
                {"7008", "showSuccess T_70082"}};
        SplashManager splash = SplashManager.getInstance();
        splash.setSplashViewContainer(container);
        for (String[] row : rows) {
            // Each row gets a fresh Rec, because only() would otherwise reject the failures left
            // by earlier rows.
            Rec rec = new Rec();
            splash.showSplashView(activity, row[0], rec.splash);
            rec.only(row[1]);
        }
        Rec rec = new Rec();
        // The container is still set at this point, so the 19 reported for a null activity cannot
        // come from a missing container.
        splash.showSplashView(null, "5001", rec.splash);
        rec.only("showFailed 5001 19");
        // The container is cleared only after the null-activity check, so this last call isolates
        // the missing-container case, which reports code 11.
        splash.setSplashViewContainer(null);
        rec = new Rec();
        splash.showSplashView(activity, "5001", rec.splash);
        rec.only("showFailed 5001 11");
    }

    @Test
    public void spotErrorPaths() {
        String[][] rows = {
                {"", "showFailed  10"}, {"9001", "showFailed 9001 20"}, {"9002", "showFailed 9002 21"},
                {"9007", "requestFailed 9007 7"}, {"9003", "requestFailed 9003 102"}, {"9999", "requestFailed 9999 404"},
                {"9004", "requestFailed 9004 10"}, {"7002", "showSuccess K_70031"},
                {"6002", "requestFailed T_60021 40000"}, {"7001", "showSuccess T_70012"},
                {"7008", "showSuccess T_70082"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            SpotManager.initSpot().showSpotView(activity, row[0], rec.spot);
            rec.only(row[1]);
        }
        Rec rec = new Rec();
        SpotManager.initSpot().showSpotView(null, "5001", rec.spot);
        // Spot reports a null activity with code 11, where splash and native use 19.
        rec.only("showFailed 5001 11");
    }

    @Test
    public void nativeErrorPaths() {
        // Native reports the empty id as requestFailed rather than showFailed. Its backup-list
        // success carries the id K_7003170031.
        String[][] rows = {
                {"", "requestFailed  10"}, {"9001", "showFailed 9001 20"}, {"9002", "showFailed 9002 21"},
                {"9007", "requestFailed 9007 7"}, {"9003", "requestFailed 9003 102"}, {"9999", "requestFailed 9999 404"},
                {"9004", "requestFailed 9004 10"}, {"7002", "requestSuccess K_7003170031"},
                {"6002", "requestFailed T_60021 40000"}, {"7001", "requestSuccess T_70012"},
                {"7008", "requestSuccess T_70082"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            NativeManagerSelfRender.initNative().showNativeView(activity, row[0], rec.nativeAd);
            rec.only(row[1]);
        }
        Rec rec = new Rec();
        NativeManagerSelfRender.initNative().showNativeView(null, "5001", rec.nativeAd);
        rec.only("showFailed 5001 19");
    }

    /**
     * Each scene entry's own check of an unknown scene (10, at once, in call order), then the
     * scene-only managers' checks: banner without container (11), no activity when the list
     * arrives (19).
     */
    @Test
    public void sceneEntryErrorPaths() {
        // One Rec collects all seven calls. Splash, spot and banner report an unknown scene as
        // showFailed; native, full-screen, content and reward report it as requestFailed, matching
        // the positions in the list below.
        Rec rec = new Rec();
        SplashManager.getInstance().setSplashViewContainer(container);
        SplashManager.getInstance().showSplashScene(activity, "nope", rec.splash);
        SpotManager.initSpot().showSpotScene(activity, "nope", rec.spot);
        NativeManagerSelfRender.initNative().showNativeScene(activity, "nope", rec.nativeAd);
        BannerManager.initBanner().setBannerContainer(container).showBannerScene(activity, "nope", rec.banner);
        FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, "nope", rec.fullScreen);
        ContentOpenManager.initContent().getContentView(activity, "nope", rec.content);
        VideoManager.getInstance().getEvviTraVideoScene(activity, "nope", rec.reward);
        assertEquals(Arrays.asList("showFailed nope 10", "showFailed nope 10", "requestFailed nope 10", "showFailed nope 10",
                "requestFailed nope 10", "requestFailed nope 10", "requestFailed nope 10"), rec.events);

        rec = new Rec();
        // No setBannerContainer call is made here, so the default scene's type-0 slot 1000 fails
        // with code 11.
        BannerManager.initBanner().showBannerScene(activity, "default", rec.banner);
        rec.only("showFailed 1000 11");
        // From here on, await replaces only(), because this Rec already holds the banner failure,
        // which only() would reject. The slots 1016, 1017 and 1004 are the default scene's slots
        // for types 16, 17 and 4.
        FullScreenVideoManager.getInstance().getFullScreenVideoView(null, "default", rec.fullScreen);
        rec.await("requestFailed 1016 19");
        ContentOpenManager.initContent().getContentView(null, "default", rec.content);
        rec.await("requestFailed 1017 19");
        VideoManager.getInstance().getEvviTraVideoScene(null, "default", rec.reward);
        rec.await("requestFailed 1004 19");
    }

    /**
     * The scene-only managers' waterfalls: status 1/2/other, unknown sdk, mammut without slot id,
     * 404, the only csj entry failing (full-screen keys by the slot id itself), 7004 (csj without
     * app id, the list moves on), 7005 (mammut's backup list 9001 answers status 1, the main list
     * goes on), 7008 as above. Full-screen has no mammut branch (any sdk but csj and ks is
     * passed over, 102 at the end: the 9003 row), so no 9004, 7005 and 7008 rows; content routes
     * only ks, so its 6002 to 7005 rows would repeat 9003's 102.
     */
    @Test
    public void sceneManagersErrorPaths() {
        // Each scene is named after its slot, so one name drives all four managers, and null marks
        // a manager that is not run for that row. Full-screen ids carry no prefix, hence 60021 and
        // 70042 where the other managers show T_.
        String[][] rows = { // scene, banner, rewarded video, full-screen, content
                {"9001", "showFailed 9001 20", "requestFailed 9001 20", "requestFailed 9001 20", "requestFailed 9001 20"},
                {"9002", "showFailed 9002 21", "requestFailed 9002 21", "requestFailed 9002 21", "requestFailed 9002 21"},
                {"9007", "requestFailed 9007 7", "requestFailed 9007 7", "requestFailed 9007 7", "requestFailed 9007 7"},
                {"9003", "requestFailed 9003 102", "requestFailed 9003 102", "requestFailed 9003 102",
                        "requestFailed 9003 102"},
                {"9004", "requestFailed 9004 10", "requestFailed 9004 10", null, "requestFailed 9004 10"},
                {"9999", "requestFailed 9999 404", "requestFailed 9999 404", "requestFailed 9999 404",
                        "requestFailed 9999 404"},
                {"6002", "requestFailed T_60021 40000", "requestFailed T_60021 40000", "requestFailed 60021 40000", null},
                {"7004", "showSuccess T_70042", "cached T_70042", "adShow 70042", null},
                {"7005", "showSuccess T_70052", "cached T_70052", null, null},
                {"7008", "showSuccess T_70082", "cached T_70082", null, "requestFailed 7008 102"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            BannerManager.initBanner().setBannerContainer(container).showBannerScene(activity, row[0], rec.banner);
            rec.only(row[1]);
            rec = new Rec();
            VideoManager.getInstance().getEvviTraVideoScene(activity, row[0], rec.reward);
            rec.only(row[2]);
            if (row[3] != null) {
                rec = new Rec();
                FullScreenVideoManager.getInstance().getFullScreenVideoView(activity, row[0], rec.fullScreen);
                rec.only(row[3]);
            }
            if (row[4] != null) {
                rec = new Rec();
                ContentOpenManager.initContent().getContentView(activity, row[0], rec.content);
                rec.only(row[4]);
            }
        }
    }

    /** A manager asked again after its last request ended in the backup list walks the new list. */
    @Test
    public void aManagerAskedAgainStartsFromTheNewList() {
        // One Rec is used throughout, together with await, since each show only needs its own
        // success line to arrive.
        Rec rec = new Rec();
        SpotManager spot = SpotManager.initSpot();
        spot.showSpotView(activity, "7002", rec.spot);
        rec.await("showSuccess K_70031");
        // The same manager, asked for 5002 after serving from 7002's backup list, shows T_50021
        // from the new list instead of going on with the old one.
        spot.showSpotView(activity, "5002", rec.spot);
        rec.await("showSuccess T_50021");

        NativeManagerSelfRender nativeAd = NativeManagerSelfRender.initNative();
        nativeAd.showNativeView(activity, "7002", rec.nativeAd);
        rec.await("requestSuccess K_7003170031");
        nativeAd.showNativeView(activity, "5001", rec.nativeAd);
        rec.await("requestSuccess V_50011");

        // Cleared so that the tracking lines awaited below can only come from these content calls.
        AdServer.LOG.clear();
        Activity page = Robolectric.buildActivity(SpotActivity.class).setup().get();
        ContentOpenManager content = ContentOpenManager.initContent();
        content.getContentView(page, "7002", rec.content);
        // Content success is visible only as the ks impression tracking for 70031, an entry of the
        // backup list.
        AdTest.waitFor(() -> AdServer.LOG.contains("/track/imp?slot=70031&sdk=ks"));
        content.getContentView(page, "default", rec.content);
        // The default scene's list then ends at its second entry, 10172, just as in ManagersTest.
        AdTest.waitFor(() -> AdServer.LOG.contains("/track/imp?slot=10172&sdk=ks"));
    }

    /** Destroyed while a mammut entry's backup list is on its way: the list's late answer starts nothing. */
    @Test
    public void destroyedWhileTheBackupListLoads() {
        // One Rec is shared by all four managers, so a callback from any of them after it is
        // destroyed fails the final check.
        Rec rec = new Rec();
        SplashManager splash = SplashManager.getInstance();
        splash.setSplashViewContainer(new FrameLayout(activity));   // off screen: no layout pass in between
        destroyBeforeTheBackupList("1013", () -> splash.showSplashView(activity, "1003", rec.splash), splash::onDestroy);
        SpotManager spot = SpotManager.initSpot();
        destroyBeforeTheBackupList("7003", () -> spot.showSpotView(activity, "7002", rec.spot), spot::onDestroy);
        NativeManagerSelfRender nativeAd = NativeManagerSelfRender.initNative();
        destroyBeforeTheBackupList("7003", () -> nativeAd.showNativeView(activity, "7002", rec.nativeAd), nativeAd::onDestroy);
        ContentOpenManager content = ContentOpenManager.initContent();
        destroyBeforeTheBackupList("6007", () -> content.getContentView(activity, "7006", rec.content), content::onDestroy);
        // An empty list shows that none of the late backup answers reached a listener after
        // onDestroy.
        assertTrue(rec.events.isEmpty());
    }

    private static void destroyBeforeTheBackupList(String backupSlot, Runnable show, Runnable destroy) {
        // Cleared first, so the log check below can only be matched by this show's request.
        AdServer.LOG.clear();
        show.run();
        // The trailing & anchors the slot id, so "slotid=1013" is not matched by a longer id such
        // as 10131. LOG.toString() is searched because a substring is wanted rather than an equal
        // list entry.
        AdTest.runUntil(() -> AdServer.LOG.toString().contains("/mulad?slotid=" + backupSlot + "&"));
        // The destroy comes after the backup request has gone out but before its answer is
        // handled; that gap is the case under test.
        destroy.run();
        // Waits until the backup answer is queued on the main looper, where the destroyed manager
        // receives it.
        AdTest.waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());   // the backup list's answer
    }

    /** A manager made while another one loads leaves that one's waterfall to it. */
    @Test
    public void aNewManagerLeavesTheLoadingOneItsWaterfall() {
        Rec rec = new Rec();
        // The second initNative call comes while this manager's 7001 list is still loading. 7001's
        // ks entry fails and the list moves on to csj, which serves T_70012.
        NativeManagerSelfRender.initNative().showNativeView(activity, "7001", rec.nativeAd);
        NativeManagerSelfRender.initNative();
        rec.only("requestSuccess T_70012");

        Activity page = Robolectric.buildActivity(SpotActivity.class).setup().get();
        ContentOpenManager.initContent().getContentView(page, "default", rec.content);
        // A second ContentOpenManager is created during the first one's load, and the first one's
        // impression for 10172 must still be logged.
        ContentOpenManager.initContent();
        AdTest.waitFor(() -> AdServer.LOG.contains("/track/imp?slot=10172&sdk=ks"));
        // This is the same Rec as in the native run, so the check also confirms that nothing in
        // between added a failure.
        rec.only("requestSuccess T_70012");   // and no content failure
    }
}
