/*
 * Builds explicit intents to a given class, copies an optional Bundle into the extras, and starts
 * the activity from a Context, an Activity or a Fragment. startWebActivity packs the title and URL
 * under the keys WebActivity reads. A null caller, or a fragment with no context, is ignored
 * without any error.
 */
package com.valbevik.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbevik.framework.ui.base.WebActivity;

/**
 * 页面跳转，参数通过 Bundle 放入 Intent 的 extras
 */
public class JumpUtil {

    public JumpUtil() {
    }

    public void startBaseActivity(Context context, Class<?> cls) {
        // No extras and no extra flags.
        startBaseActivity(context, cls, null, 0);
    }

    /**
     * flags 不为 0 时加到 Intent 上
     */
    public void startBaseActivity(Context context, Class<?> cls, Bundle bundle, int flags) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startBaseActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 结果返回给 fragment 的 onActivityResult
     */
    public void startBaseActivityForResult(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        // A fragment not attached to a host has no context, so nothing is started.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开网页，isBoolean 放在 "_boolean" 下
     */
    public void startWebActivity(Context context, String title, boolean isBoolean, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("_title", title);
        bundle.putBoolean("_boolean", isBoolean);
        bundle.putString("_url", url);
        // Flags are 0 here, so NEW_TASK is the only flag added, and only when the context is not
        // an Activity.
        startBaseActivity(context, WebActivity.class, bundle, 0);
    }
}
