/*
 * Caches the child views of one inflated list row. The instance factory get inflates a layout and
 * tags the root with its holder, so a later get with the same convertView and layout id returns
 * that same holder. getView looks each child up once and keeps it in mViews. The static get(View,
 * int) does similar caching for any view by storing each found child in the root's keyed tags.
 */
package com.valbevik.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 View 缓存
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mLayoutId = layoutId;
        // attachToRoot is false, so the parent's layout params apply but the list adds the view
        // itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise a recycled row as one built here.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView（布局相同时），否则新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A row built for a different layout is not reused, so with mixed layouts the convert
            // code never fills the wrong view tree.
            if (holder.mLayoutId == layoutId) {
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId);
    }

    /**
     * 在任意 View 里查找子 View，结果缓存在 root 的 tag 里
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View root, int id) {
        if (root == null) {
            return null;
        }
        // The view id is used as the tag key, so each child is cached under its own id.
        Object tag = root.getTag(id);
        if (tag instanceof View) {
            return (T) tag;
        }
        View child = root.findViewById(id);
        if (child != null) {
            // A child that was not found is not cached, so the next call searches again.
            root.setTag(id, child);
        }
        return (T) child;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored too, but SparseArray.get returns null for it as well, so a
            // missing id is searched again on each call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
