/*
 * Stand-in for the Umeng share SDK: the app keys of each platform. The stand-in shares through
 * Android's share sheet, which needs no keys, so they are only accepted.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
