package cn.belmemex.toutiao;

public class Test {
    private static final String evvitraAppId = "YOUR_EVVITRA_APP_ID";
}
