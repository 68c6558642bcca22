/*
 * Defines the fallback step shared by waterfall managers. Subclasses supply how to start the
 * current entry and how to tell that the list is used up, and getNextAdOrFail joins the two into
 * the single call made after an entry fails.
 */
package evvitra.cn.inter;

import evvitra.cn.base.utils.RequestListenerUtil;

/**
 * A manager that walks a list of ad sources (a waterfall). The adapters ask it for the next
 * entry when one fails.
 */
public abstract class EvvitraMultiManager {

    /**
     * 请求列表中的下一个广告
     */
    public abstract void getAdData();

    /**
     * 是否是最后一次请求（列表已无可用条目）
     */
    public abstract boolean isLastRequest();

    /**
     * The next entry, or, when the list is used up, the listener's request failure with code 102.
     * Returns true when the request ended.
     */
    protected boolean getNextAdOrFail(String adId, String msg, Object listener) {
        if (isLastRequest()) {
            RequestListenerUtil.setRequestListenerError(adId, 102, msg, listener);
            return true;
        }
        // isLastRequest may switch from a used-up backup list back to the main one first, so
        // getAdData reads the state it left.
        getAdData();
        return false;
    }
}
