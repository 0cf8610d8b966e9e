package com.valbevik.framework.platforms.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送初始化与别名
 */
public class JpushUtil {

    private static final int SEQUENCE_ALIAS = 1;

    /**
     * 初始化推送（已停止时恢复）
     */
    public static void infoJpush(Context context) {
        JPushInterface.init(context);
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    /**
     * 以用户id为别名
     */
    public static void statJpushAlias(Context context, String alias) {
        JPushInterface.setAlias(context, SEQUENCE_ALIAS, alias);
    }

    /**
     * 退出登录：清除别名
     */
    public static void stopJpushAlias(Context context) {
        JPushInterface.deleteAlias(context, SEQUENCE_ALIAS);
    }
}
