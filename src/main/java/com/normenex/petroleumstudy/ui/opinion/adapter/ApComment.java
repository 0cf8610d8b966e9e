/*
 * Binds each comment row: avatar, name, formatted time and content, plus a delete icon shown only
 * when the comment's addUserId equals the current user id. Each clickable view stores its row
 * position in its tag, and one shared listener resolves the row from it. Delete taps go to the
 * OnDelectComment callback. Name and avatar taps open a chat with the commenter, but only if the
 * commenter has an hx id different from the current user's.
 */
package com.normenex.petroleumstudy.ui.opinion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.opinion.bean.BeComment;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.view.RatioImage;

import java.util.List;

public class ApComment extends CommonAdapter<BeComment>{
    private OnDelectComment onDelectComment;

    public void setOnDelectComment(OnDelectComment onDelectComment) {
        this.onDelectComment = onDelectComment;
    }

    public ApComment(Context context, List<BeComment> mDatas) {
        // Only one row layout is registered.
        super(context,mDatas,new int[]{R.layout.layout_comment_item});
    }

    @Override
    public void convert(ViewHolder viewHolder,int position, BeComment item) {
        RatioImage imgAvtor = viewHolder.getView(R.id.img_avtor);
        ImageView imDel = viewHolder.getView(R.id.imDel);
        TextView tvName = viewHolder.getView(R.id.tv_name);
        TextView tvTime = viewHolder.getView(R.id.tv_time);
        TextView tvContent = viewHolder.getView(R.id.tv_content);
        ImageAsyUtil.showRoundImage(mContext,item.getAvator(),imgAvtor,R.drawable.ico_default_user);
        tvName.setText(item.getRealName());
        tvTime.setText(TimeUtil.timeFormat(item.getAddTime(),TimeUtil.YYYYMMDDHHMM));
        tvContent.setText(item.getContent());
        // Shows the delete icon only on the current user's own comments.
        if(StringUtil.sameStr(item.getAddUserId(),UserController.getInstance().getUserId())){
            imDel.setVisibility(View.VISIBLE);
        }else{
            imDel.setVisibility(View.GONE);
        }
        // Rows are recycled, so the position is written to the tags again on every bind for the
        // shared listener to read.
        tvName.setTag(position);
        imgAvtor.setTag(position);
        imDel.setTag(position);
        tvName.setOnClickListener(onClick);
        imgAvtor.setOnClickListener(onClick);
        imDel.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Ignores taps whose stored position no longer fits the list, for example after items
            // were removed since binding.
            if(position < 0 || position >= mDatas.size()){
                return;
            }
            BeComment beComment = mDatas.get(position);
            if(beComment == null)
                return;
            if(v.getId() == R.id.imDel){
                if(onDelectComment != null){
                    onDelectComment.onDelcet(position,beComment);
                }
            }else{
                // Without an hx id there is no chat target, so the tap does nothing.
                if(StringUtil.isEmpty(beComment.getHxId())){
                    return;
                }
                // Chat opens only for other users; tapping your own name or avatar does nothing.
                if(!StringUtil.sameStr(UserController.getInstance().getUser().getHxId(),beComment.getHxId())){
                    ExamJumpUtil.getInstance().startChatActivity(mContext,beComment.getRealName(),beComment.getHxId(),
                            beComment.getAvator());
                }
            }
        }
    };

    /**
     * Implemented by the hosting screen to confirm and perform deletion of the tapped row.
     */
    public interface OnDelectComment{
        void onDelcet(int position, BeComment beComment);
    }
}
