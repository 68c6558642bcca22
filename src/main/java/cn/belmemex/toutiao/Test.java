/*
 * Holds a package-private app id constant for classes in this package.
 */
package cn.belmemex.toutiao;

public class Test {
    static final String evvitraAppId = "YOUR_EVVITRA_APP_ID";
}
