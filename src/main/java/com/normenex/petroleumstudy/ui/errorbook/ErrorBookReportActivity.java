/*
 * Web page showing an exercise's wrong-answer details, with a right toolbar button that offers to
 * answer again. The lesson id comes from the _id extra. The button opens a confirmation FxDialog,
 * whose left button starts the paper screen for that lesson and then closes this page.
 */
package com.normenex.petroleumstudy.ui.errorbook;

import android.os.Bundle;
import android.view.View;

import com.valbevik.framework.ui.base.WebActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

public class ErrorBookReportActivity extends WebActivity {
    private String lessonId;
    private String examId;
    private FxDialog dialog;

    @Override
    protected void initView() {
        super.initView();
        lessonId = getIntent().getStringExtra("_id");
        examId = getIntent().getStringExtra("_ids");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRightBtn(0, R.string.fx_reanswer);
        setfxTtitle(R.string.fx_exercise_details);
        dialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int flag) {
            }

            @Override
            public void onLeftBtn(int flag) {
                ExamJumpUtil.getInstance().startPaperActivity(ErrorBookReportActivity.this.context,
                        lessonId, ErrorBookReportActivity.this.title, true, -1);
                // This page is finished after the paper screen is started, so going back from the
                // new attempt skips this report.
                ErrorBookReportActivity.this.finishActivity();
            }
        };
        dialog.setMessage(getString(R.string.fx_error_reanswer));
    }

    @Override
    public void onRightBtnClick(View view) {
        // The null check covers a tap that arrives before onCreate has built the dialog, and
        // isShowing skips show() while it is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
