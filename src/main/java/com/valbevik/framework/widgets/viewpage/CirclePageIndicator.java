/*
 * Draws one dot per page of the attached ViewPager's adapter in half-transparent white, plus a
 * solid white dot that slides between them as the pager scrolls. setViewPager moves the
 * page-change listener to the new pager and resets the position. onPageScrolled and onPageSelected
 * store the page and its fractional offset, then redraw. The page count is read from the adapter
 * on every measure and draw, so a changed adapter shows on the next pass. With fewer than two
 * pages nothing is drawn.
 */
package com.valbevik.framework.widgets.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器，页数每次绘制时从ViewPager当前的adapter读取
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;
    private final float radius;
    private final float gap;
    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        gap = 8 * density;
        paintNormal.setColor(Color.parseColor("#80FFFFFF"));
        paintSelect.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // The identity check keeps the listener from being added twice to the same pager. The
        // position is reset in either case.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = pager;
            if (pager != null) {
                pager.addOnPageChangeListener(this);
            }
        }
        currentPage = pager == null ? 0 : pager.getCurrentItem();
        pageOffset = 0;
        // Layout is requested because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width fits every dot and the gaps between them. With density 2 (radius 7, gap 16)
        // and 3 pages this is 3*14 + 2*16 = 74, plus 1 to cover the int truncation, so 75 before
        // padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 1) {
            return;
        }
        float step = 2 * radius + gap;
        float total = count * 2 * radius + (count - 1) * gap;
        // Centres the row in the padded area. A width of 100 with no padding and 3 pages gives a
        // total of 74, so the first centre is 13 + 7 = 20, then 50 and 80.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, paintNormal);
        }
        // The offset moves the selected dot part of the way to the next one: page 1 with offset
        // 0.5 gives 20 + 1.5 * 30 = 65. The min keeps it on the last dot if the adapter has
        // shrunk.
        float cx = left + (Math.min(currentPage, count - 1) + pageOffset) * step;
        canvas.drawCircle(cx, cy, radius, paintSelect);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
