/*
 * Glide transformation that center-crops to the target size, then draws the result through a
 * bitmap shader as a rounded rectangle. Its static helpers are also used by
 * GrayscaleTransformation: centerCrop may hand back the input unchanged, and release pools or
 * recycles only a bitmap that differs from the input.
 */
package com.valbevik.framework.image.ist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.Target;

/**
 * 圆角图片：先按目标尺寸居中裁剪，再切圆角，radius单位dp
 */
public class TfRoundCornerAngle extends BitmapTransformation {

    private float radius;

    public TfRoundCornerAngle(Context context, float radius) {
        super(context);
        // Converts dp to pixels: 8 at density 2 gives 16.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // Clears leftover pixels from a pooled bitmap so the rounded corners stay transparent.
            result.eraseColor(0);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        release(pool, source, toTransform);
        return result;
    }

    @Override
    public String getId() {
        // The pixel radius is part of the id, so different radii are cached separately.
        return "com.valbevik.framework.image.ist.TfRoundCornerAngle" + radius;
    }

    /**
     * 按目标尺寸居中裁剪；尺寸未知时返回原图
     */
    static Bitmap centerCrop(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // With a non-positive or original-size target there is nothing to crop to, so the input is
        // returned as is.
        if (outWidth <= 0 || outHeight <= 0 || outWidth == Target.SIZE_ORIGINAL || outHeight == Target.SIZE_ORIGINAL) {
            return toTransform;
        }
        // getConfig can be null, so ARGB_8888 is used then.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap reuse = pool.get(outWidth, outHeight, config);
        Bitmap cropped = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // If the crop did not use the pooled bitmap, it goes back to the pool, or is recycled when
        // the pool refuses it.
        if (reuse != null && reuse != cropped && !pool.put(reuse)) {
            reuse.recycle();
        }
        return cropped;
    }

    /**
     * 归还中间产生的裁剪图
     */
    static void release(BitmapPool pool, Bitmap intermediate, Bitmap toTransform) {
        // Skipped when centerCrop returned the input itself, which this transformation must not
        // give away.
        if (intermediate != toTransform && !pool.put(intermediate)) {
            intermediate.recycle();
        }
    }
}
