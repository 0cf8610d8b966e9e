/*
 * Stand-in for the Umeng share SDK: global switches. isUmengSina chose Umeng's own Weibo flow; the
 * stand-in shares through Android's share sheet either way.
 */
package com.umeng.socialize;

public class Config {
    public static boolean isUmengSina;
}
