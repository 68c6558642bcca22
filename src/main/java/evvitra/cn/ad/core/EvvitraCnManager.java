/*
 * Keeps the Application handed to init in one lazily created instance. getInstance is
 * synchronized, so concurrent first calls still share one object.
 */
package evvitra.cn.ad.core;

import android.app.Application;

/**
 * Setup of the SDK's own ("vl") ads: they are served by the mediation server, so only the
 * application is kept.
 */
public class EvvitraCnManager {
    private static EvvitraCnManager instance;
    private Application application;

    public static synchronized EvvitraCnManager getInstance() {
        if (instance == null) {
            instance = new EvvitraCnManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
