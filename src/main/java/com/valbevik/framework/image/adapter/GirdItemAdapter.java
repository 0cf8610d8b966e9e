/*
 * Grid adapter for the images of one folder. Each cell loads dirPath + "/" + name, shows a check
 * mark from whether that full path is in the static mSelectedImage, toggles it when the mark is
 * tapped within the static max, and opens PhotoViewActivity when the image is tapped. Both static
 * fields are shared by every instance, so selections made in one folder remain when another
 * folder's adapter is created.
 */
package com.valbevik.framework.image.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valbevik.framework.R;
import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.PhotoViewActivity;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.log.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个文件夹内图片的网格：右上角勾选（最多max张），点击图片进入大图浏览。
 * 选中的图片以完整路径保存在mSelectedImage中。
 */
public class GirdItemAdapter extends CommonAdapter<String> {

    /** 已选图片的完整路径（dir + "/" + 文件名） */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /** 最多可选张数 */
    public static int max = 1;

    private String dirPath;
    private int requestCode;
    private OnSelectChangeListener onSelectChangeListener;

    public interface OnSelectChangeListener {
        void onSelectChange(int count);
    }

    /**
     * @param datas       文件夹内的图片文件名
     * @param dirPath     文件夹路径
     * @param requestCode 打开大图浏览的requestCode
     */
    public GirdItemAdapter(Context context, List<String> datas, String dirPath, int requestCode) {
        // Every row uses the same single layout.
        super(context, datas, new int[]{R.layout.fw_item_select_photo});
        this.dirPath = dirPath;
        this.requestCode = requestCode;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    @Override
    public void convert(ViewHolder holder, final int position, final String item) {
        ImageView image = holder.getView(R.id.fw_photo_image);
        final ImageView select = holder.getView(R.id.fw_photo_select);
        // This full path is the key stored in mSelectedImage and returned to the caller.
        final String path = dirPath + "/" + item;
        ImageAsyUtil.showImageFile(mContext, path, image, R.drawable.pictures_no);
        // Set on every bind so the mark matches the list, including changes made in the viewer.
        select.setImageResource(mSelectedImage.contains(path) ? R.drawable.ico_im_ok : R.drawable.ico_im_not);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    select.setImageResource(R.drawable.ico_im_not);
                } else if (mSelectedImage.size() < max) {
                    mSelectedImage.add(path);
                    select.setImageResource(R.drawable.ico_im_ok);
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.photo_max, max));
                    return;
                }
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChange(mSelectedImage.size());
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra("_object", dirPath);
                // The viewer gets the folder, a copy of all names and the tapped position as its
                // starting index.
                intent.putExtra("_list", new ArrayList<String>(mDatas));
                intent.putExtra("_id", position);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            }
        });
    }
}
