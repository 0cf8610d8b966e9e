/*
 * Turns pages on a main-thread Handler timer. scrollTask advances one page and reposts itself,
 * startAutoScroll and stopAutoScroll add and remove it, and touches pause and resume it. A
 * FactorScroller, swapped into ViewPager by reflection, stretches only the automatic page
 * animations. The animation's scaled duration is added to the next delay, so the interval counts
 * from the end of the animation.
 */
package com.valbevik.framework.widgets.viewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，最后一页之后回到第一页；手指按下时暂停。
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private double autoScrollFactor = 1.0;
    /**
     * isAutoScroll is the requested state, and isStopByTouch marks a pause caused by a finger.
     * Only such pauses resume on release.
     */
    private boolean isAutoScroll;
    private boolean isStopByTouch;
    private FactorScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // Wraps around: with 4 pages, current page 3 gives next page 0.
                int next = (getCurrentItem() + 1) % count;
                if (scroller != null) {
                    // The factor applies only to this scroll and is reset right after, so user
                    // swipes keep the normal speed.
                    scroller.factor = autoScrollFactor;
                }
                // 从最后一页回第一页时不做动画，避免快速划过所有页
                setCurrentItem(next, next != 0);
                if (scroller != null) {
                    scroller.factor = 1.0;
                }
            }
            // With interval 3000, factor 2 and a 600 ms base duration, the next turn comes after
            // 3000 + 1200 = 4200 ms.
            handler.postDelayed(this, interval + (scroller == null ? 0 : (long) (scroller.lastDuration * autoScrollFactor)));
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * 替换ViewPager的Scroller，用于放慢自动翻页的动画
     */
    private void initScroller() {
        // Relies on private fields of the support ViewPager. If they cannot be read, scroller
        // stays null, and automatic turns run at the default speed with a delay of just interval.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 自动翻页时动画时长的倍数
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps a single pending task even when start is called repeatedly.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The pause happens before the pager sees the event, so a pending task cannot turn the
        // page under the finger.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
            isStopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when auto scroll is requested, including after onDetachedFromWindow
        // removed the pending task.
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时停止计时，保留isAutoScroll以便重新显示时继续
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        double factor = 1.0;
        int lastDuration;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Records the unscaled duration and runs the scroll with it multiplied by factor, so 600
         * ms at factor 2 runs for 1200 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            lastDuration = duration;
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
