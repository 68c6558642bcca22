/*
 * Sets up the ad manager when the application starts, giving it this context and the app id from
 * Test before any activity runs.
 */
package cn.belmemex.toutiao;

import android.app.Application;

import evvitra.cn.manager.core.EvvitraMulAdManager;

/**
 * 应用入口：初始化广告 SDK（场景规则随之加载），之后 MainActivity 才被游戏调用。
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EvvitraMulAdManager.getInstance().init(this).setAppid(Test.evvitraAppId);
    }
}
