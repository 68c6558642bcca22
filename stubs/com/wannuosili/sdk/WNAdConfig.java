/*
 * Stand-in for the Wannuosili SDK's config class, not the real SDK: SdkAvailability only creates
 * one to see that the SDK is present.
 */
package com.wannuosili.sdk;

public class WNAdConfig {
}
