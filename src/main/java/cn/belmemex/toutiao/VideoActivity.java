/*
 * Loads and plays a rewarded video ad, then may follow it with a splash ad and send the splash's
 * click target to a deeplink or to an in-app web page. A tap on tv_load configures the
 * VideoManager singleton and requests the video scene named by the intent's "data" extra. Once the
 * video is cached and ready, tv_show appears, and tapping it plays the video. When playback
 * finishes, a task runs two seconds later on a one-thread scheduler and, unless the video was
 * clicked, shows a splash in the adVideoView container. Splash URLs pass through intent(), which
 * prefers an app that resolves the deeplink and otherwise opens WebActivity.
 */
package cn.belmemex.toutiao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import evvitra.cn.inter.splash.EvvitraIntentListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.video.VideoManager;

public class VideoActivity extends AppCompatActivity {

    private TextView tv_show;
    private static final String TAG = "VideoActivity";
    private RelativeLayout videoContainer;
    private FrameLayout evvitra_splashAdContainer;
    String data;
    private static final String id_2 = "431";
    /**
     * Cleared by onRewardVideoClicked and read by the delayed task after playback, so a click on
     * the video skips the splash. Nothing sets it back to true, so after one click this activity
     * instance never shows the splash again.
     */
    private boolean isIntent = true;
    /**
     * A single worker thread, created in onCreate and shut down in onDestroy.
     */
    private ScheduledExecutorService singleThreadPool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        data = getIntent().getStringExtra("data");
        evvitra_splashAdContainer = findViewById(R.id.adVideoView);
        singleThreadPool = Executors.newScheduledThreadPool(1);
        tv_show = findViewById(R.id.tv_show);
        tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_show is made visible by onRewardVideoCached once the manager reports that it
                // is ready.
                VideoManager.getInstance().showVideo();
            }
        });
        findViewById(R.id.tv_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size and scaling are set on the singleton before every request, so each tap on
                // tv_load requests 1080 by 1920 with model 4098.
                VideoManager.getInstance().setImageAcceptedSize(1080,1920);
                VideoManager.getInstance().setAdScalingModel(4098);
                VideoManager.getInstance().getEvviTraVideoScene(VideoActivity.this, data, new EvvitraRewardViewListener() {

                    @Override
                    public void onRewardVideoCached(String adId) {
                        Log.e(TAG, "onLoadVideo：adId=" + adId);
                        Log.e(TAG, "onLoadVideo：ready=" + VideoManager.getInstance().isReady());
                        // Readiness is checked again inside the cached callback; when it is false,
                        // tv_show keeps its current visibility and only the logs record the cache.
                        if (VideoManager.getInstance().isReady()) {
                            Toast.makeText(VideoActivity.this, "缓存成功，可以展示", Toast.LENGTH_SHORT).show();
                            tv_show.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRewardVideoPlayStart(String adId) {
                        Log.e(TAG, "onVideoPlayStart：adId=" + adId);
                    }

                    @Override
                    public void onRewardVideoPlayFailed(String adId, int code, String msg) {
                        Log.e(TAG, "onVideoPlayFailed:adId=" + adId + "code=" + code + "msg=" + msg);
                        // A failed playback closes the activity, so no splash follows it.
                        finish();
                    }

                    /**
                     * 原生全屏视频广告被关闭
                     *
                     * @param adId
                     */
                    @Override
                    public void onRewardVideoClosed(String adId) {
                        Log.e(TAG, "onVideoClosed:adId=" + adId);
                    }

                    /**
                     * 原生全屏视频广告被点击
                     *
                     * @param adId
                     */
                    @Override
                    public void onRewardVideoClicked(String adId) {
                        Log.e(TAG, "onVideoClicked:adId=" + adId);
                        isIntent = false;
                    }

                    /**
                     * 视频播放完成
                     *
                     * @param adId
                     */
                    @Override
                    public void onRewardVideoFinish(String adId) {
                        Log.e(TAG, "onVideoFinish：adId=" + adId);
                        // The task runs two seconds later on the scheduler's worker thread, not
                        // the main thread, so the splash calls below are made from that thread.
                        singleThreadPool.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read when the task fires, so a click reported at any
                                // point before then still suppresses the splash.
                                if (isIntent) {
                                    SplashManager.getInstance().setSplashViewContainer(evvitra_splashAdContainer);

                                    SplashManager.getInstance().setEvvitraIntentListener(new EvvitraIntentListener() {
                                        @Override
                                        public void onEvvitraIntentUrl(String... urls) {
                                            // urls[0] is treated as the deeplink and urls[1] as
                                            // the web fallback, so a callback with fewer than two
                                            // entries throws ArrayIndexOutOfBoundsException here.
                                            Log.e("fang", "onEvvitraIntentUrl: " + urls[0]);
                                            Log.e("fang", "onEvvitraIntentUrl: " + urls[1]);
                                            intent(urls[0], urls[1]);
                                        }
                                    });
                                    SplashManager.getInstance().showSplashScene(VideoActivity.this, "scene", new EvvitraSplashViewListener() {
                                        @Override
                                        public void onSplashRequestSuccess(String adId, int protocol, int dataType) {
                                            Log.e(TAG, "onRequestSuccess: adId:" + adId + "," + protocol + "," + dataType);
                                        }

                                        @Override
                                        public void onSplashRequestFailed(String adId, int code, String msg) {
                                            Log.e(TAG, "onSplashRequestFailed: adId:" + adId + "," + code + "," + msg);
                                            // A failed request, a failed show and a closed splash
                                            // all finish the activity; a successful show or a
                                            // click leaves it open.
                                            finish();
                                        }

                                        @Override
                                        public void onSplashShowSuccess(String adId) {
                                            Log.e(TAG, "onSplashShowSuccess: adId:" + adId);
                                        }

                                        @Override
                                        public void onSplashShowFailed(String adId, int code, String msg) {
                                            Log.e(TAG, "onSplashShowFailed: adId:" + adId + "," + code + "," + msg);
                                            finish();
                                        }

                                        @Override
                                        public void onSplashClicked(String adId) {
                                            Log.e(TAG, "onSplashClicked: adId:" + adId);
                                        }

                                        @Override
                                        public void onSplashClosed(String adId) {
                                            Log.e(TAG, "onSplashClosed: adId:" + adId);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }, 2, TimeUnit.SECONDS);

                    }

                    /**
                     * 原生插屏视频广告视频播放结束后是否有奖励
                     *
                     * @param adId
                     */
                    @Override
                    public void onRewardVideoVerify(String adId) {
                        Log.e(TAG, "onRewardVerify：adId=" + adId);
                    }

                    /**
                     * 原生全屏视频广告请求失败
                     *
                     * @param adId
                     * @param code  错误码
                     * @param msg 错误信息
                     */

                    @Override
                    public void onRewardVideoRequestFailed(String adId, int code, String msg) {
                        Log.e(TAG, "onRewardVideoRequestFailed：" + "adId=" + adId + "code=" + code + "errorMsg=" + msg);
                    }
                });

            }
        });
    }

    /**
     * Chooses where a splash click goes. If CanOpenDeeplink finds a browsable activity for the
     * deeplink, it is opened, and any exception is logged and swallowed. Otherwise WebActivity
     * starts with webHref under the "intent" extra, which is the key WebActivity reads as its URL.
     * For example, a deeplink that no installed app resolves leads to the web page.
     */
    public void intent(String deeplink, String webHref) {
        if (CanOpenDeeplink(this, deeplink)) {
            try {
                openDeeplink(this, deeplink);
            } catch (Exception e) {
                Log.e(TAG, "adClick Exception: " + e.getLocalizedMessage());
            }
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("intent", webHref);
            startActivity(intent);
        }
    }

    /**
     * Builds an ACTION_VIEW intent from Uri.parse and queries the package manager for matching
     * browsable activities, returning true when at least one matches. The log prints isEmpty, so
     * "true" in the log means no app was found.
     */
    public boolean CanOpenDeeplink(Context context, String deeplinkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        Log.e(TAG, "CanOpenDeeplink: " + activities.isEmpty());
        return !activities.isEmpty();
    }

    /**
     * Unlike the check above, this parses the string with URI_INTENT_SCHEME, so an intent: URI
     * expands into its encoded action, data and extras. A null context, an empty string, an
     * unparsable URI or a missing handler all end quietly without starting anything.
     */
    public void openDeeplink(Context context, String deeplinkUrl) {
        if (context == null || TextUtils.isEmpty(deeplinkUrl)) {
            return;
        }
        Intent intent = null;
        try {
            //获取intent信息
            intent = Intent.parseUri(deeplinkUrl, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
        }
        if (intent == null) {
            return;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and the selector drops any explicit target that the URI named, so
        // resolution goes by action, data and the browsable category.
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            // NEW_TASK lets the start work from any Context, not only from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy are all forwarded to the VideoManager singleton.
        VideoManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoManager.getInstance().onDestroy();
        // Cancels a splash task that is still waiting out its two-second delay, so that task
        // cannot start for a destroyed activity.
        singleThreadPool.shutdownNow();
    }


}
