/*
 * Shows the outcome of a finished exam passed in through the intent and offers three ways on: back
 * to the course, study again, or retake the test. initView reads the intent extras and views, then
 * initData picks the icon and one of four result messages and wires the three buttons to one
 * listener. Back, the close button and the course button also finish any open CNPCVideoActivity,
 * while the study-again button starts a new video page only when none is alive.
 */
package com.normenex.petroleumstudy.ui.paper;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.ActivityUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.paper.bean.BeExamResult;
import com.normenex.petroleumstudy.ui.video.CNPCVideoActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

/**
 * *****************************************************************************
 * 考试已经结束，显示考试结果
 * ******************************************************************************
 */
public class ExamResultActivity extends FxActivity {
    private ImageView    imgFlag;
    private TextView     tvFlag,tvOne,tvTwo,tvThree;
    private BeExamResult beExamResult;
    private boolean      isPass,isFrontPass;
    private String doNext,lessonId,nextLessonId,name;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_exam_result);
        // lessonId comes from the "_ids" extra and is the lesson whose paper and video the buttons
        // reopen; isFrontPass is false when its extra is absent.
        beExamResult = (BeExamResult) getIntent().getSerializableExtra("_object");
        nextLessonId = getIntent().getStringExtra("_id");
        lessonId = getIntent().getStringExtra("_ids");
        isFrontPass = getIntent().getBooleanExtra("_boolean",false);
        name = getIntent().getStringExtra("_title");
        doNext = getIntent().getStringExtra("_type");
        imgFlag = getView(R.id.img_falg);
        tvFlag = getView(R.id.tv_flag);
        tvOne = getView(R.id.tv_one);
        tvTwo = getView(R.id.tv_two);
        tvThree = getView(R.id.tv_three);
        initData();
    }


    private void initData() {
      if(beExamResult != null){
          // The exam counts as passed only when the pass flag equals "1"; any other value selects
          // the failed icon and messages.
          isPass = StringUtil.sameStr("1",beExamResult.getPassFlag());
          imgFlag.setImageResource(isPass ? R.drawable.ico_test_pass : R.drawable.ico_test_lost);
          // Every case fills the same fx_text_result template with a flag string and a detail
          // string: passed uses fx_pass with isFrontPass and fx_pass1 without it, failed uses
          // fx_lost or fx_lost_deal the same way.
          if(isPass){
              if(isFrontPass){
                  tvFlag.setText(Html.fromHtml(context.getString(R.string.fx_text_result,context.getString(R.string.fx_pass_flag),context.getString(R.string.fx_pass))));
              }else{
                  tvFlag.setText(Html.fromHtml(context.getString(R.string.fx_text_result,context.getString(R.string.fx_pass_flag),context.getString(R.string.fx_pass1))));
              }
          }else{
              if(isFrontPass){
                  tvFlag.setText(Html.fromHtml(context.getString(R.string.fx_text_result,context.getString(R.string.fx_lost_flag),context.getString(R.string.fx_lost))));
              }else{
                  tvFlag.setText(Html.fromHtml(context.getString(R.string.fx_text_result,context.getString(R.string.fx_lost_flag),context.getString(R.string.fx_lost_deal))));
              }
          }
          tvOne.setText("返回课程");
          tvTwo.setText("重新学习");
          tvThree.setText("重新测试");
          // All three buttons share one listener, which tells them apart by view id; when
          // beExamResult is null none of them gets a listener.
          tvOne.setOnClickListener(onClick);
          tvTwo.setOnClickListener(onClick);
          tvThree.setOnClickListener(onClick);
      }
    }
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回课程
                case R.id.tv_one:
                    // The video page is closed before this one, so neither screen remains.
                    ActivityUtil.getInstance().finishActivity(CNPCVideoActivity.class);
                    finishActivity();
                    break;
                //重新测试
                case R.id.tv_three:
                    ExamJumpUtil.getInstance().startPaperActivity(context,lessonId,name,false,0);
                    finishActivity();
                    break;
                //重新学习
                case R.id.tv_two:
                    //没有存活的视频播放页面时重新打开视频播放页面
                    if(ActivityUtil.getInstance().getActivity(CNPCVideoActivity.class) == null){
                        ExamJumpUtil.getInstance().startVedioActivity(context, lessonId,name);
                    }
                    // An existing video page is kept rather than duplicated, and this page closes
                    // either way.
                    finishActivity();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.fx_exam_result);
        onRightBtn(R.drawable.ico_right_delect,-1);
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // The close button goes through onBackPressed so it gets the same video-page cleanup as
        // the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.getInstance().finishActivity(CNPCVideoActivity.class);
        super.onBackPressed();
    }
}
