/*
 * Test helpers that start the local ad server, drive Robolectric's main looper until a condition
 * holds, and read back views and log output. server() runs once per sandbox, and its only shared
 * state is the started flag, guarded by the method's lock. waitFor and runUntil block the calling
 * thread, running main-looper tasks between sleeps, and throw AssertionError after ten seconds.
 * waitForRules builds on waitFor by polling EvvitraBaseADManager for a loaded rule.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import evvitra.cn.base.core.EvvitraBaseADManager;
import server.AdServer;

/** Test support: the mediation server stand-in in-process, and waiting on the main looper. */
public final class AdTest {
    /**
     * A static field lives in the class loader, so each Robolectric sandbox keeps its own copy;
     * that is why a start from a second sandbox can fail with the port already bound.
     */
    private static boolean started;

    private AdTest() {
    }

    /** Starts the server stand-in on the manifest's port once; a second sandbox finds it running. */
    public static synchronized void server() {
        if (!started) {
            try {
                AdServer.start(18765, Paths.get("stubs/server/data"));
            } catch (IOException alreadyRunning) {
                // another Robolectric sandbox of this JVM started it
            }
            // Set on the failure path too, so a sandbox never calls start a second time.
            started = true;
        }
    }

    /** Runs the main looper until cond holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is tested before any looper work, so a condition that already holds
        // returns after only the final idle.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs every task that is due now; the short sleep then lets background threads,
            // such as server replies, post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Flushes tasks posted by the step that made cond true, so the caller sees their effects
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the tasks posted to the main looper one at a time, as they come, until cond holds. A task
     * is run only if it was queued before cond was found false, so with cond "the server got
     * request R" the answer to R stays queued.
     */
    public static void runUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        // The update reads isIdle just before cond is tested. The first pass always sleeps,
        // because queued starts false. Later passes run a task only if one was already queued when
        // cond was last found false, so a task posted afterwards stays in the queue.
        for (boolean queued = false; !cond.getAsBoolean(); queued = !shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            if (queued) {
                // Only the head task runs, not the whole queue as idle would, so cond is checked
                // between tasks.
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Waits until the App's scene rules have loaded from the server. */
    public static void waitForRules() {
        // Waits until checkRule returns a non-empty result for scene "default", type MA and 0. If
        // that scene never gets a rule, the call times out.
        waitFor(() -> !EvvitraBaseADManager.getInstance()
                .checkRule("default", EvvitraBaseADManager.HttpMethodType.MA, 0).isEmpty());
    }

    /** The first view under root (itself included) that shows the text, or null. */
    public static View find(View root, String text) {
        // text must not be null. contentEquals compares characters with any CharSequence, so
        // styled text matches plain text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The search is depth-first in child index order, so the first match in that order is
            // returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; the log level and any throwable are dropped.
            messages.add(item.msg);
        }
        return messages;
    }
}
