/*
 * Binds a list of image folders to rows of the list_dir_item layout, each row showing the folder's
 * first image, its name, its count followed by the 张 suffix, and a selection mark. changeData
 * swaps in the caller's list reference itself rather than a copy, then asks the list view to
 * redraw.
 */
package com.valbevik.framework.image.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.ImageFloder;
import com.valbevik.framework.image.util.ImageAsyUtil;

import java.util.List;

public class ImageFloderAdapter extends CommonAdapter<ImageFloder> {

    public ImageFloderAdapter(Context context, List<ImageFloder> datas) {
        super(context, datas, new int[]{R.layout.list_dir_item});
    }

    public void changeData(List<ImageFloder> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final int position, ImageFloder item) {
        ImageView iconSelect = holder.getView(R.id.id_dir_choose);
        ImageView imageView = holder.getView(R.id.id_dir_item_image);
        TextView name = holder.getView(R.id.id_dir_item_name);
        TextView count = holder.getView(R.id.id_dir_item_count);

        // The first image path is passed to Glide as is, with the no-picture drawable as
        // placeholder and error image; an empty path shows only that drawable.
        ImageAsyUtil.showImageFile(mContext, item.getFirstImagePath(), imageView, R.drawable.pictures_no);
        name.setText(item.getName());
        count.setText(item.getCount() + "张");

        // Rows are reused, so both branches must set visibility; INVISIBLE keeps the mark's space,
        // so rows line up whether selected or not.
        if (item.isSelected()) {
            iconSelect.setVisibility(View.VISIBLE);
        } else iconSelect.setVisibility(View.INVISIBLE);
    }
}
