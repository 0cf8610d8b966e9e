/*
 * Colors or clears the status bar according to the API level. Lollipop and later set the window's
 * status bar color directly. KitKat only supports a translucent bar, so compat adds a colored View
 * of status bar height, tagged so repeated calls reuse it. Below KitKat, the three styling methods
 * do nothing.
 */
package com.valbevik.framework.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色/沉浸式
 */
public class StatusBarCompat {

    private static final String TAG_FAKE_BAR = "fx_status_bar_view";

    /**
     * 状态栏着色，内容在状态栏下方
     */
    public static void compat(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared for setStatusBarColor to take effect;
            // DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4：透明状态栏，内容留出状态栏高度，并在其位置放一条着色的View
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = activity.findViewById(android.R.id.content);
            View child = content.getChildAt(0);
            if (child != null) {
                // fitsSystemWindows pads the first content child by the status bar height, so
                // content starts below the colored bar.
                child.setFitsSystemWindows(true);
            }
            ViewGroup decor = (ViewGroup) window.getDecorView();
            // Looking the bar up by its tag makes a second call recolor the existing View instead
            // of stacking another one.
            View bar = decor.findViewWithTag(TAG_FAKE_BAR);
            if (bar == null) {
                bar = new View(activity);
                bar.setTag(TAG_FAKE_BAR);
                decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            bar.setBackgroundColor(color);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面（首页、登录等整屏页面）
     */
    public static void compatMain(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out under the transparent bar;
            // OR-ing keeps any visibility flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 播放页：只给状态栏着色，不改窗口的全屏标志（播放器自己切换全屏）
     */
    public static void compatPlay(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Unlike compat, this leaves FLAG_TRANSLUCENT_STATUS and the system UI flags as they
            // are.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the system dimen by name; if it is not found, falls back to 24 dp, for example 72
        // px at density 3.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density);
    }
}
