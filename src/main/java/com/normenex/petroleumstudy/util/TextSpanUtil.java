/*
 * Builds a SpannableString in which typeTxt is drawn as a badge on a rounded red background,
 * followed by a space and then text. An ImageSpan covers only the typeTxt characters and paints
 * the drawable; its overridden draw then writes typeTxt in red on top with 10 px of left padding.
 */
package com.normenex.petroleumstudy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import com.valbevik.framework.util.BaseUtil;
import com.normenex.petroleumstudy.R;

/**
 * 针对于图片后添加文字和两端圆角和背景色
 */

public class TextSpanUtil {

    public static SpannableString setTextBorderRed(final Context context, final String typeTxt, String text) {
        // The space after typeTxt keeps the badge from touching the following text.
        SpannableString ss = new SpannableString(typeTxt + " " + text); //第一个字符串占位
        Drawable dr = ContextCompat.getDrawable(context, R.drawable.sp_tv_back_red);
        TextPaint paint = new TextPaint();
        paint.setTextSize(BaseUtil.dip2px(context, 14));
        // Width is typeTxt's width at 14dp plus 20 px, leaving 10 px on each side to match the x +
        // 10 offset in draw; height is a fixed 55 px. For example, text measuring 84 px gives a
        // 104 by 55 badge.
        dr.setBounds(0, 0, (int) paint.measureText(typeTxt) + 20, 55);
        //用这个drawable对象代替字符串
        ImageSpan imSpan = new ImageSpan(dr, typeTxt) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                paint.setColor(Color.RED);
                super.draw(canvas, this.getSource(), start, end, x, top, y, bottom, paint);
                // The size is set again because the paint passed in belongs to the TextView and
                // may use a different text size.
                paint.setTextSize(BaseUtil.dip2px(context, 14));
                // getSource returns typeTxt, which is drawn on the line's baseline y.
                canvas.drawText(this.getSource(), x + 10, y, paint);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from joining the badge span.
        ss.setSpan(imSpan, 0, typeTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


}
