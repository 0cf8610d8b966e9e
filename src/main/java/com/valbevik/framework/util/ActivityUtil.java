/*
 * Process-wide registry of live activities, kept in insertion order so the newest is at the end.
 * getActivity scans backwards from the end. The finish methods loop over a copy of the list, so
 * removing entries during the loop doesn't disturb it.
 */
package com.valbevik.framework.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，FxActivity 创建时加入，销毁时移除
 */
public class ActivityUtil {

    private static ActivityUtil instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityUtil() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ActivityUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityUtil.class) {
                if (instance == null) {
                    instance = new ActivityUtil();
                }
            }
        }
        return instance;
    }

    public void add(Activity activity) {
        // Null and duplicate adds are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最近打开的指定类的 Activity，没有返回 null
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Only an exact class match counts, so subclasses don't match; activities already
            // finishing are skipped.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once, even though the activities actually finish later.
        activities.clear();
    }
}
