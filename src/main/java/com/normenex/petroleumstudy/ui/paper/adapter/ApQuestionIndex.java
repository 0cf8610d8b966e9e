/*
 * Renders each question-index cell: the label text from the item, a solid gray circle when the
 * item is answered, an outlined gray circle when it is not, and a red circle for the row at the
 * stored current position.
 */
package com.normenex.petroleumstudy.ui.paper.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.paper.bean.BeQuestionIndex;

import java.util.List;

public class ApQuestionIndex extends CommonAdapter<BeQuestionIndex> {

    /**
     * Position of the highlighted row; it starts at 0, so the first cell is red until
     * setCurPosition is called.
     */
    private int curPosition;

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public ApQuestionIndex(Context context, List<BeQuestionIndex> mDatas) {
        super(context, mDatas, new int[]{R.layout.layout_question_index});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeQuestionIndex item) {
        TextView tvIndex = viewHolder.getView(R.id.tv_index);
        tvIndex.setText(item.index);
        if (item.isAnswer) {
            tvIndex.setBackgroundResource(R.drawable.sp_tv_round_solid_gray);
        } else {
            tvIndex.setBackgroundResource(R.drawable.sp_tv_round_gray);
        }
        // Checked last so red replaces whichever gray background was just set, even on an answered
        // item.
        if (position == curPosition) {
            tvIndex.setBackgroundResource(R.drawable.sp_tv_round_red);
        }
    }
}
