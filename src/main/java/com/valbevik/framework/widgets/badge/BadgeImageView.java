/*
 * An ImageView for avatars and message icons whose badge-hiding call does nothing, so it otherwise
 * behaves as a plain ImageView.
 */
package com.valbevik.framework.widgets.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像、消息图标的ImageView，可隐藏右上角的红点
 */
public class BadgeImageView extends ImageView {

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 隐藏红点；应用中没有显示红点的地方，所以这里没有要隐藏的
     */
    public void hiddenBadge() {
    }
}
