/*
 * Holds the WeChat, QQ and Sina Weibo keys and secrets that UmengShare.initSharePlat registers
 * with the Umeng platform config.
 */
package com.valbevik.umeng;

public class APPID {
    /**
     * 微信
     */
    public static final String WEIXIN_APPID = "WEIXIN_APPID_PLACEHOLDER";
    public static final String WEIXIN_SECRET = "WEIXIN_SECRET_PLACEHOLDER";

    public static final String QQ_APPID = "QQ_APPID_PLACEHOLDER";
    public static final String QQ_APPKEY = "QQ_APPKEY_PLACEHOLDER";

    public static final String SINA = "SINA_APPKEY_PLACEHOLDER";
    public static final String SINA_APPSECRET = "SINA_APPSECRET_PLACEHOLDER";
    /**
     * Passed to PlatformConfig.setSinaWeibo as the redirect address.
     */
    public static final String sina_Url = "http://sns.whalecloud.com/sina2/callback";

}
