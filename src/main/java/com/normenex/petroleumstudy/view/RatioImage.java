/*
 * An ImageView whose size follows a width-to-height ratio read from the imageRatio attribute. The
 * constructor reads the ratio. onMeasure rewrites the spec of the side the parent did not fix
 * exactly, and ImageView then measures with both specs.
 */
package com.normenex.petroleumstudy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normenex.petroleumstudy.R;

/**
 * ImageView that keeps a width:height ratio (attribute imageRatio = width / height, default 1).
 * When only one side is fixed by the layout, the other side follows from the ratio.
 */
public class RatioImage extends ImageView {

    private float ratio = 1f;

    public RatioImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImage);
        float value = typedArray.getFloat(R.styleable.RatioImage_imageRatio, 1f);
        typedArray.recycle();
        // Zero or negative values are dropped and the ratio stays 1, which also keeps the division
        // in onMeasure away from zero.
        if (value > 0) {
            ratio = value;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean widthExact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean heightExact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        if (widthExact && !heightExact) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width is fixed, so the height follows: width 300 with ratio 1.5 gives round(300
            // / 1.5) = 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
        } else if (heightExact && !widthExact) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The height is fixed, so the width follows: height 200 with ratio 1.5 gives round(200
            // * 1.5) = 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * ratio), MeasureSpec.EXACTLY);
        }
        // When both sides or neither side are EXACTLY, the specs pass through unchanged and the
        // ratio has no effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
