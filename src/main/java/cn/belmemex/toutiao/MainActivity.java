/*
 * Hosts the Unity game and links it to an ad library. Its public methods show or tear down banner,
 * interstitial, rewarded-video and full-screen-video ads, and they report results to the game with
 * UnityPlayer.UnitySendMessage on the GameData object, using the status strings 成功, 失败, 关闭 and 奖励.
 * Rewarded videos are kept per scene ID in eight slots: VideoShowToast shows from a ready slot or
 * requests a video, and each rewarded close preloads the scene in ADID at the size stored in
 * widthNum and heightNum. Ad views come from inflating activity_main and adding it to
 * mUnityPlayer, and they are removed again on failure or close. Failures and some milestones are
 * also recorded as MobclickAgent events, and deeplinks open an external activity or fall back to
 * WebActivity.
 */
package cn.belmemex.toutiao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belmemex.toutiao.util.PermissionHelper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.inter.banner.EvvitraBannerViewListener;
import evvitra.cn.inter.splash.EvvitraIntentListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.inter.video.EvvitraFullScreenViewListener;
import evvitra.cn.inter.video.EvvitraRewardViewListener;
import evvitra.cn.manager.banner.BannerManager;
import evvitra.cn.manager.splash.SplashManager;
import evvitra.cn.manager.spot.SpotManager;
import evvitra.cn.manager.video.FullScreenVideoManager;
import evvitra.cn.manager.video.VideoManager;

/**
 * Extends UnityPlayerActivity, so the inherited mUnityPlayer view is the parent of every ad layout
 * this class adds or removes.
 */
public class MainActivity extends UnityPlayerActivity {
    private LinearLayout ll_show;
    private LinearLayout bannerContainer;
    private LinearLayout evvitra_splashAdContainer;
    private ImageView imageView;
    private EditText et_show;
    private TextView tv_video;
    /**
     * Set to this activity in onCreate and used to inflate ad layouts, so any method that inflates
     * has to run after onCreate.
     */
    private Context context;
    /**
     * The banner layout currently added to mUnityPlayer, replaced on each BannerShowToast call.
     * The splash path uses a local layout of its own, not this field.
     */
    View view;
    private final String TAG = "MainActivity";
    //适量开屏
    private boolean isIntent = true;
    /**
     * Reassigned from SplashManager.getInstance each time a delayed splash task runs.
     */
    SplashManager splashManager;
    /**
     * Created lazily by the first finished video in the test flow and shut down in onDestroy.
     */
    private ScheduledExecutorService singleThreadPool;
    /**
     * Holds the current interstitial, so the next SpotShowToast can destroy it before it builds a
     * new one.
     */
    SpotManager spotManager;
    /**
     * Non-null only while a full-screen request or video is active, as FullScreenVideo's guard.
     */
    FullScreenVideoManager fullScreenVideoManager;
    /**
    * Banner广告
    */
    BannerManager bannerManager;
    /**
    * 激励广告管理类
    */
    VideoManager videoManager;
    
    private PermissionHelper mPermissionHelper;

    //宽高
    int widthNum;
    /**
     * With widthNum, this is the size last stored by InitShowToast or VideoShowToast. The close
     * handlers reload with these stored values, not with the size of the request that is closing.
     */
    int heightNum;

    /**
     * ADID holds the last ID passed to InitShowToast, or to VideoShowToast for one of its eight IDs,
     * and is the scene that a closed video preloads again.
     */
    String ADID;

    /**
     * Assigned when a video caches with Index 0 and read there for the first-show flag.
     */
    SharedPreferences settings;
    
    private TTNativeExpressAd mTTAd;
    private TTRewardVideoAd ttRewardVideoAd;
    
    /**
     * There is one slot per scene ID. A slot is null until its first video is cached, and from
     * then on VideoShowToast shows from it directly while its video is ready.
     */
    VideoManager default1;
    VideoManager dwtg2;
    VideoManager dwtg3;
    VideoManager dwtg4;
    VideoManager dwtg5;
    VideoManager dwtg6;
    VideoManager dwtg7;
    VideoManager dwtg8;
 
    /**
     * Only records the context. No ad work starts here, so an ad appears only when one of the
     * public methods is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  //App创建时
        super.onCreate(savedInstanceState);
        context=MainActivity.this;
    }

    /**
     * Replaces any banner on the UI thread: it destroys the old manager, swaps the layout, then
     * builds a new BannerManager for the scene default at width by height. The ID argument is not
     * read, and the scene is always default.
     */
    public void BannerShowToast(final int width, final int height,final String ID) { //横幅广告初始化
        runOnUiThread(new Runnable() {
            // Holds the result of the rule lookup, which this runnable only writes to the log.
            String adid;
            @Override
            public void run() {
                if (bannerManager != null) {
                    // The old manager is destroyed before its container leaves the player and a
                    // new container takes its place.
                    bannerManager.onDestroy();
                }
                // The previous call's layout leaves mUnityPlayer, so one layout is over it at a time.
                mUnityPlayer.removeView(MainActivity.this.view);
                // Inflation needs context, which onCreate sets.
                view = UnityPlayer.inflate(context, R.layout.activity_main, null);
                bannerContainer = view.findViewById(R.id.bannerContainer);
                // The new layout has to be in mUnityPlayer before bannerContainer is handed to the
                // builder below, so the banner draws over the game.
                mUnityPlayer.addView(view);
                /**
                 * 返回对应需要的广告id
                 */
                adid= EvvitraBaseADManager.getInstance().checkRule("default", EvvitraBaseADManager.HttpMethodType.MA,0);
                Log.e(TAG, "adid: "+adid );
                /**
                 * 横幅广告逻辑
                 */
                Log.e(TAG, "onCreate: "+bannerContainer);
                // 4097 is passed to setAdScalingModel as it stands. The builder chain ends in
                // showBannerScene, whose return value becomes the new bannerManager.
                bannerManager = BannerManager.initBanner()
                        .setImageAcceptedSize(width, height)
                        .setAdScalingModel(4097)
                        .setBannerContainer(bannerContainer)
                        .showBannerScene(MainActivity.this, "default", new EvvitraBannerViewListener() {
                            @Override
                            public void onBannerRequestSuccess(String adId, int width, int height) {
                                // Only the request outcome reaches the game, through
                                // ShowBannersAd. Show failures, clicks and closes are logged or
                                // counted but never sent to the game.
                                UnityPlayer.UnitySendMessage("GameData", "ShowBannersAd", "成功");
                                Log.e(TAG, "onRequestSuccess: adId:" + adId + "," + width + "," + height);
                            }

                            @Override
                            public void onBannerRequestFailed(String adId, int code, String msg) {
                                UnityPlayer.UnitySendMessage("GameData", "ShowBannersAd", "失败");
                                MobclickAgent.onEvent(MainActivity.this,  "onBannerRequestFailed",msg);
                                Log.e(TAG, "onRewardVideoRequestFailed: adId:" + adId + "," + code + " : " + msg);
                            }

                            @Override
                            public void onBannerShowSuccess(String adId) {
                                Log.e(TAG, "onShowSuccess: adId:" + adId);
                            }

                            @Override
                            public void onBannerShowFailed(String adId, int code, String msg) {
                                Log.e(TAG, "onBannerShowFailed: adId:" + adId + "," + code + "," + msg);
                                MobclickAgent.onEvent(MainActivity.this,  "onBannerShowFailed",msg);

                            }

                            @Override
                            public void onBannerClicked(String adId) {
                                Log.e(TAG, "onBannerClicked: adId:" + adId);

                            }

                            @Override
                            public void onBannerClose(String adId) {

                            }

                        });
            }
        });
    }

    /**
     * Destroys the banner manager on the UI thread. The layout stays in mUnityPlayer and the field
     * stays set until the next BannerShowToast removes that layout.
     */
    public void BannerhideToast() {// 横幅广告销毁
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerManager != null) {
                    bannerManager.onDestroy();
                }
            }
        });
    }

    /**
     * Records the size and ID so later reloads after a close use them, then requests with Index 0
     * so the first video shows once cached.
     */
    public void InitShowToast(final int width, final int height, final String ID) {  //初始化激励广告
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The close handler reuses these stored values later, so they must be set before
                // the request starts.
                widthNum=width;
                heightNum=height; 
                ADID=ID;
                VideoShowToastInit(widthNum, heightNum, ID, 0);
                
            }
        });
    }

    /**
     * Requests a rewarded video for scene ID through VideoManager. Index decides what happens on
     * cache: 0 shows the video at once and tells the game 成功, and any other value only fills the
     * scene's slot, which is how a close preloads the next video. This method does not hop to the
     * UI thread itself. InitShowToast and VideoShowToast call it from their UI runnables.
     */
    public void VideoShowToastInit(final int width, final int height, final String ID, final int Index) {
        //激励广告初始化视图
        Log.e(TAG, "width="+width+"height="+height+"激励广告初始化id="+ID);
        /**
         * 激励广告场景管理类
         */
        videoManager = VideoManager.getInstance();
        /**
         * 图片大小传入
         */
        videoManager.setImageAcceptedSize(width, height);
        /**
         * 广告缩放类型
         */
        videoManager.setAdScalingModel(4098);
        /**
         * 激励广告请求
         */
        videoManager.getEvviTraVideoScene(this, ID, new EvvitraRewardViewListener() {
            @Override
            public void onRewardVideoCached(String adId) {
                Log.e(TAG, "onLoadVideo：" + "ready=" + videoManager.isReady());
                // Nothing happens on cache unless isReady is true. An ID outside the eight cases
                // fills no slot, but with Index 0 its video is still shown.
                if (videoManager.isReady()){
                    Log.e(TAG, "onLoadVideo：" + "adId=" + ID + "初始化成功");
                    // The switch goes on the ID captured from the call, not on the adId the
                    // callback reports.
                    switch (ID){
                        case "default":
                            default1=videoManager;
                            break;
                        case "dwtg2":
                            dwtg2=videoManager;
                            break;
                        case "dwtg3":
                            dwtg3=videoManager;
                            break;
                        case "dwtg4":
                            dwtg4=videoManager;
                            break;
                        case "dwtg5":
                            dwtg5=videoManager;
                            break;
                        case "dwtg6":
                            dwtg6=videoManager;
                            break;
                        case "dwtg7":
                            dwtg7=videoManager;
                            break;
                        case "dwtg8":
                            dwtg8=videoManager;
                            break;
                    }
                    
                    // Example: VideoShowToast with dwtg4 and an empty slot lands here with Index
                    // 0, so the video shows now. After it closes, the reload uses Index 1 and only
                    // fills dwtg4, ready for the next call.
                    if (Index==0){
                        // 成功 goes out before showVideo, so the game already has success if a play
                        // failure then sends 失败.
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                        videoManager.showVideo();//显示
                        // A one-time flag in the VideoShow preferences. The default 激励 means no
                        // video has shown through this path yet, so the first pass overwrites it
                        // with VideoShowSucceed and logs onFirstRewardVideo, and later passes skip
                        // the block. Videos shown straight from a slot in VideoShowToast never
                        // reach this code.
                        settings = getSharedPreferences("VideoShow", Context.MODE_PRIVATE);
                        String name = settings.getString("VideoShow", "激励");
                        Log.e(TAG, "第一次安装应用: VideoShow:"+settings );
                        Log.e(TAG, "第一次安装应用: name:"+name );
                        if (name.equals("激励")){
                            Log.e(TAG, "默认: name:进入了" );
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("VideoShow", "VideoShowSucceed");
                            // commit writes synchronously, so the flag is stored before the
                            // first-video event is sent.
                            editor.commit();
                            MobclickAgent.onEvent(MainActivity.this, "onFirstRewardVideo");
                        }
                    }
                   
                  
                }
            }

            @Override
            public void onRewardVideoPlayStart(String adId) {
                Log.e(TAG, "onVideoPlayStart：" + "adId=" + adId);
            }

            @Override
            public void onRewardVideoPlayFailed(String adId, int code, String msg) {
                Log.e(TAG, "onVideoPlayFailed:adId=" + adId + "code=" + code + "msg=" + msg);
                MobclickAgent.onEvent(MainActivity.this, "onRewardVideoPlayFailed",msg);
                // A play failure is reported to the game, which goes on.
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "失败");
            }

            @Override
            public void onRewardVideoClosed(String adId) {
                Log.e(TAG, "onVideoClosed:adId=" + adId);
                // 关闭 is sent first, then the scene in ADID reloads with Index 1. ADID, not adId,
                // picks the scene, so it is the scene last requested through VideoShowToast or
                // InitShowToast.
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "关闭");
                VideoShowToastInit(widthNum, heightNum, ADID, 1);
            
            }

            @Override
            public void onRewardVideoClicked(String adId) {
                Log.e(TAG, "onVideoClicked:adId=" + adId);
            }

            @Override
            public void onRewardVideoFinish(String adId) {
                Log.e(TAG, "onVideoFinish：" + "adId=" + adId);
                
            }

            @Override
            public void onRewardVideoVerify(String adId) {
                Log.e(TAG, "onRewardVerify：" + "adId=" + adId);
                // The game grants the reward on 奖励, which comes from verification and is separate
                // from the 关闭 sent at close.
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "奖励");
            }

            /**
             * 激励视频请求失败
             */
            @Override
            public void onRewardVideoRequestFailed(String adId, int code, String errorMsg) {
                Log.e(TAG, "onRewardVideoRequestFailed：" + "adId=" + adId + "code=" + code + "errorMsg=" + errorMsg);
                MobclickAgent.onEvent(MainActivity.this, "onRewardVideoRequestFailed",errorMsg);
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "失败");
            }
        });

    }

    /**
     * Does the same request and cache handling as VideoShowToastInit, with three additions: a
     * click clears isIntent, a finished video schedules a splash two seconds later while isIntent
     * is still true, and verification also logs onRewardVideoPlaySuccess. Its close handler
     * reloads through VideoShowToastInit, so the reloaded video does not carry these additions.
     */
    public void VideoShowToastInitTest(final int width, final int height, final String ID, final int Index) {
        //激励广告初始化视图
        Log.e(TAG, "width="+width+"height="+height+"激励广告初始化id="+ID);
        /**
         * 激励广告场景管理类
         */
        videoManager = VideoManager.getInstance();
        /**
         * 图片大小传入
         */
        videoManager.setImageAcceptedSize(width, height);
        /**
         * 广告缩放类型
         */
        videoManager.setAdScalingModel(4098);
        /**
         * 激励广告请求
         */
        videoManager.getEvviTraVideoScene(this, ID, new EvvitraRewardViewListener() {
            @Override
            public void onRewardVideoCached(String adId) {
                Log.e(TAG, "onLoadVideo：" + "adId=" + adId);
                Log.e(TAG, "onLoadVideo：" + "ready=" + VideoManager.getInstance().isReady());
                // Readiness is asked of VideoManager.getInstance here, while the slot below
                // receives the videoManager field.
                if (VideoManager.getInstance().isReady()){
                    Log.e(TAG, "onLoadVideo：" + "adId=" + ID + "初始化成功");
                    switch (ID){
                        case "default":
                            default1=videoManager;
                            break;
                        case "dwtg2":
                            dwtg2=videoManager;
                            break;
                        case "dwtg3":
                            dwtg3=videoManager;
                            break;
                        case "dwtg4":
                            dwtg4=videoManager;
                            break;
                        case "dwtg5":
                            dwtg5=videoManager;
                            break;
                        case "dwtg6":
                            dwtg6=videoManager;
                            break;
                        case "dwtg7":
                            dwtg7=videoManager;
                            break;
                        case "dwtg8":
                            dwtg8=videoManager;
                            break;
                    }
                    
                    if (Index==0){
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                        videoManager.showVideo();//显示
                        settings = getSharedPreferences("VideoShow", Context.MODE_PRIVATE);
                        String name = settings.getString("VideoShow", "激励");
                        Log.e(TAG, "第一次安装应用: VideoShow:"+settings );
                        Log.e(TAG, "第一次安装应用: name:"+name );
                        if (name.equals("激励")){
                            Log.e(TAG, "默认: name:进入了" );
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("VideoShow", "VideoShowSucceed");
                            editor.commit();
                            MobclickAgent.onEvent(MainActivity.this, "onFirstRewardVideo");
                        }
                    }
                  
                }
            }

            @Override
            public void onRewardVideoPlayStart(String adId) {
                Log.e(TAG, "onVideoPlayStart：" + "adId=" + adId);
            }

            @Override
            public void onRewardVideoPlayFailed(String adId, int code, String msg) {
                Log.e(TAG, "onVideoPlayFailed:adId=" + adId + "code=" + code + "msg=" + msg);
                MobclickAgent.onEvent(MainActivity.this, "onRewardVideoPlayFailed",msg);
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "失败");
            }

            @Override
            public void onRewardVideoClosed(String adId) {
                Log.e(TAG, "onVideoClosed:adId=" + adId);
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "关闭");
                // Same reload as in VideoShowToastInit: stored size, ADID and Index 1, so nothing
                // shows on cache.
                VideoShowToastInit(widthNum, heightNum, ADID, 1);
            
            }

            @Override
            public void onRewardVideoClicked(String adId) {
                Log.e(TAG, "onVideoClicked:adId=" + adId);
                // isIntent is never set back to true, so after one click no later finished video
                // in this activity brings up the splash.
                isIntent =false;
            }

            @Override
            public void onRewardVideoFinish(String adId) {
                Log.e(TAG, "onVideoFinish：" + "adId=" + adId);
                Log.e(TAG, "激励视频: 进入了" );
                // One single-thread scheduler serves every finished video. After a 2 second delay
                // the splash task moves to the UI thread.
                if (singleThreadPool == null) singleThreadPool = Executors.newScheduledThreadPool(1);
                /**
                 * 加载开屏广告的xml并获取加载广告容器
                 */
                View view = UnityPlayer.inflate(context, R.layout.activity_main, null);
                // The container comes from a freshly inflated layout that is added to mUnityPlayer
                // when the splash is requested, and leaves it when the splash ends.
                evvitra_splashAdContainer = view.findViewById(R.id.evvitra_splashAdContainer);
                // The task runs on the pool thread after the delay and moves to the UI thread,
                // because views may only be changed there. onDestroy's shutdownNow drops the task
                // if it is still waiting.
                singleThreadPool.schedule(new Runnable() {
                    @Override
                    public void run() {
                      runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // isIntent is read when the task runs, not when it is scheduled, so a
                        // click reported within the two seconds still stops the splash.
                        if (isIntent){
                        /**
                         * 开屏广告逻辑
                         */
                       mUnityPlayer.addView(view);
                       // The layout is added before the manager gets its container, so the splash
                       // draws inside mUnityPlayer over the game.
                       splashManager = SplashManager.getInstance();
                        /**
                         * 广告容器的赋值
                         */
                        splashManager.setSplashViewContainer(evvitra_splashAdContainer);
                        splashManager.setEvvitraIntentListener(new EvvitraIntentListener() {
                            @Override
                            public void onEvvitraIntentUrl(String... urls) {
                                Log.e(TAG, "onEvvitraIntentUrl: "+urls.length );
                                Log.e(TAG, "onEvvitraIntentUrl: "+urls[0] );
                                Log.e(TAG, "onEvvitraIntentUrl: "+urls[1] );
                            }
                        });
                                // The splash requests scene ldy, which is fixed here and does not
                                // depend on the video's scene.
                                splashManager.showSplashScene(MainActivity.this, "ldy", new EvvitraSplashViewListener() {
                            @Override
                            public void onSplashRequestSuccess(String adId, int protocol, int dataType) {
                                Log.e(TAG, "onRequestSuccess: adId:" + adId + "," + protocol + "," + dataType);
                            }

                            @Override
                            public void onSplashRequestFailed(String adId, int code, String msg) {
                                Log.e(TAG, "onSplashRequestFailed: adId:" + adId + "," + code + "," + msg);
                                // Splash failure, show failure and close all take the splash's
                                // layout off the Unity player; the game goes on.
                                mUnityPlayer.removeView(view);
                            }

                            @Override
                            public void onSplashShowSuccess(String adId) {
                                // On show success the layout stays in place until onSplashClosed
                                // removes it.
                                Log.e(TAG, "onSplashShowSuccess: adId:" + adId);
                            }

                            @Override
                            public void onSplashShowFailed(String adId, int code, String msg) {
                                Log.e(TAG, "onSplashShowFailed: adId:" + adId + "," + code + "," + msg);
                                mUnityPlayer.removeView(view);
                            }

                            @Override
                            public void onSplashClicked(String adId) {
                                // A click is only logged. The layout stays until close or a show
                                // failure.
                                Log.e(TAG, "onSplashClicked: adId:" + adId);


                            }

                            @Override
                            public void onSplashClosed(String adId) {
                                Log.e(TAG, "onSplashClosed: adId:" + adId);
                                mUnityPlayer.removeView(view);
                            }
                        });

                        }
                      }
                      });
                    }
                    
                }, 2, TimeUnit.SECONDS);
                
              
            }

            @Override
            public void onRewardVideoVerify(String adId) {
                Log.e(TAG, "onRewardVerify：" + "adId=" + adId);
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "奖励");
                MobclickAgent.onEvent(MainActivity.this, "onRewardVideoPlaySuccess");
            }

            /**
             * 激励视频请求失败
             */
            @Override
            public void onRewardVideoRequestFailed(String adId, int code, String errorMsg) {
                Log.e(TAG, "onRewardVideoRequestFailed：" + "adId=" + adId + "code=" + code + "errorMsg=" + errorMsg);
                MobclickAgent.onEvent(MainActivity.this, "onRewardVideoRequestFailed",errorMsg);
                UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "失败");
            }
        });

    }

    //deeplink调起
    public void intent(String deeplink, String webHref){
        // Tries the deeplink first. Only when no browsable activity resolves it does webHref open
        // in WebActivity. If the deeplink resolves but the launch throws, the web fallback is not
        // tried, and an empty deeplink together with an empty webHref does nothing.
        if (CanOpenDeeplink(MainActivity.this, deeplink)) {
            try {
                openDeeplink(MainActivity.this, deeplink);
            } catch (Exception e) {
                Log.e(TAG, "adClick Exception: " + e.getLocalizedMessage());
            }
        } else if (!TextUtils.isEmpty(webHref)) {
            // The URL travels as the string extra named intent.
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("intent", webHref);
            startActivity(intent);
        }
    }

    /**
     * Returns true when at least one browsable activity resolves ACTION_VIEW for the parsed URI, as
     * openDeeplink requires. An empty or null deeplink returns false without querying the package
     * manager.
     */
    public boolean CanOpenDeeplink(Context context, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) return false;
        // Built with Uri.parse as a plain ACTION_VIEW, while openDeeplink uses Intent.parseUri
        // with URI_INTENT_SCHEME, so for an intent: URI the checked intent and the launched intent
        // are built differently.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deeplink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flags 0 means no MATCH_DEFAULT_ONLY filter, so activities without the DEFAULT category
        // also count as able to open the link.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        Log.e(TAG, "CanOpenDeeplink: "+resolveInfos.isEmpty() );
        return !resolveInfos.isEmpty();
    }

    /**
     * Launches the deeplink as a new task. A null context, an empty link, a parse error or a
     * missing target all end silently with nothing started.
     */
    public void openDeeplink(Context context, String deeplink) {
        if (context != null
                && !TextUtils.isEmpty(deeplink)) {
            Intent intent = null;
            try {
                // With URI_INTENT_SCHEME, an intent: URI can carry an action, extras and a
                // component, and a plain scheme URI becomes an ACTION_VIEW intent with that data.
                intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
            }
            if (intent != null) {
                // This clears any explicit component or selector named in the URI and asks for a
                // browsable target, so the system resolves it from the action and data.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // setFlags replaces any flags parsed from the URI with FLAG_ACTIVITY_NEW_TASK
                    // alone, which a Context that is not an activity needs to start an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    /**
     * Shows the cached video for ID if its slot holds a ready one. Otherwise it requests with Index
     * 0, so the video shows once cached. An ID outside the eight cases does nothing and leaves ADID
     * and the slots unchanged.
     */
    public void VideoShowToast(final int width, final int height, final String ID) {
        //激励广告展示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                widthNum=width;
                heightNum=height; 
                // A null ID throws NullPointerException from the String switch. Each case repeats
                // the same steps for its own slot, so a new scene needs a case here, a slot field
                // and a case in the cache switch of VideoShowToastInit.
                switch (ID) {
                    case "default":
                        Log.e(TAG,"default1广告=" +default1);
                        // ADID changes before the show, so the close handler of the video shown
                        // now reloads this same scene.
                        ADID=ID;
                        if (default1 !=null && default1.isReady()) {
                            // Unlike the Index 0 path, a show from a slot skips the first-show
                            // flag and the onFirstRewardVideo event.
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            default1.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum,ADID, 0);
                        }
                        break;
                    case "dwtg2":
                        Log.e(TAG,"dwtg2广告=" +dwtg2);
                        ADID=ID;
                        if (dwtg2 !=null && dwtg2.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg2.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                    case "dwtg3":
                        Log.e(TAG,"dwtg3广告=" +dwtg3);
                        ADID=ID;
                        if (dwtg3 !=null && dwtg3.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg3.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                    case "dwtg4":
                        Log.e(TAG,"dwtg4广告=" +dwtg4);
                        ADID=ID;
                        if (dwtg4 !=null && dwtg4.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg4.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                    case "dwtg5":
                        Log.e(TAG,"dwtg5广告=" +dwtg5);
                        ADID=ID;
                        if (dwtg5 !=null && dwtg5.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg5.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                    case "dwtg6":
                        Log.e(TAG,"dwtg6广告=" +dwtg6);
                        ADID=ID;
                        if (dwtg6 !=null && dwtg6.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg6.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                    case "dwtg7":
                        Log.e(TAG,"dwtg7广告=" +dwtg7);
                        ADID=ID;
                        if (dwtg7 !=null && dwtg7.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg7.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum,ADID, 0);
                        }
                        break;
                    case "dwtg8":
                        Log.e(TAG,"dwtg8广告=" +dwtg8);
                        ADID=ID;
                        if (dwtg8 !=null && dwtg8.isReady()) {
                            UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                            dwtg8.showVideo();
                        } else {
                            VideoShowToastInit(widthNum, heightNum, ADID,0);
                        }
                        break;
                }

               
            }
        });
    }

    /**
     * Destroys any earlier interstitial, then requests a new one for scene default at a fixed 600
     * by 600; width, height and ID are not read. The game gets 成功 on a successful request, 失败 on a
     * failed one and 关闭 on close, while a show failure is only logged and counted.
     */
    public void SpotShowToast(final int width, final int height, final String ID) {
        //插屏广告视图
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (spotManager != null) {
                    spotManager.onDestroy();
                }
                spotManager = SpotManager.initSpot().setImageAcceptedSize(600, 600)
                        .setAdScalingModel(4097)
                        .showSpotScene(MainActivity.this, "default", new EvvitraSpotViewListener() {
                            @Override
                            public void onSpotRequestSuccess(String adId, int protocol, int dataType, int activityType) {
                                UnityPlayer.UnitySendMessage("GameData", "InterstitialCallback", "成功");
                                Log.e(TAG, "onRequestSuccess: adId:" + adId + "," + protocol + "," + dataType);
                            }

                            @Override
                            public void onSpotRequestFailed(String adId, int code, String errorMsg) {
                                // A failed request reaches the game through InterstitialCallback,
                                // a separate channel from the rewarded IncentiveRewarded messages.
                                UnityPlayer.UnitySendMessage("GameData", "InterstitialCallback", "失败");
                                MobclickAgent.onEvent(MainActivity.this, "onSpotRequestFailed",errorMsg);
                                Log.e(TAG, "onRewardVideoRequestFailed: adId:" + adId + "," + code + "," + errorMsg);
                            }

                            @Override
                            public void onSpotShowSuccess(String adId) {
                                Log.e(TAG, "onShowSuccess: adId:" + adId);
                            }

                            @Override
                            public void onSpotShowFailed(String adId, int code, String errorMsg) {
                                Log.e(TAG, "onBannerShowFailed: adId:" + adId + "," + code + "," + errorMsg);
                                MobclickAgent.onEvent(MainActivity.this,  "onSpotShowFailed",errorMsg);

                            }

                            @Override
                            public void onSpotClicked(String adId) {
                                Log.e(TAG, "onSpotClicked: adId:" + adId);

                            }

                            @Override
                            public void onSpotClosed(String adId) {
                                Log.e(TAG, "onSpotClosed: adId:" + adId);
                                UnityPlayer.UnitySendMessage("GameData", "InterstitialCallback", "关闭");
                                // The onSpotShowSuccess event is counted at close, not in the
                                // onSpotShowSuccess callback.
                                MobclickAgent.onEvent(MainActivity.this,  "onSpotShowSuccess");
                            }
                        });
            }
        });
    }

    /**
     * A non-null fullScreenVideoManager works as an in-flight guard: repeat calls return at once.
     * A request failure, a show failure, an error or a close sets it back to null.
     */
    public void FullScreenVideo(final int width, final int height, final String ID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenVideoManager != null) {
                    return;
                }
                // The orientation goes to the instance before the request is made. 1 is passed as
                // it stands.
                FullScreenVideoManager.getInstance().setOrientation(1);
                // Set before the request, so a failure reported during the call clears it.
                fullScreenVideoManager = FullScreenVideoManager.getInstance();
                fullScreenVideoManager.getFullScreenVideoView(MainActivity.this, ID, new EvvitraFullScreenViewListener() {
                    @Override
                    public void onFullScreenVideoRequestFailed(String adId, int code, String errorMsg) {
                        Log.e(TAG, "onFullScreenVideoRequestFailed: " + adId);
                        // Only a request failure tells the game 失败. Show failures and errors clear
                        // the guard without sending anything to the game.
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "失败");
                        MobclickAgent.onEvent(MainActivity.this, "onFullScreenVideoRequestFailed",errorMsg);
                        fullScreenVideoManager = null;
                    }

                    @Override
                    public void onFullScreenVideoShowFailed(String adId, int code, String errorMsg) {
                        Log.e(TAG, "onFullScreenVideoShowFailed: " + adId);
                        MobclickAgent.onEvent(MainActivity.this, "onFullScreenVideoShowFailed",errorMsg);
                        fullScreenVideoManager = null;
                    }

                    @Override
                    public void onFullScreenVideoError(String adId, int code, String errorMsg) {
                        Log.e(TAG, "onFullScreenVideoError: " + adId);
                        MobclickAgent.onEvent(MainActivity.this, "onFullScreenVideoError",errorMsg);
                        fullScreenVideoManager = null;
                    }

                    @Override
                    public void onAdShow(String adId) {
                        Log.e(TAG, "onAdShow: " + adId);
                        // The game shares the IncentiveRewarded channel with rewarded videos, so
                        // it cannot tell from the message which ad type sent 成功.
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "成功");
                    }

                    @Override
                    public void onAdVideoBarClick(String adId) {
                        Log.e(TAG, "onAdVideoBarClick: " + adId);
                    }

                    @Override
                    public void onAdClose(String adId) {
                        Log.e(TAG, "onAdClose: " + adId);
                        // The game gets 奖励 and then 关闭 on every close, whether the video completed
                        // or was skipped, because onVideoComplete and onSkippedVideo only log.
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "奖励");
                        UnityPlayer.UnitySendMessage("GameData", "IncentiveRewarded", "关闭");
                        // Clearing the guard here lets the next FullScreenVideo call request
                        // again.
                        fullScreenVideoManager=null;
                    }

                    @Override
                    public void onVideoComplete(String adId) {
                        Log.e(TAG, "onVideoComplete: " + adId);
                    }

                    @Override
                    public void onSkippedVideo(String adId) {
                        Log.e(TAG, "onSkippedVideo: " + adId);

                    }


                });
            }
        });
    }

    /**
     * Records ID itself as the MobclickAgent event ID, posted to the UI thread like the other
     * entry points.
     */
    public void UmengDetection(final String ID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(MainActivity.this, ID);
            }
        });
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow also drops a splash task that is still waiting out its two-second delay.
        if (singleThreadPool != null) singleThreadPool.shutdownNow();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only defers to the superclass. No context wrapping happens here.
        super.attachBaseContext(newBase);
    }

}
