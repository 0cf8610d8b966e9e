/*
 * Builds the 300 ms animations used to rotate an arrow and to slide a view down into place or up
 * out of sight. The slide methods set the visibility themselves. Hiding starts the animation and
 * then changes the visibility at once. Showing sets VISIBLE before starting the animation.
 */
package com.valbevik.framework.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 常用动画
 */
public class AnimUtil {

    private static final long DURATION = 300;

    /**
     * 箭头旋转 180°：isOpen 为 true 时 0→180，否则 180→0，停在结束位置
     */
    public static Animation startAnimation(boolean isOpen) {
        // Both rotations turn about the view's centre. Closing goes from 180 to 360, which ends at
        // the same angle as 0, so the arrow keeps turning the same way back to its starting angle.
        RotateAnimation animation = isOpen
                ? new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        // The last frame is kept, so the arrow stays turned after the animation ends even though
        // the view's own rotation property is unchanged.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 展开/收起：显示时从上往下滑出，隐藏时向上收起
     */
    public static void expandAnimation(final View view) {
        if (view == null) {
            return;
        }
        // The current visibility decides the direction, so repeated calls toggle: a VISIBLE view
        // is hidden, and a GONE or INVISIBLE view is shown.
        if (view.getVisibility() == View.VISIBLE) {
            // Y moves from 0 to -1 times the view's own height, which is up by its full height.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animation.setDuration(DURATION);
            view.startAnimation(animation);
            // GONE frees the view's space in the layout.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(DURATION);
            view.startAnimation(animation);
        }
    }

    /**
     * 向上滑出并隐藏
     */
    public static void hideDowntoUp(View view) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used by expandAnimation.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 从上方滑入并显示
     */
    public static void showUptoDown(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The view starts one full height above its place and slides down into it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
