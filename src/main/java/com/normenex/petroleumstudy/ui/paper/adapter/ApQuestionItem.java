/*
 * Renders the option rows of one question. The caller hands in the chosen options through
 * setDatasSelect. convert then marks each row whose option is in that list, fills the label from
 * the option rank via PaperUtils, sets the description text, and shows the option image only when
 * a path is present.
 */
package com.normenex.petroleumstudy.ui.paper.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.paper.bean.BeQuestionOptionsList;
import com.normenex.petroleumstudy.ui.paper.utils.PaperUtils;

import java.util.ArrayList;
import java.util.List;

public class ApQuestionItem extends CommonAdapter<BeQuestionOptionsList> {

    /**
     * Chosen options; this starts empty, so nothing is marked until a selection is given.
     * FrQuestion passes in its own list, so its later changes show after the next
     * notifyDataSetChanged.
     */
    private List<BeQuestionOptionsList> datasSelect = new ArrayList<>();

    public ApQuestionItem(Context context, List<BeQuestionOptionsList> mDatas) {
        super(context, mDatas, new int[]{R.layout.layout_question_item});
    }

    public void setDatasSelect(List<BeQuestionOptionsList> datasSelect) {
        this.datasSelect = datasSelect;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeQuestionOptionsList item) {
        TextView tvChoose = viewHolder.getView(R.id.tv_choose);
        TextView tvChooseDetails = viewHolder.getView(R.id.tv_choose_details);
        ImageView img = viewHolder.getView(R.id.img);
        // Membership goes through BeQuestionOptionsList.equals, which compares only the rank
        // string, so options rebuilt from a saved answer match the question's own option objects.
        if (datasSelect.contains(item)) {
            tvChoose.setBackgroundResource(R.drawable.sp_tv_round_red);
            tvChoose.setTextColor(ContextCompat.getColor(mContext, R.color.app_bg_a));
            tvChooseDetails.setTextColor(ContextCompat.getColor(mContext, R.color.app_bg_a));
        } else {
            tvChoose.setTextColor(ContextCompat.getColor(mContext, R.color.textBlack));
            tvChooseDetails.setTextColor(ContextCompat.getColor(mContext, R.color.textBlack));
            tvChoose.setBackgroundResource(R.drawable.sp_tv_round_gray);
        }
        tvChoose.setText(PaperUtils.getIndexChoose(item.getOptionRank()));
        tvChooseDetails.setText(item.getOptionDesc());
        // An empty path hides the image view; otherwise the image loads with a default placeholder
        // drawable and the view is made visible.
        if (StringUtil.isEmpty(item.getImgPaths())) {
            img.setVisibility(View.GONE);
        } else {
            ImageAsyUtil.showNoneImage(mContext, item.getImgPaths(), img, R.drawable.ico_default_160_80);
            img.setVisibility(View.VISIBLE);
        }
    }
}
