/*
 * Fills comment rows for a lesson: avatar, name, formatted time and text. Rows with userType 1 get
 * a gray background and a teacher badge and never a delete icon; other rows show delete only when
 * the author id matches userId. Row positions travel through view tags to two shared click
 * listeners: one opens a chat with the author, the other asks for confirmation, calls the delete
 * request and drops the item from the list on success.
 */
package com.normenex.petroleumstudy.ui.video.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.List;

public class ApLeaveMsg extends CommonAdapter<BeLeaveMsg> {

    /**
     * Set by the owner of the adapter; compared with each item's author id to decide whether its
     * delete icon shows.
     */
    public String userId;

    public ApLeaveMsg(Context context, List<BeLeaveMsg> mDatas) {
        super(context, mDatas, new int[]{R.layout.item_leave_msg});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeLeaveMsg item) {
        final ImageView imUser = viewHolder.getView(R.id.imUser);
        ImageAsyUtil.showRoundImage(mContext, item.getUserAvator(), imUser, R.drawable.ico_default_user);
        final TextView tvName = viewHolder.getView(R.id.tvName);
        tvName.setText(item.getUserName());
        TextView tvTime = viewHolder.getView(R.id.tvTime);
        tvTime.setText(TimeUtil.TimeFormat(item.getAddTime(), true));
        TextView tvContent = viewHolder.getView(R.id.tvContent);
        tvContent.setText(item.getContent());
        ImageView imDel = viewHolder.getView(R.id.imDel);
        if (item.userType == 1) {
            imDel.setVisibility(View.GONE);
            // Background and badge are set in both branches so a reused row view does not keep the
            // other kind's styling.
            viewHolder.getConvertView().setBackgroundResource(R.color.line_gray_wideing);
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_v_teacher, 0);
        } else {
            viewHolder.getConvertView().setBackgroundResource(R.color.white);
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (StringUtil.sameStr(userId, item.getAddUserId())) {
                imDel.setVisibility(View.VISIBLE);
                // The position read back by onClick and passed on to the dialog as its flag.
                imDel.setTag(position);
                imDel.setOnClickListener(onClick);
            } else {
                imDel.setVisibility(View.GONE);
            }
        }
        imUser.setTag(position);
        tvName.setTag(position);
        imUser.setOnClickListener(onChatClick);
        tvName.setOnClickListener(onChatClick);
    }

    private View.OnClickListener onChatClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bounds check guards against a tag that no longer matches the list, e.g. after a
            // deletion shrank it.
            int position = (int) v.getTag();
            //对方不能是自己，也不能没有环信Id,不能是跟自己聊天
            if (position >= 0 && position < mDatas.size()) {
                BeLeaveMsg beLeaveMsg = mDatas.get(position);
                if (beLeaveMsg != null && !StringUtil.sameStr(beLeaveMsg.getAddUserId(), UserController.getInstance().getUserId())
                        && !StringUtil.isEmpty(beLeaveMsg.getHxId()) && !StringUtil.sameStr(UserController.getInstance().getUser().getHxId(), beLeaveMsg.getHxId())) {
                        ExamJumpUtil.getInstance()
                                .startChatActivity(mContext, beLeaveMsg.getUserName(), beLeaveMsg.getHxId(), beLeaveMsg.getUserAvator());
                }
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Only the left button acts; the right button just closes without deleting.
            FxDialog dialog = new FxDialog(mContext) {
                @Override
                public void onRightBtn(int flag) {

                }

                @Override
                public void onLeftBtn(int flag) {
                    // Uses the position carried by the flag; removal on success is by object, so
                    // index shifts in the meantime do not change which item is removed.
                    final BeLeaveMsg bean = getItem(flag);
                    HttpAction.getInstance().httpLeaveDelMsg(ApLeaveMsg.this.mContext, new FxCallback(ApLeaveMsg.this.mContext) {
                        @Override
                        public void onSuccess(HeadJson json) {
                            super.onSuccess(json);
                            mDatas.remove(bean);
                            notifyDataSetChanged();
                        }
                    }, UserController.getInstance().getUserId(), bean.id, true);
                }
            };
            dialog.setFloag(position);
            dialog.setTitle(R.string.delete);
            dialog.setMessage("是否要删除该条留言?");
            dialog.show();
        }
    };
}
