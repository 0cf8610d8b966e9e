/*
 * Loads images into ImageViews through Glide, in variants that differ in transformation, disk
 * caching, and whether the URL first goes through StringUtil.isImageUrl. Every public method goes
 * through showNullImage first. With a null context or view nothing happens, with an empty URL only
 * the placeholder drawable is loaded, and only otherwise is the real request built. The
 * placeholder doubles as the error image, so a failed load looks the same as a missing URL.
 */
package com.valbevik.framework.image.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.valbevik.framework.R;
import com.valbevik.framework.FxtxConstant;
import com.valbevik.framework.image.ist.TfRoundCorner;
import com.valbevik.framework.image.ist.TfRoundCornerAngle;
import com.valbevik.framework.text.StringUtil;

public class ImageAsyUtil {
    // Glide keeps its request under its own tag id, so views may carry their own tag (AdView does).
    static {
        // Runs once, when the class is first used, so the tag id is set before any request below
        // is made.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * 圆形图片
     */
    public static void showRoundImage(Context context, String url, ImageView image, int holderImage) {
        // Delegates to showTransFormation, so the null and empty-URL handling applies here too.
        showTransFormation(context, url, image, holderImage, new TfRoundCorner(context));
    }

    /**
     * 圆角图
     */
    public static void showFilletImage(Context context, String url, ImageView image, int holderImage) {
        showTransFormation(context, url, image, holderImage, new TfRoundCornerAngle(context, FxtxConstant.IMAGE_DEFAULT_RATION));
    }

    public static void showTransFormation(Context context, String url, ImageView image, int holderImage, Transformation transformation) {
        if (showNullImage(context, url, image, holderImage, transformation)) {
            // asBitmap decodes a single still frame, and ALL caches both the source data and the
            // transformed result on disk.
            Glide.with(context)
                    .load(StringUtil.isImageUrl(url))
                    .asBitmap()
                    .placeholder(holderImage)
                    .error(holderImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//所有缓存
                    .centerCrop()
                    .transform(transformation)
                    .into(image);
        }
    }

    /**
     * 图片地址为空时显示holderImage，返回是否需要继续加载
     */
    private static boolean showNullImage(Context context, String url, ImageView image, int holderImage, Transformation transformation) {
        // Returning false tells the caller not to build a request, since Glide needs both a
        // context and a target view.
        if (context == null || image == null) {
            return false;
        } else if (StringUtil.isEmpty(url)) {
            // The placeholder is loaded through Glide rather than set directly, so it replaces any
            // pending request on a reused view and an earlier URL load cannot land on it later.
            DrawableTypeRequest<Integer> drawableTypeRequest = Glide.with(context).load(holderImage);
            if (transformation != null) {
                // When a transformation is given, the placeholder gets the same transformation as
                // the real image would.
                drawableTypeRequest.bitmapTransform(transformation);
            }
            drawableTypeRequest.into(image);
            return false;
        }
        return true;
    }

    /**
     * 无变换
     */
    public static void showNoneImage(Context context, String url, ImageView image, int holderImage) {
        // Same as showTransFormation but without centerCrop or a transformation, so scaling is
        // left to Glide's defaults for the view.
        if (showNullImage(context, url, image, holderImage, null)) {
            Glide.with(context)
                    .load(StringUtil.isImageUrl(url))
                    .asBitmap()
                    .placeholder(holderImage)
                    .error(holderImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//所有缓存
                    .into(image);
        }
    }

    /**
     * The raw path is loaded without isImageUrl, and SOURCE caches only the original data, not
     * resized results.
     */
    public static void showImageFile(Context context, String url, ImageView image, int holderImage) {
        if (showNullImage(context, url, image, holderImage, null)) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(holderImage)
                    .error(holderImage)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                    .into(image);
        }
    }

    /**
     * Skips asBitmap, so Glide may decode an animated image and play it rather than showing one
     * frame.
     */
    public static void showGifImage(Activity activity, String url, ImageView image, int holderImage) {
        if (showNullImage(activity, url, image, holderImage, null)) {
            Glide.with(activity)
                    .load(StringUtil.isImageUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(holderImage)
                    .error(holderImage)
                    .into(image);
        }
    }
}
