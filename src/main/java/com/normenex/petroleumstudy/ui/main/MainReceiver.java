/*
 * Forwards three local broadcast actions to MainActivity.mainReceiver as codes 0, 1 and 2, in the
 * order they are tested. Broadcasts go through LocalBroadcastManager, so only senders in the same
 * process reach it. startReceiver registers and stopReceiver unregisters the single receiver built
 * in the constructor, and the two calls must be paired.
 */
package com.normenex.petroleumstudy.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valbevik.framework.text.StringUtil;

public class MainReceiver {
    private LocalBroadcastManager mLocatl;
    private BroadcastReceiver mReceiver;
    private MainActivity activity;

    public MainReceiver(final MainActivity activity) {
        this.activity = activity;
        mLocatl = LocalBroadcastManager.getInstance(activity);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are compared exactly, so they must match the strings added in
                // startReceiver character for character.
                if (StringUtil.sameStr(intent.getAction(), "cn.cnpc.cloud.exam.label.get")) {
                    activity.mainReceiver(0);
                } else if (StringUtil.sameStr(intent.getAction(), "cn.cnpc.clound.exam.user.set")) {
                    activity.mainReceiver(1);
                } else if (StringUtil.sameStr(intent.getAction(), "cn.cnpc.clound.exam.course.deal")) {
                    activity.mainReceiver(2);
                }
            }
        };
    }

    public void startReceiver() {
        IntentFilter fIntent = new IntentFilter();
        fIntent.addAction("cn.cnpc.cloud.exam.label.get");
        fIntent.addAction("cn.cnpc.clound.exam.user.set");
        fIntent.addAction("cn.cnpc.clound.exam.course.deal");
        mLocatl.registerReceiver(mReceiver, fIntent);
    }


    /**
     * Call only after startReceiver, once per registration.
     */
    public void stopReceiver() {
        mLocatl.unregisterReceiver(mReceiver);
    }

}
