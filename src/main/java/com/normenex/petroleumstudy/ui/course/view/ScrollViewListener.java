/*
 * Callback contract for reporting a ScrollView's new and previous scroll offsets.
 */
package com.normenex.petroleumstudy.ui.course.view;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
