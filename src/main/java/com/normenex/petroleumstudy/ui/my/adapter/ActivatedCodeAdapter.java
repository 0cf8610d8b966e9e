/*
 * Binds each ActivatedCode to one list row. The add and end times are shown as dates, the code and
 * name as plain text, and the cover URL is handed to ImageAsyUtil.showNoneImage together with
 * R.drawable.ico_default for the row's RatioImage.
 */
package com.normenex.petroleumstudy.ui.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.bean.ActivatedCode;
import com.normenex.petroleumstudy.view.RatioImage;

import java.text.DateFormat;
import java.util.List;

/**
 * 激活码
 *
 */
public class ActivatedCodeAdapter extends CommonAdapter<ActivatedCode> {

    /**
     * The layout ids are passed to CommonAdapter unchanged; FrActivatedCode passes a single row
     * layout.
     */
    public ActivatedCodeAdapter(Context context, List<ActivatedCode> mDatas, int... tempLayoutId) {
        super(context, mDatas, tempLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, ActivatedCode beActivatedCode) {
        TextView tvTime = viewHolder.getView(R.id.tv_time);
        TextView tvTitle = viewHolder.getView(R.id.tv_title);
        TextView tvCode = viewHolder.getView(R.id.tv_code);
        TextView tvExpire = viewHolder.getView(R.id.tv_expire);
        RatioImage coverImg = viewHolder.getView(R.id.img_cover);

        // getDateInstance uses the default locale's default date style, so only the date part is
        // printed. format accepts a Date, or a Number taken as epoch milliseconds.
        final DateFormat format = DateFormat.getDateInstance();
        tvTime.setText(format.format(beActivatedCode.getAddTime()));
        tvExpire.setText(format.format(beActivatedCode.getEndTime()));
        tvCode.setText(beActivatedCode.activateCode);
        tvTitle.setText(beActivatedCode.name);
        ImageAsyUtil.showNoneImage(mContext, beActivatedCode.cover, coverImg, R.drawable.ico_default);
    }
}
