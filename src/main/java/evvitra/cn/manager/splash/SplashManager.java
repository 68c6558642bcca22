/*
 * Runs a splash-ad waterfall. It fetches an ordered list of ad sources for a slot from the server,
 * then tries them one at a time inside a container until one is handed to an SDK wrapper or the
 * list runs out; on failure it can open a target activity and finish the current one. The
 * configuration setters must be called before showSplashView or showSplashScene, because
 * requestAdList refuses to start without a container and each wrapper receives the skip view,
 * image size, target class and jump flag when it is started. getAdData is the loop step: it builds
 * one wrapper for the current entry, advances the index, and is called again from the nested-list
 * network callbacks. An entry keyed "mammut" fetches a nested list that is walked with its own
 * index before the main list resumes; isLastRequest reports when both lists are exhausted.
 */
package evvitra.cn.manager.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvitra.huoyan.EvvitraHuoYanViewUtils;
import cn.evvitra.evvitra_jd.EvvitraJDViewUtils;
import cn.evvitra.evvitra_oneway.EvvitraOneWayViewUtils;

import java.util.List;

import evvitra.cn.ad.EvvitraViewUtils;
import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.gd.EvvitraGdtViewUtils;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.banner.EvvitraBaseView;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.inter.splash.EvvitraIntentListener;
import evvitra.cn.inter.splash.EvvitraSplashViewListener;
import evvitra.cn.ks.EvvitraKsViewUtils;
import evvitra.cn.manager.util.AdListChecker;
import evvitra.cn.tt.EvvitraTtViewUtils;

public class SplashManager extends EvvitraMultiManager {
    private final static String TAG = "SplashManager";
    /**
     * Created lazily by getInstance and cleared in onDestroy, so the next getInstance after a
     * destroy returns a fresh manager with default settings.
     */
    private static SplashManager instance;
    /**
     * When true, every terminal failure path in this class calls goToTargetClass, which starts
     * targetClass and finishes the activity; when false, the caller stays on the splash screen and
     * only the listener learns of the failure.
     */
    private boolean
            autoJumpOnFailure = true;//广告失败后是否自动跳转到目标页面，默认为自动跳转
    private Activity activity;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Index of the next adDataList entry to try. It is incremented right after an entry is
     * dispatched, so while a nested mammut list runs, sdkIndex - 1 is the mammut entry that
     * produced it.
     */
    private int
            sdkIndex = 0;//sdk请求数组下标
    /**
     * Index of the next mammutDataList entry; it is reset to 0 when a new request starts and when
     * isLastRequest switches back to the main list.
     */
    private int mammutIndex = 0;//mammut请求数组下标
    private Class<?> targetClass;//跳转的目标页面
    private TextView skipView;
    private ViewGroup container;
    private List<MulAdData.DataBean> adDataList;
    private EvvitraBaseView baseView;//请求广告的布局
    private EvvitraSplashViewListener splashListener;//广告监听
    private EvvitraIntentListener intentListener;//广告跳转监听
    private EvvitraBaseViewManager viewManager;//当前请求广告的SDK
    private String adSlotId;//用于广告上报与统计
    /**
     * Passed to every wrapper through getBaseSplash; it stays zero unless setImageAcceptedSize is
     * called.
     */
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    /**
     * Only the "vl"/"0" wrapper receives this value.
     */
    private int adScalingModel;
    List<MulAdData.DataBean> mammutDataList;//mammut广告位下发的sdk列表
    /**
     * Selects which list and index getAdData reads, and which field names the SDK: getSdkid for
     * nested entries, getSdkname for main entries.
     */
    boolean isMammut = false;//是否正在请求mammut列表

    /**
     * @param evvitraIntentListener 广告跳转监听
     */
    public void setEvvitraIntentListener(EvvitraIntentListener evvitraIntentListener) {
        // Used only by the "vl"/"0" branch of getAdData, the one wrapper that is given it.
        this.intentListener = evvitraIntentListener;
    }

    /**
     * The lock covers only the lazy creation; the fields are not guarded by it.
     */
    public static synchronized SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    /**
     * @param width  图片宽
     * @param height 图片高
     */
    public void setImageAcceptedSize(int width, int height) {
        imageAcceptedWidth = width;
        imageAcceptedHeight = height;
    }

    /**
     * @param targetClass 广告加载失败跳转
     */
    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * @param autoSkip 是否自动跳过 默认跳过
     */
    public void setAutoJumpToTargetWhenShowFailed(boolean autoSkip) {
        this.autoJumpOnFailure = autoSkip;
    }

    /**
     * @param container 开屏广告的容器
     */
    public void setSplashViewContainer(ViewGroup container) {
        // Delegates with null layout params.
        setSplashViewContainer(container, null);
    }

    /**
     * @param container    开屏广告的容器
     * @param layoutParams 开屏广告的容器设置布局参数
     */
    public void setSplashViewContainer(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        this.container = container;//开屏广告父容器,SDK必须传此参数
        this.layoutParams = layoutParams;
    }

    public void setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
    }

    /**
     * @param skip_ad 自定义跳过view
     */
    public void setSkip_ad(TextView skip_ad) {
        this.skipView = skip_ad;
    }

    /**
     * 开屏广告
     *
     * @param activity 上下文
     * @param adsId    广告位
     * @param listener 广告监听
     */
    public void showSplashScene(Activity activity, String
            adsId, EvvitraSplashViewListener
                                        listener) {
        // The slot id used for the request and for reporting comes from checkRule. The raw adsId
        // is forwarded only so that the first failure report in requestAdList can name it when the
        // checked id is empty.
        this.adSlotId = EvvitraBaseADManager.getInstance().checkRule(adsId, EvvitraBaseADManager.HttpMethodType.MA, 2);
        this.splashListener = listener;
        this.activity = activity;
        requestAdList(adsId);
    }

    /**
     * 开屏广告
     *
     * @param activity   上下文
     * @param adsId      广告位
     * @param imgListener 广告监听
     */
    public void showSplashView(Activity activity, String adsId, EvvitraSplashViewListener imgListener) {
        // Unlike showSplashScene, the id is used exactly as given.
        this.adSlotId = adsId;
        this.splashListener = imgListener;
        this.activity = activity;
        requestAdList(adsId);
    }

    /**
     * 请求广告列表
     */
    private void requestAdList(String adsId) {
        //判断广告位id
        if (TextUtils.isEmpty(adSlotId)) {
            // An empty slot id stops before any network call, and no jump to the target page
            // happens here, so the caller has to react to onSplashShowFailed.
            if (splashListener != null) {
                splashListener.onSplashShowFailed(adsId, 10, "\u5e7f\u544a\u4f4dID\u65e0\u6548");//广告位id为空
            }
            return;
        }

        // The container is required because getAdData clears it and every wrapper renders into it.
        if (container == null) {
            if (splashListener != null) {
                splashListener.onSplashShowFailed(adSlotId, 11, "\u5e7f\u544a\u672a\u6dfb\u52a0\u5e03\u5c40\u5bb9\u5668");//广告容器为空
            }
            return;
        }

        //初始化Sdkid下标
        sdkIndex = 0;
        // Indices are reset here because the singleton keeps them from any earlier splash flow.
        mammutIndex = 0;
        isMammut = false;//新请求从主列表开始
        //判断广告位id
        if (TextUtils.isEmpty(adSlotId)) {
            if (splashListener != null) {
                splashListener.onSplashShowFailed(adSlotId, 10, "\u5e7f\u544a\u4f4dID\u65e0\u6548");
            }
            return;
        }

        // The callback reads activity, targetClass and the listener from the fields when it fires,
        // so a later onDestroy, which nulls activity, turns the jump into a no-op.
        EvvitraHttpUtil.loadMulAd(activity, false, adSlotId, EvvitraBaseADManager.getInstance().getAppId(), 2, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {

            @Override
            public void onSuccess(MulAdData mulAdData) {
                switch (mulAdData.getStatus()) {
                    case 0:
                        // Status 0 is the only status that starts the waterfall; the list is kept
                        // in adDataList and tried from index 0.
                        adDataList = mulAdData.getData();
                        getAdData();
                        break;
                    case 1:
                        if (splashListener != null) {
                            splashListener.onSplashShowFailed(adSlotId, 20, "\u6ca1\u6709\u914d\u7f6e\u53d1\u9001\u5217\u8868");//没有配置发送列表
                        }
                        goToTargetClass(activity, targetClass, autoJumpOnFailure);
                        break;
                    case 2:
                        //参数检查不通过，或广告位不是SDK对接
                        if (splashListener != null) {
                            splashListener.onSplashShowFailed(adSlotId, 21, "\u53c2\u6570\u68c0\u67e5\u4e0d\u901a\u8fc7\uff0c\u6216\u5e7f\u544a\u4f4d\u4e0d\u662fSDK\u5bf9\u63a5");
                        }
                        goToTargetClass(activity, targetClass, autoJumpOnFailure);
                        break;
                    default:
                        int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                        String errorMessage = mulAdData == null ? "\u6682\u65e0\u5e7f\u544a" : mulAdData.getStatus() + "";
                        // For any other status, the status itself is reported both as the code and
                        // as the message text; for example, status 5 gives code 5 and message "5".
                        RequestListenerUtil.setRequestListenerError(adSlotId, errorCode, errorMessage, splashListener);
                        goToTargetClass(activity, targetClass, autoJumpOnFailure);
                        break;
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Transport failures are reported with the network layer's code and message,
                // followed by the same optional jump as the status failures.
                RequestListenerUtil.setRequestListenerError(adSlotId, errorCode, msg, splashListener);
                goToTargetClass(activity, targetClass, autoJumpOnFailure);// 广告加载失败，直接跳过
            }
        });
    }

    /**
     * 轮询请求一个广告SDK
     */
    @Override
    public void getAdData() {
        if (container != null) {
            // Clearing the container first removes the previous SDK's view before the next entry
            // is tried.
            container.removeAllViews();
        }
        // activity becomes null after onDestroy, so a callback arriving late stops here; the
        // listener is also null by then, so nothing is reported.
        if (null == activity) {
            if (splashListener != null) {
                splashListener.onSplashShowFailed(adSlotId, 19, "Context is NUll,\u68c0\u67e5\u4e0a\u4e0b\u6587\u5bf9\u8c61");//上下文为空
            }
            return;
        }

        if (TextUtils.isEmpty(adSlotId)) {
            if (splashListener != null) {
                splashListener.onSplashShowFailed(adSlotId, 10, "\u5e7f\u544a\u4f4dID\u65e0\u6548");
            }
            return;
        }
        MulAdData.DataBean data;
        MulAdData.DataBean firstAdData;
        if (isMammut) {
            //mammut列表已请求完毕（或为空）：回到sdk列表，sdk列表也已请求完毕则失败
            if (mammutDataList == null || mammutIndex >= mammutDataList.size()) {
                // getNextAdOrFail decides whether the flow has ended; the page jumps to the target
                // only when it returns true.
                if (getNextAdOrFail(adSlotId, "\u6682\u65e0\u5e7f\u544a", splashListener)) {
                    goToTargetClass(activity, targetClass, autoJumpOnFailure);
                }
                return;
            }
            data = mammutDataList.get(mammutIndex);
            // This is the main-list mammut entry that produced the nested list. For example, once
            // the mammut entry at adDataList[1] is dispatched, sdkIndex becomes 2, so get(1)
            // returns it and the nested wrapper receives both entries.
            firstAdData = adDataList.get(sdkIndex - 1);
        } else {
            //请求下一个数据即读取adDataList[index] 数据
            //防止数组越界
            if (adDataList == null || sdkIndex >= adDataList.size()) {
                // When the main list is used up on this branch, the method returns without a
                // callback or a jump.
                return;
            }
            data = adDataList.get(sdkIndex);
            // Main-list entries have no parent entry, so their wrappers receive null.
            firstAdData = null;
        }

        if (data != null) {
            //销毁之前的
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }
            //显示开屏容器
            if (container != null && container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            //按sdk标识选择对应的广告SDK
            String request_key = isMammut ? data.getSdkid() : data.getSdkname();
            switch (request_key) {
                case "mammut":
                    //请求mammut广告位下发的sdk列表
                    if (data != null && !TextUtils.isEmpty(data.getSlotid()) && !TextUtils.isEmpty(data.getAppid())) {
                        EvvitraHttpUtil.loadMulAd(activity, true, data.getSlotid(), data.getAppid(), 2, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {

                            @Override
                            public void onSuccess(MulAdData mulAdData) {
                                if (mulAdData != null) {
                                    // A non-zero status, a null response or a network failure all
                                    // call getAdData again with isMammut unchanged. Because
                                    // sdkIndex was already advanced below, the flow moves on to
                                    // the main-list entry after the mammut one.
                                    if (mulAdData.getStatus() != 0) {
                                        getAdData();
                                        return;
                                    }
                                    // On success the flow switches to the nested list. mammutIndex
                                    // is not reset here, so walking continues from its current
                                    // value, which is 0 on a fresh request.
                                    mammutDataList = mulAdData.getData();
                                    isMammut = true;
                                }
                                getAdData();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                getAdData();
                            }
                        });
                        break;
                    }
                    if (splashListener != null) {
                        splashListener.onSplashRequestFailed(adSlotId, 10, "\u5e7f\u544a\u4f4dID\u65e0\u6548");
                    }
                    break;
                case "gdt":
                case "40":
                    // Throwable is caught as well as RuntimeException because a missing SDK
                    // library surfaces as an Error such as NoClassDefFoundError, which the first
                    // catch does not cover. Either way viewManager stays null; every branch below
                    // follows the same pattern.
                    try {
                        viewManager = new EvvitraGdtViewUtils(activity, isMammut, data, firstAdData);//gdt
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraGdtViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "sigmob":
                case "mintegral":
                case "ks":
                case "145":
                    try {
                        viewManager = new EvvitraKsViewUtils(activity,isMammut, data,firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraMvViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "vl":
                case "0":
                    try {
                        // Only this wrapper takes adScalingModel and the intent listener.
                        viewManager = new EvvitraViewUtils(activity, isMammut,data,firstAdData,adScalingModel);//vl
                        ((EvvitraViewUtils) viewManager).setEvvitraIntentListener(intentListener);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "oneway":
                case "200":
                    try {
                        viewManager = new EvvitraOneWayViewUtils(activity, isMammut,data,firstAdData);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "csj":
                    try {
                        // This wrapper receives neither the isMammut flag nor the parent entry.
                        viewManager = new EvvitraTtViewUtils(activity, data);//穿山甲
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraTtViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "jd":
                case "191":
                    try {
                        viewManager = new EvvitraJDViewUtils(activity,isMammut, data,firstAdData);//京东
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + throwable.toString());
                    }
                    break;
                case "hy":
                    try {
                        viewManager = new EvvitraHuoYanViewUtils(activity,isMammut, data,firstAdData);//火眼
                    } catch (RuntimeException e) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + e.toString());
                    } catch (Throwable throwable) {
                        Log.e(TAG, "EvvitraTcViewUtils not find:" + throwable.toString());
                    }
                    break;
                default://未知的sdk：请求下一个，列表已请求完毕则失败
                    break;
            }
            // The index advances before the wrapper starts loading, so any later call to getAdData
            // or isLastRequest already sees the next entry.
            if (isMammut) {
                mammutIndex++;
            } else {
                sdkIndex++;
            }
            if (viewManager != null) {
                // The wrapper receives this manager together with the container, skip view, image
                // size, target, jump flag and listener, and takes over this entry from here;
                // getAdData itself returns.
                viewManager.getBaseSplash(container, this, skipView, imageAcceptedWidth, imageAcceptedHeight, targetClass, autoJumpOnFailure, splashListener);
            } else if (!"mammut".equals(request_key)) {
                //sdk未能创建（如SDK缺失）或未知：请求下一个，列表已请求完毕则失败
                if (getNextAdOrFail(adSlotId, "\u6682\u65e0\u5e7f\u544aSdkid", splashListener)) {
                    // This is reached when no wrapper could be created or the key matched no case.
                    // A "mammut" entry is excluded because its own request callback calls
                    // getAdData.
                    goToTargetClass(activity, targetClass, autoJumpOnFailure);
                }
            }
        }
    }

    //是否是最后一次请求
    @Override
    public boolean isLastRequest() {
        Log.e(TAG, "isMammut" + isMammut);
        Log.e(TAG, "SdkSum" + AdListChecker.isFinished(adDataList, sdkIndex));
        Log.e(TAG, "SdkSumMammut" + AdListChecker.isFinished(mammutDataList, mammutIndex));
        // Both flags are computed before any reset below. The mammut flag is also computed on the
        // main list, where it is ignored.
        boolean isAdListRequest = AdListChecker.isFinished(adDataList, sdkIndex);//sdk列表是否请求完毕
        boolean isMammutListRequest = AdListChecker.isFinished(mammutDataList, mammutIndex);//mammut列表是否请求完毕
        if (isMammut) {
            if (isMammutListRequest) {//mammut列表已请求完毕
                if (isAdListRequest) {//sdk列表也已请求完毕
                    return true;
                } else {
                    // When the nested list is finished but the main list is not, this call
                    // switches back to the main list and rewinds mammutIndex, then reports that
                    // this is not the last request. The next getAdData therefore reads
                    // adDataList[sdkIndex], the entry after the mammut one.
                    isMammut = false;
                    mammutIndex = 0;
                    return false;
                }
            }
            // While the nested list still has entries, the answer is false regardless of the main
            // list's state.
            return false;
        } else {
            return isAdListRequest;
        }
    }

    public void onResume() {
        // Forwards the host's resume to the current wrapper, if any.
        if (baseView != null) {
            baseView.onResume();
        }
        if (viewManager != null) {
            viewManager.onResume();
        }
    }

    public void onPause() {

        if (baseView != null) {
            baseView.onPause();
        }
        if (viewManager != null) {
            viewManager.onPause();
        }
    }

    public void onDestroy() {
        // Nulling the activity here also makes goToTargetClass return without starting anything.
        activity = null;//之后返回的列表不再请求广告
        if (viewManager != null) {
            viewManager.onDestroy();
            viewManager = null;
        }
        if (skipView != null) {
            skipView = null;
        }
        if (baseView != null) {
            baseView.onDestroy();
            baseView = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
        // The listener and lists are dropped so that pending callbacks neither report nor reuse
        // stale entries.
        if (splashListener != null) {
            splashListener = null;
        }
        if (adDataList != null) {
            adDataList.clear();
            adDataList = null;
        }
        if (mammutDataList != null) {
            mammutDataList.clear();
            mammutDataList = null;
        }
        // Clearing the singleton means the next getInstance builds a new manager, so every setter
        // must be called again.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 跳转目标页面，结束当前页面
     *
     * @param activity             context
     * @param targetClass          跳转的targetClass
     * @param autoJumpOnFailure 自动跳转
     */
    public static void goToTargetClass(Activity activity, Class<?> targetClass, boolean autoJumpOnFailure) {
        // Without an activity or a target there is nothing to start, so it returns silently.
        if (null == activity || null == targetClass) {
            return;
        }
        if (autoJumpOnFailure) {
            Intent intent = new Intent(activity, targetClass);
            activity.startActivity(intent);
            // The splash activity is finished after starting the target, so Back does not return
            // to it.
            activity.finish();
        }
    }
}
