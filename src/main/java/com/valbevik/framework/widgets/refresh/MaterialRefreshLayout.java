/*
 * Wraps scrollable content and turns edge gestures into refresh and load-more. The touch methods
 * find the scrollable child under the finger and check whether it is already at its top or bottom.
 * They then either take over the drag or start loading more. The pulled distance lives in offset,
 * which setOffset applies as a vertical translation to content children while the two spinner
 * indicators stay at the edges. isRefreshing and isLoadingMore block new gestures until
 * finishRefresh or finishRefreshLoadMore is called, and animateOffset keeps a single animator, so
 * a new animation cancels the previous one.
 */
package com.valbevik.framework.widgets.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * 包裹列表/滚动视图的刷新布局：内容在顶部时下拉松手刷新（onRefresh），
 * 内容到底后继续上拉或滚动到底部时加载更多（onRefreshLoadMore）。
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * Finger travel is halved before it moves the content, so a 100 px drag adds 50 px to offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 200;

    private MaterialRefreshListener refreshListener;
    private ProgressBar headerView;
    private ProgressBar footerView;
    /**
     * This is the offset at which a release starts a refresh and at which a refresh settles, and
     * the band the indicators are centred in. It is 56 dp, or 112 px at density 2.
     */
    private final int headerHeight;
    /**
     * Upper clamp on offset while dragging, 140 dp.
     */
    private final int maxPull;
    private final int touchSlop;

    /**
     * Either flag makes both touch methods ignore gestures and makes startLoadMore return early.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean isLoadMore = true;

    /**
     * The down position is used for the slop and direction tests, and lastY gives the per-move
     * delta once dragging.
     */
    private float downX, downY, lastY;
    private boolean isDragging;
    /**
     * Positive during a pull-down, and negative headerHeight while loading more.
     */
    private float offset;
    /**
     * Scrollable view picked on the last ACTION_DOWN; canContentScroll and the scroll listener
     * both consult it.
     */
    private View touchTarget;
    private ValueAnimator animator;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Assigned before the indicators are built, because createIndicator centres them using
        // headerHeight.
        headerHeight = (int) (56 * density);
        maxPull = (int) (140 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footerView = createIndicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Builds a hidden 36 dp indeterminate spinner on a white circle, centred in the headerHeight
     * band. At density 2 the margin from the given edge is (112 - 72) / 2 = 20 px.
     */
    private ProgressBar createIndicator(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.parseColor("#DDDDDD"));
        bar.setBackgroundDrawable(bg);
        bar.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(size, size, gravity);
        int margin = (headerHeight - size) / 2;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        bar.setLayoutParams(lp);
        bar.setVisibility(View.GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicators();
    }

    /**
     * The parent check lets both onFinishInflate and onAttachedToWindow call this. A layout built
     * in code still gets its indicators, and an inflated one does not get them twice. They are
     * added after the content children.
     */
    private void addIndicators() {
        if (headerView.getParent() == null) {
            addView(headerView);
            addView(footerView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addIndicators();
        // Registered only while attached and removed on detach, so the tree observer does not keep
        // calling into a detached layout.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        // Stops any offset animation without running its end action.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 是否允许加载更多
     */
    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * 结束下拉刷新，未在刷新时无作用
     */
    public void finishRefresh() {
        // The header is hidden and onfinish reported only after the content has slid back to zero.
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                headerView.setVisibility(View.GONE);
                if (refreshListener != null) {
                    refreshListener.onfinish();
                }
            }
        });
    }

    /**
     * 结束加载更多，未在加载时无作用
     */
    public void finishRefreshLoadMore() {
        if (!isLoadingMore) {
            return;
        }
        isLoadingMore = false;
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                footerView.setVisibility(View.GONE);
            }
        });
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, nothing is intercepted, so children scroll normally.
        if (!isEnabled() || isRefreshing || isLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                isDragging = false;
                if (animator != null && animator.isRunning()) {
                    // 回弹动画未完成时直接跳到终点
                    animator.end();
                }
                // Chosen at the down point, so later moves test the view the finger started on.
                touchTarget = findTouchTarget(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Only a mostly vertical move past the touch slop counts; dy 30 with dx 40 leaves
                // the gesture to the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // canContentScroll(-1) being false means the content is at its top, so the
                    // downward move is taken from the child and onTouchEvent handles the rest.
                    // lastY is reset so the first drag delta starts here rather than at the down
                    // point.
                    if (dy > 0 && !canContentScroll(-1)) {
                        isDragging = true;
                        lastY = ev.getY();
                        return true;
                    } else if (dy < 0 && !canContentScroll(1)) {
                        // 内容已到底还在上拉
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Handing the event to super while busy means this layout does not consume gestures during
        // a load.
        if (!isEnabled() || isRefreshing || isLoadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子View消费DOWN时，由本布局处理后续手势
                downX = ev.getX();
                downY = lastY = ev.getY();
                touchTarget = findTouchTarget(ev.getX(), ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until dragging starts, the same slop and edge tests as in onInterceptTouchEvent
                // decide between a pull and load-more, and each move is consumed either way.
                if (!isDragging) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0 && !canContentScroll(-1)) {
                            isDragging = true;
                            lastY = ev.getY();
                        } else if (dy < 0 && !canContentScroll(1)) {
                            startLoadMore();
                            return true;
                        }
                    }
                    return true;
                }
                // With lastY at 400 and a move to 460, offset grows by 30. The result is clamped
                // to 0..maxPull, so pushing back up never moves content above its rest position.
                float delta = (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                setOffset(Math.max(0, Math.min(maxPull, offset + delta)));
                headerView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                // The header fades in with the pull. At 56 of 112 px its alpha is 0.5, and it is
                // fully opaque from headerHeight on.
                headerView.setAlpha(Math.min(1f, offset / headerHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Only an ACTION_UP past headerHeight refreshes. A cancel or a short pull
                    // springs back and hides the header when the spring-back ends.
                    if (offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        animateOffset(0, new Runnable() {
                            @Override
                            public void run() {
                                headerView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The content settles at headerHeight so the spinner stays visible. onRefresh runs after the
     * flag is set, so a finishRefresh called from inside the listener still takes effect.
     */
    private void startRefresh() {
        isRefreshing = true;
        headerView.setAlpha(1f);
        headerView.setVisibility(View.VISIBLE);
        animateOffset(headerHeight, null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * The guards stop repeated moves and scroll events from starting a second load. The content
     * then shifts up by headerHeight to reveal the footer before the listener is told.
     */
    private void startLoadMore() {
        if (!isLoadMore || isLoadingMore || isRefreshing || refreshListener == null) {
            return;
        }
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        animateOffset(-headerHeight, null);
        refreshListener.onRefreshLoadMore(this);
    }

    /**
     * 惯性滚动到底部时也加载更多（仅当内容确实滚动过，避免短列表反复触发）
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (touchTarget == null || isDragging || !isLoadMore || isLoadingMore || isRefreshing) {
                return;
            }
            if (touchTarget.isShown() && touchTarget.canScrollVertically(-1) && !touchTarget.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    /**
     * Prefers the touched scrollable view; without one, any visible content child that can scroll
     * that way counts. Direction -1 asks about scrolling toward the top, 1 toward the bottom.
     */
    private boolean canContentScroll(int direction) {
        if (touchTarget != null && touchTarget.isShown()) {
            return touchTarget.canScrollVertically(direction);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.getVisibility() == View.VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 触点下的滚动View；触点不在滚动View上时取第一个可见的滚动View
     */
    private View findTouchTarget(float x, float y) {
        View target = findScrollTarget(this, x, y);
        return target != null ? target : findFirstScrollable(this);
    }

    /**
     * Depth-first in child order, skipping views that are not visible and the indicators. A
     * scrollable view is returned without looking inside it.
     */
    private View findFirstScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || child == headerView || child == footerView) {
                continue;
            }
            if (isScrollable(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findFirstScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only these kinds count as scrollable; other views are searched through but never chosen.
     */
    private boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v4.view.ScrollingView;
    }

    /**
     * 触点下最外层的可滚动View（ListView、GridView、ScrollView等）
     */
    private View findScrollTarget(ViewGroup group, float x, float y) {
        // Children are walked from last to first, so the one drawn on top wins where children
        // overlap.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || child == headerView || child == footerView) {
                continue;
            }
            // Converts the point into the child's coordinates, allowing for the group's scroll and
            // the child's translation, and the recursion passes these converted values.
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (isScrollable(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollTarget((ViewGroup) child, cx, cy);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean isContent(View child) {
        return child != headerView && child != footerView;
    }

    // ---------------------------------------------------------------- offset

    private void setOffset(float value) {
        // The indicators keep their place at the edges and are revealed by the gap the moving
        // content leaves.
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                child.setTranslationY(value);
            }
        }
    }

    /**
     * The end action runs when the animation finishes or when a new ACTION_DOWN ends it early.
     */
    private void animateOffset(float target, final Runnable end) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Listeners are removed before cancel because cancelling a ValueAnimator still delivers
     * onAnimationEnd. That would otherwise run an outdated end action, such as hiding an indicator
     * the new animation needs.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
