/*
 * Records every callback an ad listener receives as one text line in events, so tests can wait for
 * a line and compare the whole sequence. Each listener field forwards its calls to on(), which
 * formats the line. await polls for a line, and only does the same but also rejects any other
 * failure line. One Rec serves every listener kind, so a single list can hold the events of
 * several managers interleaved in arrival order.
 */
package evvitra.cn.manager;

import java.util.ArrayList;
import java.util.List;

import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.content.EvvitraContentViewListener;
import evvitra.cn.inter.javabean.NativeFeedsData;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.inter.vlionnative.EvvitraNativeViewListener;
import testing.AdTest;

/**
 * A caller's listeners of each kind, recording what the SDK tells them as "callback id[ code]"
 * lines, e.g. "showFailed 9001 20" for onSplashShowFailed("9001", 20, ...). One object per kind,
 * because the SDK picks the callback by the listener's kind.
 */
class Rec {
    /**
     * Lines are appended in arrival order by every listener, and tests compare the list with exact
     * lists, so both order and duplicates matter.
     */
    final List<String> events = new ArrayList<>();
    /**
     * The native listener sets this before recording its requestSuccess line, so a test that has
     * awaited that line can read the data.
     */
    NativeFeedsData nativeData;

    private void on(String callback, String id, Object... code) {
        // Only the first code is kept. An empty id gives two spaces: on("showFailed", "", 10)
        // yields "showFailed  10".
        events.add(callback + " " + id + (code.length > 0 ? " " + code[0] : ""));
    }

    /** Waits until the line is recorded. */
    void await(String line) {
        try {
            AdTest.waitFor(() -> events.contains(line));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + line + "\" in " + events);
        }
    }

    /** Waits for the line; no other failure may have reached the listener. */
    void only(String line) {
        await(line);
        for (String e : events) {
            // Any line containing Failed counts, whether requestFailed, showFailed, playFailed or
            // videoFailed; success lines are ignored, and the awaited line itself may repeat.
            // Because a Rec accumulates, failures left by earlier calls on the same Rec count too.
            if (!e.equals(line) && e.contains("Failed")) {
                throw new AssertionError("expected only \"" + line + "\" of the failures: " + events);
            }
        }
    }

    final EvvitraSplashViewListener splash = new EvvitraSplashViewListener() {
        // The protocol and dataType arguments are dropped; only the id, and the code where there
        // is one, reach the line.
        public void onSplashRequestSuccess(String id, int protocol, int dataType) { on("requestSuccess", id); }
        public void onSplashRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
        public void onSplashShowSuccess(String id) { on("showSuccess", id); }
        public void onSplashShowFailed(String id, int code, String msg) { on("showFailed", id, code); }
        public void onSplashClicked(String id) { on("clicked", id); }
        public void onSplashClosed(String id) { on("closed", id); }
    };

    final EvvitraSpotViewListener spot = new EvvitraSpotViewListener() {
        public void onSpotRequestSuccess(String id, int protocol, int dataType, int activityType) { on("requestSuccess", id); }
        public void onSpotRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
        public void onSpotShowSuccess(String id) { on("showSuccess", id); }
        public void onSpotShowFailed(String id, int code, String msg) { on("showFailed", id, code); }
        public void onSpotClicked(String id) { on("clicked", id); }
        public void onSpotClosed(String id) { on("closed", id); }
    };

    final EvvitraBannerViewListener banner = new EvvitraBannerViewListener() {
        // Width and height are not recorded, and onBannerClose is recorded as closed, like the
        // close callbacks of the other kinds.
        public void onBannerRequestSuccess(String id, int width, int height) { on("requestSuccess", id); }
        public void onBannerRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
        public void onBannerShowSuccess(String id) { on("showSuccess", id); }
        public void onBannerShowFailed(String id, int code, String msg) { on("showFailed", id, code); }
        public void onBannerClicked(String id) { on("clicked", id); }
        public void onBannerClose(String id) { on("closed", id); }
    };

    final EvvitraNativeViewListener<NativeFeedsData> nativeAd = new EvvitraNativeViewListener<NativeFeedsData>() {
        public void onNativeRequestSuccess(String id, NativeFeedsData data) { nativeData = data; on("requestSuccess", id); }
        public void onNativeRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
        public void onNativeShowFailed(String id, int code, String msg) { on("showFailed", id, code); }
        public void onNativeClicked(String id) { on("clicked", id); }
        public void onNativeShowSuccess(String id) { on("showSuccess", id); }
        public void onNativeExposure(String id) { on("exposure", id); }
    };

    final EvvitraFullScreenViewListener fullScreen = new EvvitraFullScreenViewListener() {
        public void onFullScreenVideoRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
        public void onFullScreenVideoShowFailed(String id, int code, String msg) { on("showFailed", id, code); }
        // The error callback is recorded as videoFailed, and only() treats that as a failure.
        public void onFullScreenVideoError(String id, int code, String msg) { on("videoFailed", id, code); }
        public void onAdShow(String id) { on("adShow", id); }
        public void onAdVideoBarClick(String id) { on("videoBarClick", id); }
        public void onAdClose(String id) { on("adClose", id); }
        public void onVideoComplete(String id) { on("videoComplete", id); }
        public void onSkippedVideo(String id) { on("skippedVideo", id); }
    };

    final EvvitraRewardViewListener reward = new EvvitraRewardViewListener() {
        public void onRewardVideoCached(String id) { on("cached", id); }
        public void onRewardVideoPlayStart(String id) { on("playStart", id); }
        public void onRewardVideoPlayFailed(String id, int code, String msg) { on("playFailed", id, code); }
        public void onRewardVideoClosed(String id) { on("closed", id); }
        public void onRewardVideoClicked(String id) { on("clicked", id); }
        public void onRewardVideoFinish(String id) { on("finish", id); }
        public void onRewardVideoVerify(String id) { on("verify", id); }
        public void onRewardVideoRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
    };

    /**
     * Content has only a failure callback, so its successes leave events empty, and tests follow
     * them through AdServer.LOG instead.
     */
    final EvvitraContentViewListener content = new EvvitraContentViewListener() {
        public void onContentRequestFailed(String id, int code, String msg) { on("requestFailed", id, code); }
    };
}
