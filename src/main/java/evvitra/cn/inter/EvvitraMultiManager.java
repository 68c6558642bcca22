package evvitra.cn.inter;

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
}
