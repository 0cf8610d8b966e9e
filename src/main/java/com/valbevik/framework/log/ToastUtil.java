package com.valbevik.framework.log;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示，参数为空时不提示
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        showToast(context, (Object) msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, (Object) resId, Toast.LENGTH_SHORT);
    }

    /**
     * msg 可以是文字（CharSequence）或字符串资源 id（Integer）
     */
    public static void showToast(Context context, Object msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        CharSequence text;
        if (msg instanceof Integer) {
            int resId = (Integer) msg;
            if (resId == 0) {
                return;
            }
            try {
                text = context.getText(resId);
            } catch (Exception e) {
                return;
            }
        } else {
            text = msg instanceof CharSequence ? (CharSequence) msg : String.valueOf(msg);
        }
        if (text == null || text.length() == 0) {
            return;
        }
        int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // 复用同一个 Toast，连续提示时只显示最新一条
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, length);
        toast.show();
    }
}
