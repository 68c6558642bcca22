/*
 * Stand-in for the Kuaishou ad SDK's request description, not the real SDK: only the slot id is
 * kept (slot 0 has no ad).
 */
package com.kwad.sdk.api;

public class KsScene {
    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        /**
         * This stub ignores adNum, so a list load answers at most one ad.
         */
        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
