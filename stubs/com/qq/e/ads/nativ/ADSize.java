/*
 * Stand-in for the GDT (Tencent Ads) SDK's ad size, not the real SDK: the project only creates
 * one to see whether the SDK is present; the size is not kept.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
