/*
 * Stand-in for the Oneway ad SDK's entry point, not the real SDK: Ad.OnewaySdk only keeps the app
 * id that it was initialised with, so that its ads (OnewaySplashAd, OnewayInterstitialAd) can
 * answer.
 */
package mobi.oneway.export;

import android.app.Application;

public class Ad {
    private Ad() {
    }

    public static class OnewaySdk {
        /** The app id of the latest init; ads are served only when it is non-empty. */
        static String appId;

        public OnewaySdk() {
        }

        public static void init(Application application, String appId) {
            OnewaySdk.appId = appId;
        }
    }
}
