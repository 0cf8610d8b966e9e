/*
 * Glide transformation that center-crops the bitmap to the requested size with
 * TfRoundCornerAngle.centerCrop, then draws it through a zero-saturation color matrix onto a
 * pooled or new ARGB_8888 bitmap, yielding grayscale. The intermediate crop goes back to the pool
 * afterwards.
 */
package com.valbevik.framework.image.ist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 居中裁剪并转为灰度图
 */
public class GrayscaleTransformation extends BitmapTransformation {

    public GrayscaleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TfRoundCornerAngle.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel's color channels to a single weighted brightness value.
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        // Runs only after drawing, because the crop is read during drawBitmap; the input itself is
        // never released here.
        TfRoundCornerAngle.release(pool, source, toTransform);
        return result;
    }

    @Override
    public String getId() {
        // A fixed id, so every instance shares one cache key.
        return "com.valbevik.framework.image.ist.GrayscaleTransformation";
    }
}
