package evvitra.cn.inter.vlionnative;

/**
 * Status changes of a native ad. The managers and adapters only pass it on; nothing is reported
 * through it yet.
 */
public interface NativeAdStatusChangeListener {
}
