/*
 * EvvitraHttpUtil calls one method per request: onSuccess with the parsed data, which can be null,
 * or onFail.
 */
package evvitra.cn.base.network.util;

/**
 * The answer of a server request, on the main thread.
 */
public interface EvvitraNetCallBack<T> {
    void onSuccess(T data);

    /**
     * @param code the HTTP status, or -1 when there was no answer (no connection, bad body)
     */
    void onFail(int code, String msg);
}
