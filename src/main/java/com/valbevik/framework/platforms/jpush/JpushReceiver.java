package com.valbevik.framework.platforms.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送广播：用户点开通知时，把通知的附加字段（JSON）交给openActiviy
 */
public abstract class JpushReceiver extends BroadcastReceiver {

    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        if (bundle != null && JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openActiviy(bundle.getString(JPushInterface.EXTRA_EXTRA));
        }
    }

    /**
     * 打开通知对应的页面
     *
     * @param jsonStr 通知的附加字段
     */
    protected abstract void openActiviy(String jsonStr);
}
