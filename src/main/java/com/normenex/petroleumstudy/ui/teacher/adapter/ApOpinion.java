/*
 * Binds each opinion record to a row of layout_opinion_item, showing avatar, real name, content,
 * formatted add time and a rating parsed from the score string. A delete icon appears only on rows
 * whose add-user id matches the logged-in user's id. The avatar, name and delete views in a row
 * store their list position as a tag and share one click listener. That listener looks the record
 * up in mDatas, passes delete clicks to the registered OnDelectOpinion, and opens a chat for
 * avatar or name clicks.
 */
package com.normenex.petroleumstudy.ui.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.teacher.bean.BeOpinion;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.view.RatioImage;

import java.util.List;

/**
 * 评论列表
 */
public class ApOpinion extends CommonAdapter<BeOpinion> {
    /**
     * Callback for delete-icon clicks; it receives the row position and the record found at that
     * position when the click happened.
     */
    public interface OnDelectOpinion{
        void onDelectOpinion(int position, BeOpinion opinion);

    }
    /**
     * Stays null until setOnDelectOpinion is called; while it is null, delete clicks do nothing.
     */
    private OnDelectOpinion onDelectOpinion;
    public void setOnDelectOpinion(OnDelectOpinion onDelectOpinion) {
        this.onDelectOpinion = onDelectOpinion;
    }
    public ApOpinion(Context context, List<BeOpinion> datas) {
        super(context, datas, R.layout.layout_opinion_item);

    }

    @Override
    public void convert(final ViewHolder holder, int position, BeOpinion item) {
        RatioImage imageView = holder.getView(R.id.img_avtor);
        ImageView imDel = holder.getView(R.id.imDel);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTime = holder.getView(R.id.tv_time);
        RatingBar ratingBar = holder.getView(R.id.ratingbar);
        ImageAsyUtil.showRoundImage(mContext, item.getAvator(), imageView, R.drawable.ico_default_user);
        tvName.setText(item.getRealName());
        tvContent.setText(item.getContent());
        tvTime.setText(TimeUtil.timeFormat(item.getAddTime(),TimeUtil.YYYYMMDDHHMM));
        ratingBar.setRating(ParseUtil.parseFloat(item.getScore()));
        // Visibility is set in both branches because views held by a ViewHolder can be bound again
        // for another row and must not keep an earlier row's delete icon.
        if (StringUtil.sameStr(item.getAddUserId(),UserController.getInstance().getUserId())){
            imDel.setVisibility(View.VISIBLE);
        }else
            imDel.setVisibility(View.GONE);

        // Tags are set again on every bind, so the shared listener reads the position of the row
        // currently shown.
        imageView.setTag(position);tvName.setTag(position);imDel.setTag(position);
        imageView.setOnClickListener(onClick);tvName.setOnClickListener(onClick);imDel.setOnClickListener(onClick);
    }
    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer set in convert. The range check skips positions that no
            // longer fit mDatas, e.g. position 5 after the list shrank to 5 items.
            int position=(int)v.getTag();
            if(position>=0&&position<mDatas.size()){
                final BeOpinion opinion=mDatas.get(position);
                if(opinion!=null){
                    if(v.getId()==R.id.imDel){
                        if(onDelectOpinion!=null)
                            onDelectOpinion.onDelectOpinion(position,opinion);
                    }else{
                        // A chat opens only when the record has a non-empty hx id that differs
                        // from the current user's, so tapping one's own avatar or name does
                        // nothing.
                        if(!StringUtil.isEmpty(opinion.getHxId())){
                            if(!StringUtil.sameStr(UserController.getInstance().getUser().getHxId(),opinion.getHxId())){
                                ExamJumpUtil.getInstance().startChatActivity(mContext,opinion.getRealName(),opinion.getHxId(),opinion.getAvator());
                            }
                        }
                    }
                }
            }
        }
    };
}
