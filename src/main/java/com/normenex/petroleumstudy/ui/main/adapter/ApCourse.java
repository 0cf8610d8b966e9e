/*
 * Binds course items into rows of a caller-supplied layout, showing the name, a teacher line,
 * counts, praise and favorite states, a pass badge, and a cover that is drawn in gray when the
 * item's auth flag is not "1". Every tappable view shares one click listener that reads the row
 * position back from the view tag. That listener opens a course or comment screen through
 * ExamJumpUtil, shows a no-permission dialog, or starts a CourHttpUtils request whose result goes
 * to the listener set with setOnCourseDealListener. The context must be an FxActivity on the
 * request and comment paths, since it is cast to one there.
 */
package com.normenex.petroleumstudy.ui.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.ist.GrayscaleTransformation;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.view.RatioImage;

import java.util.List;

public class ApCourse extends CommonAdapter<BeCourse> {

    /**
     * When false, covers get no click listener, and a cover that already has one ignores taps.
     */
    private boolean isBackClick = true;
    private CourHttpUtils.OnCourseDealListener onCourseDealListener;
    private FxDialog fxDialog;

    public ApCourse(Context context, List<BeCourse> mDatas, int layoutId) {

        super(context, mDatas, new int[]{layoutId});

        // One dialog per adapter, reused for every row; both button callbacks are empty here, and
        // with the right button hidden and the left one set to fx_know it is a one-button notice
        // showing fx_no_auth.
        fxDialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int flag) {

            }

            @Override
            public void onLeftBtn(int flag) {

            }
        };
        fxDialog.setRightBtnHide(View.GONE);
        fxDialog.getLeftButton().setText(R.string.fx_know);
        fxDialog.setMessage(R.string.fx_no_auth);

    }

    public void setBackClick(boolean backClick) {

        isBackClick = backClick;
    }

    public void setOnCourseDealListener(CourHttpUtils.OnCourseDealListener onCourseDealListener) {

        this.onCourseDealListener = onCourseDealListener;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeCourse item) {

        RatioImage imgBack = viewHolder.getView(R.id.img_back);
        ImageView imgStatus = viewHolder.getView(R.id.img_status);
        TextView tvName = viewHolder.getView(R.id.tv_name);
        TextView tvTeacherName = viewHolder.getView(R.id.tv_teacher_name);
        TextView tvStudyNum = viewHolder.getView(R.id.tv_study_num);
        TextView tvZan = viewHolder.getView(R.id.tv_zan);
        TextView tvComment = viewHolder.getView(R.id.tv_comment);
        TextView tvLike = viewHolder.getView(R.id.tv_like);
        tvName.setText(item.getName());
        // The teacher string resource is formatted with the name and then parsed as HTML, so
        // markup in that resource is rendered.
        tvTeacherName.setText(Html.fromHtml(mContext.getString(R.string.fx_main_teacher, item.getTeacherName())));
        // Counts are concatenated into Strings, because setText given an int would treat it as a
        // resource id.
        tvStudyNum.setText("" + item.getStudyNum());
        tvZan.setText("" + item.getPraiseNum());
        tvComment.setText("" + item.getCommentNum());
        // Flags are strings; only a value equal to "1" counts as set, and anything else takes the
        // else branch.
        if (StringUtil.sameStr(item.getPraiseFlag(), "1")) {
            tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_zan_yes, 0, 0, 0);
        } else {
            tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_zan_no, 0, 0, 0);
        }
        if (StringUtil.sameStr(item.getFavoriteFlag(), "1")) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_like_yes, 0, 0, 0);
            tvLike.setText(R.string.fx_cancle);
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_like_no, 0, 0, 0);
            tvLike.setText(R.string.fx_store);
        }
        if (StringUtil.sameStr(item.getPassFlag(), "1")) {
            imgStatus.setVisibility(View.VISIBLE);
        } else {
            imgStatus.setVisibility(View.GONE);
        }
        // Covers of items with auth "1" are drawn normally and all others in grayscale, matching
        // the cover tap, which opens only auth "1" courses.
        if (StringUtil.sameStr(item.getAuth(), "1")) {
            ImageAsyUtil.showNoneImage(mContext, item.getCover(), imgBack, R.drawable.ico_default);
        } else {
            ImageAsyUtil.showTransFormation(mContext, item.getCover(), imgBack, R.drawable.ico_default, new GrayscaleTransformation(mContext));
        }
        // Position tags are refreshed on each bind so the shared listener finds the item now shown
        // in a recycled row.
        tvZan.setOnClickListener(onClick);
        tvZan.setTag(position);
        tvLike.setOnClickListener(onClick);
        tvLike.setTag(position);
        // The cover listener is attached only while isBackClick is true and is never removed, so
        // onClick checks the flag again.
        if (isBackClick) {
            imgBack.setOnClickListener(onClick);
        }
        imgBack.setTag(position);
        tvComment.setOnClickListener(onClick);
        tvComment.setTag(position);
    }

    /**
     * Single listener for all rows; it relies on convert having stored an Integer position in each
     * clicked view's tag.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final int position = (Integer) v.getTag();
            final BeCourse beCourse = getItem(position);
            switch (v.getId()) {
                case R.id.img_back: // 图片点击  跳转详情页//
                    if (isBackClick) {
                        // Only auth "1" opens the course; otherwise the shared no-auth dialog is
                        // shown unless it is already up, so repeated taps show it once.
                        if (StringUtil.sameStr(beCourse.getAuth(), "1")) {
                            ExamJumpUtil.getInstance().startCourseActivity(mContext, beCourse);
                        } else {
                            if (null != fxDialog && !fxDialog.isShowing()) {
                                fxDialog.show();
                            }
                        }
                    }
                    break;
                case R.id.tv_zan:  // 点赞//

                    // The praise request is sent only for auth "1" items, and showfxDialog runs
                    // before it starts; for other items the tap does nothing.
                    if (StringUtil.sameStr(beCourse.getAuth(), "1")) {
                        ((FxActivity) mContext).showfxDialog();
                        new CourHttpUtils(mContext, position, beCourse, onCourseDealListener).httpZan();
                    }

                    break;
                case R.id.tv_like: // 收藏//
                    ((FxActivity) mContext).showfxDialog();
                    new CourHttpUtils(mContext, position, beCourse, onCourseDealListener).httpStore();
                    break;
                case R.id.tv_comment: // 评论//
                    // The comment screen opens only for auth "1", with CourseActivity.COMMENT
                    // passed along.
                    if (StringUtil.sameStr(beCourse.getAuth(), "1")) {
                        ExamJumpUtil.getInstance().startCommentActivity((FxActivity) mContext, beCourse, CourseActivity.COMMENT);
                    }
                    break;
            }

        }
    };

}
