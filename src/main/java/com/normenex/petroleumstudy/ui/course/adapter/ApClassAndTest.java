/*
 * Binds BeLessonDetails rows for FrClassList in lesson mode (type 0) or test mode (type 2), and
 * gates each row's action button on both its studyFlag and the course-wide activatedFlag. convert
 * adds a section header wherever a new section begins and fills the name, plus the pass count for
 * tests. It gives the button one drawable and text color when the row is open and another when it
 * is locked, and tags the button with its position. One shared listener reads that tag back and
 * calls ExamJumpUtil.startVedioActivity for lessons or startPaperActivity for tests, or else shows
 * a reusable no-access dialog.
 */
package com.normenex.petroleumstudy.ui.course.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.bean.BeLessonDetails;
import com.normenex.petroleumstudy.ui.course.fr.FrClassList;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.List;

public class ApClassAndTest extends CommonAdapter<BeLessonDetails> {
    private FxDialog fxDialog;
    /**
     * Course-wide unlock state from setActivatedFlag. A row counts as open only when this is true
     * and its studyFlag equals "1", both for styling and for clicks.
     */
    private boolean activatedFlag;
    private String setionId;
    /**
     * 0 selects lesson mode and 2 selects test mode. With any other value, convert leaves the name
     * and count views as they were, and an allowed click opens nothing.
     */
    private int type;


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position written by convert, so the lookup uses mDatas as of the
            // last bind. A view without an Integer tag would fail this cast.
            int position = (int) v.getTag();
            BeLessonDetails beLessonDetails = mDatas.get(position);

            if (StringUtil.sameStr(beLessonDetails.getStudyFlag(), "1") && activatedFlag) {

                if (type == 0) {
                    ExamJumpUtil.getInstance().startVedioActivity(mContext, beLessonDetails.getId(),
                            beLessonDetails.getName());
                } else if (type == 2) {
                    // This cast requires the adapter's context to be a CourseActivity.
                    ExamJumpUtil.getInstance().startPaperActivity((CourseActivity) mContext,
                            beLessonDetails.getId(), beLessonDetails.getTestName(), false, FrClassList.QUESTION);
                }


            } else {
                // not unlocked: tell the user there is no access
                if (null != fxDialog) {
                    if (!fxDialog.isShowing())
                        fxDialog.show();
                }
            }

        }
    };

    public void setSetionId(String setionId) {
        this.setionId = setionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ApClassAndTest(Context context, List<BeLessonDetails> mDatas) {
        super(context, mDatas, new int[]{R.layout.layout_class_test_item});

        // One dialog is built per adapter and reused for every locked tap. Only the left button
        // stays visible, labelled with fx_know, and neither button callback adds an action.
        fxDialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int btnFlag) {

            }

            @Override
            public void onLeftBtn(int btnFlag) {

            }
        };

        fxDialog.setRightBtnHide(View.GONE);
        fxDialog.getLeftButton().setText(R.string.fx_know);
        fxDialog.setMessage(R.string.fx_no_auth);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeLessonDetails beLessonDetails) {


        View ll_section = viewHolder.getView(R.id.ll_section);

        TextView tvSetionName = viewHolder.getView(R.id.tv_setion_name);

        TextView tvName = viewHolder.getView(R.id.tv_name);
        TextView tvNum = viewHolder.getView(R.id.tv_num);
        TextView tvExcercise = viewHolder.getView(R.id.tv_excercise);


        // show the section header only where the row above belongs to another section
        if (position == 0 || !StringUtil.sameStr(beLessonDetails.getSectionId(), mDatas.get(position - 1).getSectionId())) {
            // For section ids A, A, B, the header shows at positions 0 and 2 and is hidden at 1.
            // Testing position 0 first keeps get(position - 1) from reading index -1.
            tvSetionName.setText(beLessonDetails.getSectionName());
            ll_section.setVisibility(View.VISIBLE);
            // Remembers the last headed section.
            setionId = beLessonDetails.getSectionId();
        } else {
            ll_section.setVisibility(View.GONE);
        }

        if (position == mDatas.size() - 1) {
            // After the last row, the tracker is cleared.
            setionId = "";
        }

        if (type == 0) {
            tvNum.setVisibility(View.GONE);

            tvName.setText(beLessonDetails.getName());

            if (activatedFlag)
                tvExcercise.setText("去学习");
            else
                tvExcercise.setText("未激活");

        } else if (type == 2) {

            tvNum.setVisibility(View.VISIBLE);

            tvName.setText(beLessonDetails.getTestName());

            if (activatedFlag)
                tvExcercise.setText("去练习");
            else
                tvExcercise.setText("未激活");
            tvNum.setText(Html.fromHtml(mContext.getString(R.string.fx_pass_num, beLessonDetails.getPassNum())));
        }

        if (StringUtil.sameStr(beLessonDetails.getStudyFlag(), "1") && activatedFlag) {
            tvExcercise.setBackgroundResource(R.drawable.sp_tv_back_red);
            tvExcercise.setTextColor(ContextCompat.getColor(mContext, R.color.app_bg_a));
            // Padding is set again after the background in both branches because setting a
            // background drawable can replace the view's padding. Both branches give 20 dp
            // sideways and 5 dp vertically.
            tvExcercise.setPadding(BaseUtil.dip2px(mContext, 20), BaseUtil.dip2px(mContext, 5), BaseUtil.dip2px(mContext, 20), BaseUtil.dip2px(mContext, 5));
        } else {
            tvExcercise.setBackgroundResource(R.drawable.sp_tv_class_gray);
            tvExcercise.setTextColor(ContextCompat.getColor(mContext, R.color.gray_class));
            tvExcercise.setPadding(BaseUtil.dip2px(mContext, 20), BaseUtil.dip2px(mContext, 5), BaseUtil.dip2px(mContext, 20), BaseUtil.dip2px(mContext, 5));
        }
        tvExcercise.setTag(position);
        tvExcercise.setOnClickListener(onClick);
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setActivatedFlag(Boolean activatedFlag) {
        this.activatedFlag = activatedFlag;
    }
}
