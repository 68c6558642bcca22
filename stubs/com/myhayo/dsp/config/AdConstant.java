/*
 * Stand-in for the Huoyan (myhayo) ad SDK's constants class, not the real SDK. The project only
 * creates one to learn whether the SDK is present (SdkAvailability).
 */
package com.myhayo.dsp.config;

public class AdConstant {
    public AdConstant() {
    }
}
