/*
 * Shows a lesson's exercise state and a button that starts the question paper for that lesson.
 * onViewCreated takes the study object from the bundle and calls setInfoShow, which picks the
 * message, icon and button style from viewFlag and passFlag. The same method runs again each time
 * the fragment is shown, and it can be called from outside with new data.
 */
package com.normenex.petroleumstudy.ui.video.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.util.BaseUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.fr.FrClassList;
import com.normenex.petroleumstudy.ui.video.bean.BeStudy;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

public class FrExercise extends FxFragment {

    private ImageView imIco;
    private TextView tvText;
    /**
     * Public and replaced by setInfoShow. The click handler reads it at click time, so it uses the
     * last non-null data passed in.
     */
    public BeStudy beStudy;
    private TextView btnOk;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_exercise, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beStudy = (BeStudy) bundle.getSerializable("_object");
        imIco = getView(R.id.imIco);
        tvText = getView(R.id.tvName);
        btnOk = getView(R.id.btn_ok);
        setInfoShow(beStudy);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamJumpUtil.jump.startPaperActivity(getActivity(), beStudy.lessonId, beStudy.testName, false, FrClassList.QUESTION);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            setInfoShow(beStudy);
    }

    /**
     * A null argument changes nothing and leaves the previous state on screen. With viewFlag 1,
     * passFlag values 1, -1 and 0 each show a message and a button with 10 dp padding, then make
     * the button visible. With viewFlag 1, -2 and any other value return early without touching
     * the button. With any other viewFlag the button is not touched either.
     */
    public void setInfoShow(BeStudy beStudy) {
        if (beStudy != null) {
            this.beStudy = beStudy;
            if (beStudy.viewFlag == 1) {
                if (beStudy.passFlag == 1) {//表示已经通过考试，不能在考试
                    tvText.setText(R.string.fx_exercise_ts1);
                    imIco.setImageResource(R.drawable.ico_test_pass);
                    btnOk.setBackgroundResource(R.drawable.sp_round_toas_app);
                    // Padding is set after the background because setting a background drawable
                    // can replace the view's padding.
                    btnOk.setPadding(BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10));
                    btnOk.setText(R.string.fx_start_cy);
                } else if (beStudy.passFlag == -1) {//表示考试没有通过，需要在考
                    tvText.setText(R.string.fx_exercise_ts2);
                    imIco.setImageResource(R.drawable.ico_video_ok);
                    btnOk.setText(R.string.fx_start_cy);
                    btnOk.setBackgroundResource(R.drawable.sp_round_toas_app);
                    btnOk.setPadding(BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10));
                } else if (beStudy.passFlag == 0) {//表示没有测试
                    tvText.setText(R.string.fx_exercise_ts3);
                    btnOk.setBackgroundResource(R.drawable.sp_round_toas_app);
                    btnOk.setPadding(BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10), BaseUtil.dpToPx(getContext(), 10));
                    imIco.setImageResource(R.drawable.ico_test_lost);
                    btnOk.setText(R.string.fx_start_cy);
                } else if (beStudy.passFlag == -2) {//启动App 就没有考试
                    imIco.setImageResource(R.drawable.ico_null);
                    tvText.setVisibility(View.GONE);
                    // Returns before the visibility step, so this branch does not make the button
                    // visible.
                    return;
                } else {
                    imIco.setImageResource(R.drawable.ico_video_sorry);
                    return;
                }
                // Reached only by the passFlag 1, -1 and 0 branches.
                btnOk.setVisibility(View.VISIBLE);
            } else if (beStudy.passFlag == -2) {
                tvText.setVisibility(View.GONE);
                imIco.setImageResource(R.drawable.ico_null);
            } else {
                imIco.setImageResource(R.drawable.ico_video_sorry);
            }
        }
    }
}
