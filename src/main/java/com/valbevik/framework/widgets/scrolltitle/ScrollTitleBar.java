/*
 * Builds one equal-width TextView per title inside a horizontal LinearLayout and paints an accent
 * bar under the chosen one. setTitleView rebuilds the row and resets the selection. selectTitle
 * tracks currentIndex and reports style changes through OnScrollTitleListener. moveIndicator only
 * stores a pixel position and redraws, which lets a pager listener slide the bar smoothly between
 * titles. Item width comes from the screen width, not the measured view width.
 */
package com.valbevik.framework.widgets.scrolltitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.valbevik.framework.widgets.scrolltitle.its.OnTitleClickListener;

import java.util.List;

/**
 * 与ViewPager联动的横向标题栏：每个标题一个TextView，底部指示条随翻页移动。
 * 标题不超过4个时平分宽度，否则每屏显示4个并可横向滚动。
 */
public class ScrollTitleBar extends HorizontalScrollView {

    /**
     * Up to four titles share the width; with more, each keeps a quarter width and the row
     * scrolls.
     */
    private static final int MAX_VISIBLE = 4;

    private LinearLayout titleBar;
    private int itemWidth;
    /**
     * -1 means nothing is selected, so the first selectTitle(0) after a rebuild is not skipped.
     */
    private int currentIndex = -1;
    private float indicatorX;
    private final int indicatorHeight;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrollTitleListener onScrollTitleListener;
    private OnTitleClickListener onTitleClickListener;

    public ScrollTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the view width when the titles do not fill it.
        setFillViewport(true);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(getResources().getColor(R.color.fw_accent));
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按标题生成TextView，默认选中第一个
     */
    public void setTitleView(List<BeScorllTitle> titles, OnScrollTitleListener listener) {
        this.onScrollTitleListener = listener;
        titleBar.removeAllViews();
        currentIndex = -1;
        int count = titles == null ? 0 : titles.size();
        int width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        // On a 1080 px screen with no padding, 3 titles get 360 px each, and 6 titles get 270 px
        // each, making a 1620 px row that scrolls.
        itemWidth = count == 0 ? width : width / Math.min(count, MAX_VISIBLE);
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i).getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTitle(position);
                    if (onTitleClickListener != null) {
                        onTitleClickListener.titleOnClickListener(position);
                    }
                }
            });
            titleBar.addView(tv, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            // Every new title gets the unselected style first, so selectTitle(0) then applies the
            // selected style to just one title.
            if (listener != null) {
                listener.lastViewSelect(tv);
            }
        }
        if (count > 0) {
            selectTitle(0);
        }
    }

    public void setTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * 每个标题的宽度，setTitleView之后即可用（不依赖布局完成）
     */
    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * 放标题TextView的横向布局
     */
    public LinearLayout getTitleBar() {
        return titleBar;
    }

    /**
     * 选中第position个标题：先回调上一个的lastViewSelect，再回调当前的currentViewSelect
     */
    public void selectTitle(int position) {
        // Reselecting the current title or passing an index outside the row is ignored, with no
        // callbacks.
        if (position == currentIndex || position < 0 || position >= titleBar.getChildCount()) {
            return;
        }
        if (onScrollTitleListener != null) {
            if (currentIndex >= 0 && currentIndex < titleBar.getChildCount()) {
                onScrollTitleListener.lastViewSelect(titleBar.getChildAt(currentIndex));
            }
            onScrollTitleListener.currentViewSelect(titleBar.getChildAt(position));
        }
        currentIndex = position;
        // position times itemWidth is the left edge of that title, for example 2 * 270 = 540.
        moveIndicator(position * itemWidth);
    }

    /**
     * 指示条左边的位置（像素）
     */
    public void moveIndicator(float x) {
        indicatorX = x;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titleBar.getChildCount() > 0) {
            // Drawn after the children so it sits over them. The bar is two thirds of a title
            // wide, inset one sixth, and 2 dp tall at the bottom. With itemWidth 270 it spans 45
            // to 225 px past paddingLeft plus indicatorX.
            float left = getPaddingLeft() + indicatorX + itemWidth / 6f;
            float bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(left, bottom - indicatorHeight, left + itemWidth * 2 / 3f, bottom, indicatorPaint);
        }
    }
}
