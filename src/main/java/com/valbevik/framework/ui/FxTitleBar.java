/*
 * Looks up the toolbar and its back, title and right TextViews once from a root view, then drives
 * them. The lookups search the root when no Toolbar is found. A field stays null when its id is
 * missing or is not a TextView, so each method checks its view first and otherwise does nothing.
 */
package com.valbevik.framework.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.R;

/**
 * 标题栏（layout/fx_title_bar）：toolbar、tool_back、tool_title、tool_right。布局里没有这些 id 时各方法什么也不做。
 */
class FxTitleBar {

    /**
     * Null when R.id.toolbar is missing or is not a Toolbar.
     */
    final Toolbar toolbar;
    private final TextView tvBack;
    private final TextView tvTitle;
    private final TextView tvRight;

    FxTitleBar(View root) {
        View bar = root == null ? null : root.findViewById(R.id.toolbar);
        toolbar = bar instanceof Toolbar ? (Toolbar) bar : null;
        // Searching inside the toolbar keeps the ids from matching views with the same ids
        // elsewhere in the page.
        View scope = toolbar != null ? toolbar : root;
        tvBack = find(scope, R.id.tool_back);
        tvTitle = find(scope, R.id.tool_title);
        tvRight = find(scope, R.id.tool_right);
        if (tvRight != null) {
            // 右侧按钮默认可见（没有文字和图标时不占显示），页面可以直接设置它的文字和点击
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for a null scope, a missing id, or a view of another type.
     */
    private static TextView find(View scope, int id) {
        View view = scope == null ? null : scope.findViewById(id);
        return view instanceof TextView ? (TextView) view : null;
    }

    void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title == null ? "" : title);
        }
    }

    /**
     * 只显示返回箭头，不显示文字
     */
    void showBackNoText(View.OnClickListener listener) {
        if (tvBack == null) {
            return;
        }
        // The arrow is tinted with the back view's text colour, or with white when that colour
        // value is 0 (fully transparent).
        Drawable arrow = AppCompatResources.getDrawable(tvBack.getContext(), R.drawable.abc_ic_ab_back_material);
        if (arrow != null) {
            // mutate comes before tinting so the tint does not change the drawable instance shared
            // with other users of the resource.
            arrow = DrawableCompat.wrap(arrow.mutate());
            DrawableCompat.setTint(arrow, tvBack.getCurrentTextColor() != 0 ? tvBack.getCurrentTextColor() : Color.WHITE);
        }
        // The text is cleared so that only the arrow shows.
        tvBack.setText("");
        tvBack.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(listener);
    }

    /**
     * 右侧按钮：iconRes / textRes 小于等于 0 表示没有；重复调用会替换图标和文字
     */
    void setRight(int iconRes, int textRes, View.OnClickListener listener) {
        if (tvRight == null) {
            return;
        }
        // The icon sits to the left of the text. Passing 0 clears a previous icon, and a textRes
        // of 0 clears the text, so each call replaces both.
        Drawable icon = iconRes > 0 ? AppCompatResources.getDrawable(tvRight.getContext(), iconRes) : null;
        tvRight.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (textRes > 0) {
            tvRight.setText(textRes);
        } else {
            tvRight.setText("");
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
    }
}
