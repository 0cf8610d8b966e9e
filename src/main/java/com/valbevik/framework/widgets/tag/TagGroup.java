/*
 * Lays out tag TextViews left to right and wraps to a new line when the next tag would pass the
 * right edge. The same spacing separates tags and lines. onMeasure and onLayout use the same wrap
 * test, so lines break at the same tags in both. One click listener serves every tag; it reads
 * status at click time and returns the object stored with setTag.
 */
package com.valbevik.framework.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevik.framework.R;

import java.util.List;

/**
 * 标签流式布局：每个标签一个可点击的TextView，文字为String.valueOf(数据对象)。
 * normal：点击即回调；multi：点击切换选中，回调是否选中。
 */
public class TagGroup extends ViewGroup {

    public enum TagStatus {
        normal, multi
    }

    public interface OnTagClickListener {
        /**
         * @param isTag multi状态下为点击后是否选中，normal状态下恒为true
         * @param tag   标签的数据对象
         */
        void onTagClick(boolean isTag, Object tag);
    }

    private TagStatus status = TagStatus.normal;
    private OnTagClickListener onTagClickListener;
    /**
     * Gap between tags and between lines, 8 dp; paddingH and paddingV are each tag's inner
     * padding.
     */
    private final int spacing;
    private final int paddingH;
    private final int paddingV;

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (8 * density);
        paddingH = (int) (12 * density);
        paddingV = (int) (5 * density);
    }

    public void setStatus(TagStatus status) {
        this.status = status;
        // Leaving multi mode clears every tag's selected state.
        if (status != TagStatus.multi) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * 替换全部标签，选中状态清空
     */
    public void setTags(List<?> tags) {
        removeAllViews();
        if (tags != null) {
            for (Object tag : tags) {
                addView(createTagView(tag));
            }
        }
    }

    /**
     * 在index处插入一个标签（超出范围时加到末尾）
     */
    public void appendTagIndex(Object tag, int index) {
        // index may equal the child count to append; with 3 tags, an index of 5 or -1 becomes 3.
        if (index < 0 || index > getChildCount()) {
            index = getChildCount();
        }
        addView(createTagView(tag), index);
    }

    private TextView createTagView(Object tag) {
        TextView tv = new TextView(getContext());
        tv.setText(String.valueOf(tag));
        // The object itself is kept as the view tag and handed back on click, so the displayed
        // text need not identify it.
        tv.setTag(tag);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(getResources().getColorStateList(R.color.fw_tag_text));
        tv.setBackgroundResource(R.drawable.fw_tag_bg);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        tv.setOnClickListener(onClickListener);
        return tv;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isTag = true;
            if (status == TagStatus.multi) {
                // In multi mode a click flips the selected state and reports the new state.
                v.setSelected(!v.isSelected());
                isTag = v.isSelected();
            }
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(isTag, v.getTag());
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, all tags fit on one line. Otherwise children are measured AT_MOST
        // the content width, so a tag wider than a line is capped at the line width.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLine == Integer.MAX_VALUE ? 0 : maxLine),
                maxLine == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // lineWidth > 0 keeps at least one tag on every line. With maxLine 300, spacing 16 and
            // tags 120, 120 and 100, the second tag fits at 256. The third would reach 372, so it
            // starts a second line, and the height becomes two line heights plus 16.
            if (lineWidth > 0 && lineWidth + spacing + w > maxLine) {
                totalHeight += lineHeight + spacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);

        // An exact width is taken as it is; otherwise the widest line plus padding is used,
        // limited by resolveSize.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so at the measured width this
            // matches lineWidth + spacing + w > maxLine from onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
