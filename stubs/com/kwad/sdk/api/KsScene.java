/*
 * Stand-in for the Kuaishou ad SDK's request description, not the real SDK: the stand-in answers
 * every request with one placeholder ad, so nothing of it is kept.
 */
package com.kwad.sdk.api;

public class KsScene {

    private KsScene() {
    }

    public static class Builder {

        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
