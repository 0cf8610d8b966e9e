/*
 * Static helpers for dp-to-pixel conversion, screen size, the app's version code and hiding the
 * soft keyboard. Each reads from the Context passed in and keeps no state.
 */
package com.valbevik.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸、屏幕、版本、键盘等常用方法
 */
public class BaseUtil {

    public BaseUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getPhoneWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Comes from the current display metrics, so width and height swap when the orientation
        // changes.
        return dm.widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 当前应用的 versionCode，取不到返回 0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; on failure, 0 is returned instead of
            // throwing.
            return 0;
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context) {
        // Only an Activity has a window and a focused view to work with; any other context is
        // ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still identifies the window
            // whose keyboard should be hidden.
            view = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
