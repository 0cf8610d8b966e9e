/*
 * Runs an answer sheet for a lesson, either the exam paper or the wrong-question book depending on
 * the "_type" extra. initView wires a ViewPager of question fragments, a grid of question numbers
 * and previous/next/submit buttons, then requests the questions; the response fills datas, from
 * which the pager adapter, the index grid and the bottom buttons are rebuilt. Swipes, grid taps
 * and the buttons keep the pager position and the grid highlight in step. Submitting goes through
 * a confirm dialog, posts myExamId, then opens the exam result page or the error-book report and
 * closes this screen.
 */
package com.normenex.petroleumstudy.ui.paper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.anim.AnimUtil;
import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.paper.adapter.ApQuestionIndex;
import com.normenex.petroleumstudy.ui.paper.bean.BeExamResult;
import com.normenex.petroleumstudy.ui.paper.bean.BePaper;
import com.normenex.petroleumstudy.ui.paper.bean.BeQuestionIndex;
import com.normenex.petroleumstudy.ui.paper.fr.FrQuestion;
import com.normenex.petroleumstudy.ui.paper.view.MaxHeightView;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * *****************************************************************************
 * 答题界面：考试、错题本
 * ******************************************************************************
 */
public class PaperActivity extends FxActivity {
    /**
     * Loaded questions; the pager count, the index grid and the bottom-button layout are all
     * derived from this list.
     */
    public List<BePaper>                 datas          = new ArrayList<>();
    /**
     * Rebuilt by initIndex with one entry per question in the same order; the grid adapter shows
     * this list.
     */
    private List<BeQuestionIndex>        datasIndex     = new ArrayList<>();
    /**
     * True while the question-number grid is expanded; expenseList and closeList each flip it.
     */
    private boolean                      isShowIndex    = false;
    public  ViewPager                    viewPager;
    private TextView                     tvExpense, tvLeft, tvRight;
    private GridView                     gridView;
    private View                         viewBottom, viewContaner;
    private MaxHeightView                maxHeightView;
    private ImageView                    imgStatus;
    private ApQuestionAdapter            adapter;
    private ApQuestionIndex              apQuestionIndex;
    /**
     * Attempt id returned with the questions; submission posts it and the error-book report
     * receives it.
     */
    public  String                       myExamId;
    private FxDialog                     fxDialog;
    //标题   课程ID  是否是错题本
    private String name, lessonId;
    private boolean isErrorBook;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_paper);
        lessonId = getIntent().getStringExtra("_id");
        name = getIntent().getStringExtra("_title");
        isErrorBook = getIntent().getBooleanExtra("_type", false);
        viewPager = getView(R.id.viewpager);
        // Keeps the pager at least half the screen height.
        viewPager.setMinimumHeight(BaseUtil.getPhoneHeight(context)/2);
        maxHeightView = getView(R.id.ll_bottom);
        viewBottom = getView(R.id.re_bottom);
        viewContaner = getView(R.id.ll_container);
        gridView = getView(R.id.gridview);
        tvExpense = getView(R.id.tv_expense_list);
        imgStatus = getView(R.id.img_status);
        tvLeft = getView(R.id.tv_left);
        tvRight = getView(R.id.tv_right);
        adapter = new ApQuestionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Swipes update the grid highlight and the bottom buttons for the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                apQuestionIndex.setCurPosition(position);
                apQuestionIndex.notifyDataSetChanged();
                initBottomView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        apQuestionIndex = new ApQuestionIndex(context, datasIndex);
        gridView.setAdapter(apQuestionIndex);
        gridView.setOnItemClickListener(onItem);
        tvRight.setOnClickListener(onClick);
        tvLeft.setOnClickListener(onClick);
        viewBottom.setOnClickListener(onClick);
        imgStatus.startAnimation(AnimUtil.startAnimation(!isShowIndex));
        showfxDialog();
        // The request starts before fxDialog is built below, which is why the submit handler
        // checks the dialog for null.
        httpData();
        fxDialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int flag) {
            }

            // Only the dialog's left button confirms; it shows the loading dialog and posts the
            // answers.
            @Override
            public void onLeftBtn(int flag) {
                showfxDialog();
                httpSubmitPaper();
            }
        };
        fxDialog.setTitle(R.string.fx_warm_prompt);
        fxDialog.setMessage(R.string.fx_submit_paper);

    }

    /**
     * Chooses the button layout from the question count and page. With 5 questions, position 0
     * shows only the next arrow, positions 1 to 3 show the previous button and the next arrow, and
     * position 4 shows previous plus submit; a single question shows only submit. Text states get
     * padding for the submit background, arrow states reset it to zero.
     */
    private void initBottomView(int position) {
        if (datas.size() == 1) {
            tvLeft.setVisibility(View.GONE);
            tvRight.setText(R.string.submit);
            tvRight.setBackgroundResource(R.drawable.ico_uncheck_tv);
            tvRight.setPadding(BaseUtil.dip2px(context, 33), BaseUtil.dip2px(context, 16.5f), BaseUtil.dip2px(context, 33), BaseUtil.dip2px(context, 16.5f));
        } else if (position == 0) {
            tvLeft.setVisibility(View.GONE);
            tvRight.setPadding(0, 0, 0, 0);
            tvRight.setText("");
            tvRight.setBackgroundResource(R.drawable.ico_right);
        } else if (position == datas.size() - 1) {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.submit);
            tvRight.setBackgroundResource(R.drawable.ico_uncheck_tv);
            tvRight.setPadding(BaseUtil.dip2px(context, 33), BaseUtil.dip2px(context, 16.5f), BaseUtil.dip2px(context, 33), BaseUtil.dip2px(context, 16.5f));
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setPadding(0, 0, 0, 0);
            tvRight.setText("");
            tvRight.setBackgroundResource(R.drawable.ico_right);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_bottom:
                    if (isShowIndex) {
                        closeList();
                    } else {
                        expenseList();
                    }
                    break;
                case R.id.tv_left:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    break;
                case R.id.tv_right:
                    // tvRight moves forward while a later page exists; on the last page it acts as
                    // submit and opens the confirmation instead.
                    if (viewPager.getCurrentItem() < datas.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        if (fxDialog != null && !fxDialog.isShowing()) {
                            fxDialog.show();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * expenseList and closeList mirror each other: both run the same container animation, set the
     * opposite label, animate the arrow from the current isShowIndex and then flip it, so calls
     * must alternate, which the re_bottom handler does by checking isShowIndex.
     */
    private void expenseList() {
        tvExpense.setText(context.getString(R.string.fx_close_list));
        AnimUtil.expandAnimation(viewContaner);
        imgStatus.startAnimation(AnimUtil.startAnimation(isShowIndex));
        isShowIndex = !isShowIndex;
    }

    private void closeList() {
        AnimUtil.expandAnimation(viewContaner);
        tvExpense.setText(context.getString(R.string.fx_expence_list));
        imgStatus.startAnimation(AnimUtil.startAnimation(isShowIndex));
        isShowIndex = !isShowIndex;
    }

    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The highlight is set directly because onPageSelected fires only when the page
            // actually changes.
            apQuestionIndex.setCurPosition(position);
            apQuestionIndex.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        // name is assigned in initView from the "_title" extra.
        setfxTtitle(name);
    }

    @Override
    public void httpData() {
        FxCallback fxCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The attempt id is kept and the list replaces datas; a null list leaves the
                // screen unchanged. The adapter is refreshed before the index and the buttons are
                // rebuilt, since both read datas.
                myExamId = json.parsingString("myExamId");
                List<BePaper> papers = json.parsingListArray("quesList", new GsonType<List<BePaper>>() {
                });
                if (papers != null) {
                    datas.clear();
                    datas.addAll(papers);
                    adapter.notifyDataSetChanged();
                    initIndex();
                    initBottomView(0);
                }
            }
        };
        // Both endpoints take the lesson and current user id and share one callback, so exam and
        // error book behave alike until submission.
        if (isErrorBook) {
            HttpAction.getInstance().httpErrorBook(context, fxCallback, lessonId, UserController.getInstance().getUserId());
        } else {
            HttpAction.getInstance().httpPaper(context, fxCallback, lessonId, UserController.getInstance().getUserId());
        }

    }

    public void initIndex() {
        if (datas != null) {
            datasIndex.clear();
            // Labels are one-based: question number 0 shows "1". An entry is marked answered when
            // a saved answer exists and is non-empty, so reopening a partly answered paper shows
            // progress.
            for (int i = 1; i <= datas.size(); i++) {
                BePaper bePaper = datas.get(i - 1);
                BeQuestionIndex beQuestionIndex = new BeQuestionIndex();
                beQuestionIndex.index = "" + (bePaper.getQuestionNo() + 1);
                beQuestionIndex.isAnswer = bePaper.getMyExamDetails() != null && !StringUtil.isEmpty(bePaper.getMyExamDetails().getAnswer());
                datasIndex.add(beQuestionIndex);
            }
            apQuestionIndex.notifyDataSetChanged();
        }
    }

    private void httpSubmitPaper() {
        FxCallback fxCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // Exam submissions read the next-lesson fields and the result; without a result
                // object no result page opens, but this screen still closes below.
                if (!isErrorBook) {
                    String doNext = json.parsingString("doNext");
                    String nextLessonId = json.parsingString("nextLessonId");
                    BeExamResult beExamResult = json.parsingObject("myExam", BeExamResult.class);
                    if (beExamResult != null) {
                        ExamJumpUtil.getInstance().startExamRsultActivity(context, beExamResult, doNext, nextLessonId, lessonId, name, StringUtil.sameStr(beExamResult.getHasPassed(), "1"));
                    }
                } else {
                    // The report URL is the ERRORBOOK endpoint followed by a signed query for this
                    // lesson and user.
                    ExamJumpUtil.getInstance().startErrorBookReportActivity(context, HttpAction.getInstance().ERRORBOOK + "?" + getMD5String(lessonId, UserController.getInstance().getUserId()), myExamId, lessonId, name);
                }
                finishActivity();
            }
        };

        HttpAction.getInstance().httpSubmitPaper(context, fxCallback, myExamId);
    }

    /**
     * Builds the query and appends sign, the MD5 of that exact query followed by the client sign
     * key. For lesson 7 and user 42 the result is lessonId=7&userId=42&sign= plus the MD5 of
     * lessonId=7&userId=42 with the key appended, so the parameter order and format must match
     * what is hashed.
     */
    private String getMD5String(String lessonId, String userId) {
        String param = "lessonId=" + lessonId + "&userId=" + userId;
        String md5 = MD5Util.getMD5(param + OkHttpClientManager.getInstance().signKey);
        return param + "&sign=" + md5;
    }

    /**
     * fragment适配器
     */
    private class ApQuestionAdapter extends FragmentStatePagerAdapter {

        public ApQuestionAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets a new FrQuestion whose arguments carry that position's BePaper under
         * "_object"; the state adapter may destroy and recreate these pages as the user moves
         * through them.
         */
        @Override
        public Fragment getItem(int position) {
            FrQuestion frQuestion = new FrQuestion();
            Bundle bundle = new Bundle();
            bundle.putSerializable("_object", datas.get(position));
            frQuestion.setArguments(bundle);
            return frQuestion;
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    }


}
