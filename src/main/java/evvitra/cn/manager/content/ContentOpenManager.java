package evvitra.cn.manager.content;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import evvitra.cn.base.core.EvvitraBaseADManager;
import evvitra.cn.base.mananger.EvvitraBaseViewManager;
import evvitra.cn.base.network.util.EvvitraHttpUtil;
import evvitra.cn.base.network.util.EvvitraNetCallBack;
import evvitra.cn.base.utils.AppUtil;
import evvitra.cn.base.utils.RequestListenerUtil;
import evvitra.cn.inter.EvvitraMultiManager;
import evvitra.cn.inter.content.EvvitraContentViewListener;
import evvitra.cn.inter.javabean.MulAdData;
import evvitra.cn.ks.EvvitraKsViewUtils;
import evvitra.cn.manager.util.AdListChecker;

/**
 * Drives one content slot through a server-ordered list of SDK entries, one entry per getAdData
 * call. A "mammut" entry switches to a secondary list fetched from its own slot, and the primary
 * list resumes once that list is used up.
 */
public class ContentOpenManager extends EvvitraMultiManager {
    private static final String LOG_TAG = "ContentOpenManager";
    private static ContentOpenManager instance = null;
    private EvvitraBaseViewManager viewManager;
    private EvvitraContentViewListener listener;
    private Activity activity = null;
    private String slotId;
    //API获取到的顺位广告列表
    private List<MulAdData.DataBean> dataList;
    //顺位广告列表的当前角标
    private int dataIndex = 0;
    //次轮售卖请求后返回的广告列表
    List<MulAdData.DataBean> secondaryDataList;
    //次轮售卖次数的角标
    private int secondaryIndex = 0;
    //是否为次轮售卖的判断标识，true:是（次轮售卖标识开启）
    boolean useSecondary = false;

    /**
     * Builds a new object on every call and replaces the static instance. getContentView returns
     * that static instance, not whichever object was used to call it; the view managers are handed
     * the object whose list they walk.
     */
    public synchronized static ContentOpenManager initContent() {
        instance = new ContentOpenManager();
        return instance;
    }

    /**
     * Resets both positions and the secondary mode on every request. The slot id is replaced by
     * the result of checkRule, and an empty result ends the request with code 10 before any
     * network call.
     */
    public ContentOpenManager getContentView(Activity activity, String slotId,
                                             EvvitraContentViewListener evvitraContentViewListener) {
        dataIndex = 0;
        secondaryIndex = 0;
        useSecondary = false;
        this.activity = activity;
        this.slotId = EvvitraBaseADManager.getInstance().checkRule(slotId, EvvitraBaseADManager.HttpMethodType.MA, 17);
        this.listener = evvitraContentViewListener;
        if (viewManager != null) {
            viewManager = null;
        }
        if (TextUtils.isEmpty(this.slotId)) {
            if (evvitraContentViewListener != null) {
                // Here the caller's raw slot id is reported; the later callbacks report the
                // checked one.
                evvitraContentViewListener.onContentRequestFailed(slotId, 10, "广告位ID无效");
            }
            return instance;
        }
        //请求广告拉取接口获取数据
        EvvitraHttpUtil.loadMulAd(activity, false, this.slotId, EvvitraBaseADManager.getInstance().getAppId(), 17, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {

            @Override
            public void onSuccess(MulAdData mulAdData) {
                // A null result produces no listener callback.
                if (mulAdData != null) {
                    AppUtil.log(LOG_TAG, "onSuccess" + mulAdData.getStatus());
                    // Only status 0 starts the chain, at entry 0. Statuses 1 and 2 have fixed
                    // codes 20 and 21. Any other status is passed on as both the code and the
                    // message.
                    switch (mulAdData.getStatus()) {
                        case 0:
                            dataList = mulAdData.getData();
                            getAdData();
                            break;

                        case 1:
                            if (evvitraContentViewListener != null) {
                                evvitraContentViewListener.onContentRequestFailed(ContentOpenManager.this.slotId, 20,
                                        "没有配置发送列表");
                            }
                            break;

                        case 2:
                            if (evvitraContentViewListener != null) {
                                evvitraContentViewListener.onContentRequestFailed(ContentOpenManager.this.slotId, 21,
                                        "参数检查不通过，或广告位不是SDK对接");
                            }
                            break;

                        default:
                            int errorCode = mulAdData == null ? 102 : mulAdData.getStatus();
                            String message = mulAdData == null ? "暂无广告" : mulAdData.getStatus() + "";
                            Log.e(LOG_TAG, "onSuccess errorCode" + errorCode + "++" + message);
                            RequestListenerUtil.setRequestListenerError(ContentOpenManager.this.slotId, errorCode, message,
                                    evvitraContentViewListener);
                            break;
                    }
                }
            }

            @Override
            public void onFail(int status, String errorMessage) {
                AppUtil.log(LOG_TAG, "onFail" + status + "++" + errorMessage);
                RequestListenerUtil.setRequestListenerError(ContentOpenManager.this.slotId, status, errorMessage,
                        evvitraContentViewListener);
            }
        });
        return instance;
    }

    /**
     * 是否为最后一次请求
     */
    @Override
    public boolean isLastRequest() {
        // This query also changes state. In secondary mode it returns true only when both lists
        // are used up. If only the secondary list is, it leaves secondary mode, resets
        // secondaryIndex and returns false. While the secondary list has entries left it returns
        // false and stays in secondary mode.
        boolean firstDone = AdListChecker.isFinished(dataList, dataIndex);
        boolean secondaryDone = AdListChecker.isFinished(secondaryDataList, secondaryIndex);
        if (useSecondary) {
            if (secondaryDone) {
                if (firstDone) {
                    return true;
                }
                useSecondary = false;
                secondaryIndex = 0;
            }
            return false;
        } else {
            return firstDone;
        }
    }

    @Override
    public void getAdData() {

        if (activity == null) {
            if (listener != null) {
                listener.onContentRequestFailed(slotId, 19, "Context is NUll,检查上下文对象");
            }
            return;
        }

        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onContentRequestFailed(slotId, 10, "广告位ID无效");
            }
            return;
        }

        int index;
        List<MulAdData.DataBean> list;
        MulAdData.DataBean last = null;
        if (useSecondary) {
            // A used-up secondary list hands back to the primary list, or ends the request when
            // that is used up too.
            if (secondaryDataList == null || secondaryIndex >= secondaryDataList.size()) {
                getNextAdOrFail(slotId, "暂无广告", listener);
                return;
            }
            index = secondaryIndex;
            list = secondaryDataList;
            // dataIndex was already advanced past the "mammut" entry before the async secondary
            // request returned. So dataIndex - 1 is that entry, and it is at least 0 whenever
            // useSecondary is true.
            last = dataList.get(dataIndex - 1);
        } else {
            if (dataList == null || dataIndex >= dataList.size()) {
                return;
            }
            index = dataIndex;
            list = dataList;
        }

        // A null entry stops the chain without advancing the position.
        MulAdData.DataBean bean = list.get(index);

        if (bean != null) {
            // Only one view manager is kept alive, and the previous one is destroyed before the
            // next entry is tried.
            if (viewManager != null) {
                viewManager.onDestroy();
                viewManager = null;
            }
            // Secondary entries are matched by sdkid and primary entries by sdkname, so "145" and
            // "ks" both reach the same branch. A null key throws NullPointerException from the
            // string switch.
            switch (useSecondary ? bean.getSdkid() : bean.getSdkname()) {

                case "mammut":
                    // Missing ids report code 10 under the outer slot id. The position still
                    // advances, but no further entry is tried from here.
                    if (bean == null || TextUtils.isEmpty(bean.getSlotid())
                            || TextUtils.isEmpty(bean.getAppid())) {
                        if (listener != null) {
                            listener.onContentRequestFailed(slotId, 10, "广告位ID无效");
                        }
                    } else {
                        //请求次轮售卖的广告列表
                        // Status 0 switches into secondary mode with the returned list. A null
                        // result, any other status or a failure calls getAdData again, which
                        // continues with the next primary entry.
                        EvvitraHttpUtil.loadMulAd(activity, true, bean.getSlotid(), bean.getAppid(), 17, MulAdData.class, new EvvitraNetCallBack<MulAdData>() {

                            @Override
                            public void onSuccess(MulAdData mulAdData) {

                                if (mulAdData != null) {
                                    if (mulAdData.getStatus() == 0) {
                                        secondaryDataList = mulAdData.getData();
                                        useSecondary = true;
                                    } else {
                                        getAdData();
                                        return;
                                    }

                                }
                                getAdData();
                            }

                            @Override
                            public void onFail(int status, String errorMessage) {
                                getAdData();
                            }
                        });
                    }

                    break;
                case "ks":
                case "145":
                    // Throwable is caught so a missing Kuaishou SDK class leaves viewManager null,
                    // and below the next entry is tried as after an unrecognised key.
                    try {
                        viewManager = new EvvitraKsViewUtils(activity, useSecondary, bean, last);
                    } catch (RuntimeException e) {
                        Log.e(LOG_TAG, "EvvitraKsViewUtils not find:" + e.toString());
                    } catch (Throwable t) {
                        Log.e(LOG_TAG, "EvvitraKsViewUtils not find:" + t.toString());
                    }
                    break;

                default:
                    // An unrecognised key builds no adapter: below, the next entry is tried, or
                    // 102 is reported at the end of the list.
                    break;
            }
            // Runs for every non-null entry, whatever its outcome, and before any async callback
            // from the "mammut" branch.
            if (useSecondary) {
                secondaryIndex++;
            } else {
                dataIndex++;
            }

            if (viewManager != null) {
                viewManager.loadBaseContent(this, listener);

            } else if (!"mammut".equals(useSecondary ? bean.getSdkid() : bean.getSdkname())) {
                getNextAdOrFail(slotId, "暂无广告Sdkid", listener);
            }
        }

    }

    /**
     * After this, getAdData ends at the activity check without calling back. The current view
     * manager is left as it is.
     */
    public void onDestroy() {
        activity = null;
        if (listener != null) listener = null;
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (secondaryDataList != null) {
            secondaryDataList.clear();
            secondaryDataList = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

}
