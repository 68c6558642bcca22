/*
 * Drives MainActivity through one session of ad calls in a fixed order. Each step prints its
 * command and then blocks until a matching message appears before the next step begins. unitySeen
 * and umengSeen are read positions in the two logs, shared by every wait. Because of this, each
 * message is printed once, and only messages newer than the previous wait can satisfy the next
 * one. close clicks the Close control on the newest view over the content and then waits for its
 * close message.
 */
package cn.belmemex.toutiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evvitra.cn.base.core.EvvitraBaseADManager;
import testing.AdTest;

/**
 * The program as its users run it: the app under Robolectric, with this class playing the Unity
 * game's part. It calls MainActivity's public methods as the game would, presses the ads' "Close"
 * where a person would, and prints every GameData message that comes back (and the analytics
 * events). The ads come from the SDK stand-ins through the mediation server stand-in, which runs
 * in-process and prints each request. Run it (not part of `mvn test`) with
 *
 *   mvn -B -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private MainActivity game;
    /**
     * Index of the next unread Unity log entry. It is never reset, so it only moves forward.
     */
    private int unitySeen;
    private int umengSeen;

    @BeforeClass
    public static void startServer() {
        // runs before Robolectric creates the App, whose SDK then loads the scene rules from it
        AdTest.server();
    }

    @Test
    public void play() {
        // Android's launch: the App (already created) initialised the SDK; now the launcher activity
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ad calls start only after the rules requested at startup have arrived.
        AdTest.waitForRules();

        System.out.println("> BannerShowToast(640, 100, \"default\")");
        game.BannerShowToast(640, 100, "default");
        until("ShowBannersAd");

        // VideoShowToast first: it records the scene that a closed video preloads again
        System.out.println("> VideoShowToast(1080, 1920, \"default\")");
        game.VideoShowToast(1080, 1920, "default");
        // The reward message comes before the close. The Close press then waits for the close
        // message.
        until("奖励");
        close("IncentiveRewarded: 关闭");

        System.out.println("> InitShowToast(1080, 1920, \"dwtg2\")");
        game.InitShowToast(1080, 1920, "dwtg2");
        until("奖励");
        close("IncentiveRewarded: 关闭");

        System.out.println("> SpotShowToast(600, 600, \"default\")");
        game.SpotShowToast(600, 600, "default");
        until("InterstitialCallback");
        close("InterstitialCallback: 关闭");

        System.out.println("> FullScreenVideo(1080, 1920, \"default\")");
        game.FullScreenVideo(1080, 1920, "default");
        until("IncentiveRewarded: 成功");
        close("IncentiveRewarded: 关闭");

        // The landing page is built from the SDK's own server URL, so the intent points at the
        // same server.
        String landing = EvvitraBaseADManager.getInstance().getServerUrl() + "landing.html";
        System.out.println("> intent(\"toutiao-demo://open\", \"" + landing + "\")");
        game.intent("toutiao-demo://open", landing);
        // Under Robolectric no activity actually starts. The shadow records the intent, which is
        // read back here.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("  opened " + opened.getComponent().getShortClassName() + " " + opened.getStringExtra("intent"));

        System.out.println("> UmengDetection(\"level_1_done\")");
        game.UmengDetection("level_1_done");
        // The analytics event name shows up in the Umeng log, so the same wait covers it.
        until("level_1_done");
    }

    /** A person presses "Close" on the ad shown over the game (the banner has one too). */
    private void close(String message) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The last child of the content frame is the view added most recently, which is taken as
        // the ad shown over the game.
        View close = AdTest.find(content.getChildAt(content.getChildCount() - 1), "Close");
        System.out.println("  (Close pressed)");
        close.performClick();
        until(message);
    }

    /** Waits until a Unity message or analytics event contains text, printing each new one. */
    private void until(final String text) {
        AdTest.waitFor(() -> {
            boolean found = false;
            List<String> unity = AdTest.logs("Unity");
            // Each loop advances its position past every new entry, even after a match. All
            // entries get printed and none is checked twice.
            for (; unitySeen < unity.size(); unitySeen++) {
                System.out.println("  Unity  " + unity.get(unitySeen));
                // Using |= keeps the scan going after a match instead of returning early.
                found |= unity.get(unitySeen).contains(text);
            }
            List<String> umeng = AdTest.logs("Umeng");
            for (; umengSeen < umeng.size(); umengSeen++) {
                System.out.println("  Umeng  " + umeng.get(umengSeen));
                found |= umeng.get(umengSeen).contains(text);
            }
            return found;
        });
    }
}
