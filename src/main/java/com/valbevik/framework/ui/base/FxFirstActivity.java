/*
 * Splash screen that waits SPLASH_DELAY ms and then asks the subclass to check for updates. When
 * the onUpdate listener reports a cancel or an error, it moves on to the next page through
 * handlerWelcome. The default layout is set only if the content view is still empty after
 * super.onCreate. The delayed check is removed in onDestroy, and the welcomed flag lets
 * handlerWelcome run at most once.
 */
package com.valbevik.framework.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.valbevik.framework.R;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.updata.OnUpdateListener;

/**
 * 启动页：显示启动画面，稍后调用 handlerUpdate() 检查升级；升级检查结束（不需要升级、取消或出错）后
 * 调用 handlerWelcome() 进入下一页。
 */
public abstract class FxFirstActivity extends FxActivity {

    /**
     * 启动画面停留时间
     */
    protected static final long SPLASH_DELAY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean welcomed;

    /**
     * 升级检查的回调，传给升级管理
     */
    protected OnUpdateListener onUpdate = new OnUpdateListener() {
        @Override
        public void onUpdateCancel(int type) {
            goWelcome();
        }

        @Override
        public void onUpdateError(String msg) {
            goWelcome();
        }
    };

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the check if the activity started finishing during the 1000 ms delay.
            if (!isFinishing()) {
                handlerUpdate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类没有设置布局时用默认启动画面
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() == 0) {
            setContentView(R.layout.fx_first);
        }
        handler.postDelayed(updateRunnable, SPLASH_DELAY);
    }

    private void goWelcome() {
        // Guards against a second callback, for example an error after a cancel, opening the next
        // page twice.
        if (welcomed || isFinishing()) {
            return;
        }
        welcomed = true;
        handlerWelcome();
    }

    /**
     * 检查升级，结束时通过 onUpdate 回调
     */
    protected abstract void handlerUpdate();

    /**
     * 进入下一页
     */
    protected abstract void handlerWelcome();

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(updateRunnable);
        super.onDestroy();
    }
}
