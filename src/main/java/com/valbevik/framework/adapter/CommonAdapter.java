/*
 * Base adapter for list views backed by a List. It reports size and items from mDatas and chooses
 * a layout for each row through getLayoutIndex. It then gets a reused or new ViewHolder for that
 * layout and hands it to the subclass's convert, which fills it in.
 */
package com.valbevik.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只写 convert。传入多个布局时，用 getLayoutIndex 选择每一项的布局。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int[] layoutIds;

    public CommonAdapter(Context context, List<T> datas, int... layoutIds) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A null list gives null; a position out of range throws from the list itself.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout id lets the list recycle rows only into rows built from the
        // same layout; getLayoutIndex must return an index below this count.
        return layoutIds == null || layoutIds.length == 0 ? 1 : layoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(position, getItem(position));
    }

    /**
     * 第 position 项使用 layoutIds 中的哪一个，默认第一个
     */
    protected int getLayoutIndex(int position, T item) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The index from getItemViewType selects the layout id, and ViewHolder.get reuses
        // convertView only when its holder was built for that same id.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutIds[getItemViewType(position)]);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, int position, T item);
}
