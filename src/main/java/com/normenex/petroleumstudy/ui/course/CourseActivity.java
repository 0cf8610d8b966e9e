/*
 * Shows one course's detail page. The course handed in through the intent is fetched again from
 * the server on every resume; the reply is stored, its praise, favorite and comment values are
 * copied into the passed-in course, and initDatas then fills the header from both objects. Two
 * matching sets of tab labels, one in the scrolling header and one in a pinned bar that appears
 * once the header scrolls away, switch one fragment container between a lesson list and a details
 * fragment built from a signed URL. Praise and favorite taps go through CourHttpUtils, whose
 * listener swaps in the returned course and redraws, and results from the comment and teacher
 * screens update the course the same way.
 */
package com.normenex.petroleumstudy.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.valbevik.umeng.BeShareContent;
import com.valbevik.umeng.UmengShare;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.course.bean.BeCouseDetails;
import com.normenex.petroleumstudy.ui.course.fr.FrClassDetails;
import com.normenex.petroleumstudy.ui.course.fr.FrClassList;
import com.normenex.petroleumstudy.ui.course.view.ObservableScrollView;
import com.normenex.petroleumstudy.ui.course.view.ScrollViewListener;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * Description :课程详情页
 */
public class CourseActivity extends FxActivity {
    /**
     * Server reply for this course. It stays null until a fetch succeeds, and each click that
     * needs course data checks it before acting.
     */
    private BeCouseDetails beCourseDetails;
    private ImageView imgBack, imgAvtor, imgStatus;
    private TextView tvStudyNum, tvPassNum, tvTime, tvZan, tvComment, tvLike, tvName;
    private TextView tvTeacherName, tvJob, tvNull;
    private TextView tvClassList, tvClassDetails, tvTestList;
    private TextView tvClassList1, tvClassDetails1, tvTestList1;
    private ObservableScrollView scrollView;
    private View viewHeader;
    private FrClassList frClassList;
    private FrClassDetails frClassDetails;
    /**
     * Course read from the "_object" extra. Its id is used in every request, and its praise,
     * favorite and comment values override the reply's values each time initDatas runs.
     */
    public BeCourse beCourse;
    /**
     * Request code given to the teacher screen; onActivityResult uses it to recognise a returned
     * course list.
     */
    private int TEACHER = 2222;
    /**
     * Request code given to the comment screen, whose result carries the new comment count under
     * "_num".
     */
    public static final int COMMENT = 4444;

    /**
     * vNull is the empty or error overlay shown while no details are held; ll_top_container is the
     * pinned copy of the tab bar.
     */
    private View vNull, ll_top_container;
    /**
     * Layout params of vNull, kept so each network callback can move the overlay below the toolbar
     * and status bar.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_course);
        vNull = getView(R.id.re_null);
        tvNull = getView(R.id.tv_null);
        params = (RelativeLayout.LayoutParams) vNull.getLayoutParams();
        imgBack = getView(R.id.img_back);
        imgStatus = getView(R.id.img_status);
        imgAvtor = getView(R.id.img_avotr);
        tvStudyNum = getView(R.id.tv_study_num);
        tvPassNum = getView(R.id.tv_pass_num);
        tvTime = getView(R.id.tv_time);
        tvZan = getView(R.id.tv_zan);
        tvComment = getView(R.id.tv_comment);
        tvLike = getView(R.id.tv_like);
        tvName = getView(R.id.tv_name);
        tvTeacherName = getView(R.id.tv_teacher_name);
        tvJob = getView(R.id.tv_teacher_job);
        tvClassList = getView(R.id.tv_class_list);
        tvClassDetails = getView(R.id.tv_course_details);
        tvTestList = getView(R.id.tv_exercise_list);
        tvClassList1 = getView(R.id.tv_class_list1);
        tvClassDetails1 = getView(R.id.tv_course_details1);
        tvTestList1 = getView(R.id.tv_exercise_list1);
        scrollView = getView(R.id.scrollview);
        scrollView.setFocusable(true);
        viewHeader = getView(R.id.ll_header);
        ll_top_container = getView(R.id.ll_top_container);
        // The pinned tab bar becomes visible once the scroll offset reaches the header's measured
        // height. For example, with a 600px header it shows at scrollY 600 and hides again at 599.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (scrollView.getScrollY() >= viewHeader.getMeasuredHeight()) {
                    ll_top_container.setVisibility(View.VISIBLE);
                } else {
                    ll_top_container.setVisibility(View.GONE);
                }
            }
        });
        // Every clickable view shares the single onClick listener, which dispatches on the view
        // id.
        getView(R.id.teacher_view).setOnClickListener(onClick);
        imgBack.setOnClickListener(onClick);
        tvStudyNum.setOnClickListener(onClick);
        tvPassNum.setOnClickListener(onClick);
        tvZan.setOnClickListener(onClick);
        tvComment.setOnClickListener(onClick);
        tvLike.setOnClickListener(onClick);
        tvClassList.setOnClickListener(onClick);
        tvClassDetails.setOnClickListener(onClick);
        tvTestList.setOnClickListener(onClick);
        tvClassList1.setOnClickListener(onClick);
        tvClassDetails1.setOnClickListener(onClick);
        tvTestList1.setOnClickListener(onClick);
        tvNull.setOnClickListener(onClick);
        // httpData reads this course's id without a null check, so the "_object" extra must be
        // present before onResume runs.
        beCourse = (BeCourse) getIntent().getSerializableExtra("_object");
        // The lesson-list tab starts highlighted in both bars to match curposition's starting
        // value of 0.
        tvClassList.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
        tvClassList1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
    }

    /**
     * Redraws the header from beCourseDetails, or shows the empty overlay when nothing has loaded.
     * The flags and counts come from beCourse, because that is the object the praise, favorite and
     * comment results update, so those changes appear without another fetch.
     */
    private void initDatas() {
        if (beCourseDetails == null) {
            vNull.setVisibility(View.VISIBLE);
        } else {
            vNull.setVisibility(View.GONE);
            // Copy beCourse's current state over the reply before drawing, so the local change
            // wins over the last server value.
            beCourseDetails.setPraiseFlag(beCourse.getPraiseFlag());
            beCourseDetails.setPraiseNum("" + beCourse.getPraiseNum());
            beCourseDetails.setFavoriteFlag(beCourse.getFavoriteFlag());
            beCourseDetails.setCommentNum("" + beCourse.getCommentNum());
            ImageAsyUtil.showNoneImage(context, beCourseDetails.getCover(), imgBack, R.drawable.ico_default);
            ImageAsyUtil.showRoundImage(context, beCourseDetails.getAvator(), imgAvtor, R.drawable.ico_default_user);
            tvTime.setText(TimeUtil.timeFormat(beCourseDetails.getAddTime(), TimeUtil.YYYYMMDDHHMMSS));
            // The pass and study counts go through Html.fromHtml, so these string resources can
            // wrap the number in markup.
            tvPassNum.setText(Html.fromHtml(context.getString(R.string.fx_pass_num, "" + beCourseDetails.getPassNum())));
            tvStudyNum.setText(Html.fromHtml(context.getString(R.string.fx_study_num, "" + beCourseDetails.getStudyNum())));
            tvZan.setText("" + beCourseDetails.getPraiseNum());
            tvComment.setText("" + beCourseDetails.getCommentNum());
            tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_comment_no, 0, 0, 0);
            // A favorite flag of "1" shows the filled icon and a cancel label; any other value
            // shows the empty icon and the store label.
            if (StringUtil.sameStr(beCourseDetails.getFavoriteFlag(), "1")) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_like_yes, 0, 0, 0);
                tvLike.setText(R.string.fx_cancle);
            } else {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_like_no, 0, 0, 0);
                tvLike.setText(R.string.fx_store);
            }
            if (StringUtil.sameStr(beCourseDetails.getPraiseFlag(), "1")) {
                tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_zan_yes, 0, 0, 0);
            } else {
                tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_zan_no, 0, 0, 0);
            }
            // With a pass flag other than "1", the badge is INVISIBLE rather than GONE, so it
            // keeps its space in the layout.
            if (StringUtil.sameStr(beCourseDetails.getPassFlag(), "1")) {
                imgStatus.setVisibility(View.VISIBLE);
            } else {
                imgStatus.setVisibility(View.INVISIBLE);
            }
            tvName.setText(beCourseDetails.getName());
            tvTeacherName.setText(Html.fromHtml(getString(R.string.fx_main_teacher, beCourseDetails.getTeacherName())));
            tvJob.setText(beCourseDetails.getLevelName());
            tvJob.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_course_details);
        onRightBtn(R.drawable.ico_share, -1);
        // showFragment needs fm, so it must be set before the first fetch completes.
        fm = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        // Each resume starts a new fetch, so coming back from the comment, teacher or student
        // screens refreshes the counts. The dialog is shown before the request goes out.
        super.onResume();
        showfxDialog();
        httpData();
    }

    @Override
    public void onRightBtnClick(View view) {
        // Share only works once details have loaded. The link is ShareUrl with the course id
        // appended, and the reply's name and cover are used as the text and image.
        super.onRightBtnClick(view);
        if (beCourseDetails != null) {
            UmengShare umengShare = new UmengShare();
            umengShare.shartImageShare(context, new BeShareContent(getString(R.string.app_name), beCourseDetails.getName(), HttpAction.getInstance().ShareUrl + beCourse.getId(),
                    beCourseDetails.getCover(), null));
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.teacher_view:
                    if (beCourseDetails != null) {
                        ExamJumpUtil.getInstance().startTeacherDetails(context, beCourseDetails.getTeacherId(), TEACHER);
                    }
                    break;
                case R.id.img_back:
                    break;
                // The student list opens with a last argument of 1 from the study count and 0 from
                // the pass count.
                case R.id.tv_study_num:
                    if (beCourseDetails != null) {
                        ExamJumpUtil.getInstance().startStudentListActivity(context, beCourse.getId(), 1);
                    }
                    break;
                case R.id.tv_pass_num:
                    if (beCourseDetails != null) {
                        ExamJumpUtil.getInstance().startStudentListActivity(context, beCourse.getId(), 0);
                    }
                    break;
                // The favorite toggle sends its request through CourHttpUtils with position 0;
                // oncourdeal receives the returned course and redraws.
                case R.id.tv_like:
                    if (beCourseDetails != null) {
                        showfxDialog();
                        new CourHttpUtils(context, 0, beCourse, oncourdeal).httpStore();
                    }
                    break;
                case R.id.tv_comment:
                    if (beCourseDetails != null) {
                        ExamJumpUtil.getInstance().startCommentActivity(context, beCourse, COMMENT);
                    }
                    break;
                case R.id.tv_zan:
                    if (beCourseDetails != null) {
                        showfxDialog();
                        new CourHttpUtils(context, 0, beCourse, oncourdeal).httpZan();
                    }
                    break;
                // Retry from the empty overlay. This case is the only one that needs no loaded
                // details, so a failed first load can be repeated.
                case R.id.tv_null:
                    showfxDialog();
                    httpData();
                    break;
                // The header tab and its pinned copy select the same page. initStatus first resets
                // all six labels, then both copies of the chosen label are highlighted, so the two
                // bars never disagree.
                case R.id.tv_class_list:
                case R.id.tv_class_list1:
                    if (beCourseDetails != null) {
                        initStatus();
                        curposition = 0;
                        tvClassList.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvClassList.setBackgroundResource(R.drawable.ico_check_tv);
                        tvClassList1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvClassList1.setBackgroundResource(R.drawable.ico_check_tv);
                        showFragment();
                    }
                    break;
                case R.id.tv_course_details:
                case R.id.tv_course_details1:
                    if (beCourseDetails != null) {
                        initStatus();
                        curposition = 1;
                        tvClassDetails.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvClassDetails.setBackgroundResource(R.drawable.ico_check_tv);
                        tvClassDetails1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvClassDetails1.setBackgroundResource(R.drawable.ico_check_tv);
                        showFragment();
                    }
                    break;
                // This sets curposition to 2, but getNextFragment handles any value other than 1
                // as the lesson list, so this tab also shows FrClassList.
                case R.id.tv_exercise_list:
                case R.id.tv_exercise_list1:
                    if (beCourseDetails != null) {
                        initStatus();
                        curposition = 2;
                        tvTestList.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvTestList.setBackgroundResource(R.drawable.ico_check_tv);
                        tvTestList1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                        tvTestList1.setBackgroundResource(R.drawable.ico_check_tv);
                        showFragment();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the course returned after a praise or favorite request, stores it as beCourse, and
     * redraws the header from it.
     */
    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {

        @Override
        public void onZanDeal(int position, BeCourse beCourse) {
            CourseActivity.this.beCourse = beCourse;
            initDatas();
        }

        @Override
        public void onStoreDeal(int position, BeCourse beCourse) {
            CourseActivity.this.beCourse = beCourse;
            initDatas();
        }
    };

    /**
     * Puts all six tab labels, in both bars, back to the unselected colour and background. Callers
     * then highlight the chosen pair.
     */
    private void initStatus() {
        tvClassList.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvClassDetails.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvTestList.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvClassList.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvClassDetails.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvTestList.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvClassList1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvClassDetails1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvTestList1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvClassList1.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvClassDetails1.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvTestList1.setBackgroundResource(R.drawable.ico_uncheck_tv);


    }

    /**
     * 0 is the lesson list, 1 the details and 2 the exercises. curFragment is whatever currently
     * fills R.id.container and is null until the first showFragment.
     */
    public int curposition = 0;
    private FxFragment curFragment;
    private FragmentManager fm;

    /**
     * Builds a signed query. The parameter string "id=<courseId>" is joined with the client's
     * signKey and hashed with MD5, and the hash is appended as "&sign=". For id 42 this gives
     * "id=42&sign=" followed by the MD5 of "id=42" plus the key.
     */
    private String getMD5String(String courseId) {
        String param = "id=" + courseId;
        String sn = MD5Util.getMD5(param + OkHttpClientManager.getInstance().signKey);
        return param + "&sign=" + sn;
    }

    /**
     * Creates each fragment lazily and reuses it afterwards. The details fragment gets its URL
     * only when it is first created, so it keeps the id of the course shown at that time. If
     * beCourse is null, its argument bundle stays empty.
     */
    private FxFragment getNextFragment() {
        FxFragment nextFragment;
        if (curposition == 1) {
            if (frClassDetails == null) {
                frClassDetails = new FrClassDetails();
                Bundle bundle = new Bundle();
                if (beCourse != null) {
                    bundle.putString("_url", HttpAction.getInstance().COURSEDETALS + "?" + getMD5String(beCourse.getId()));
                }
                frClassDetails.setArguments(bundle);
            }
            nextFragment = frClassDetails;
        } else {
            if (frClassList == null) {
                frClassList = new FrClassList();
            }
            nextFragment = frClassList;
        }
        return nextFragment;
    }

    /**
     * The first call replaces the container's content. Later calls hide the current fragment and
     * show or add the next one, so each page keeps its state. Returning to the list, or
     * reselecting it, calls frClassList.initDatas to refresh it, which also happens on every
     * successful resume fetch while the list is shown.
     */
    private void showFragment() {
        FxFragment nextFragment = getNextFragment();
        FragmentTransaction ft = fm.beginTransaction();
        if (curFragment == null) {// 如果第一次加载
            // commitAllowingStateLoss does not throw if this first call, made from a network
            // callback, lands after the activity's state has been saved.
            ft.replace(R.id.container, nextFragment).commitAllowingStateLoss();
        } else if (curFragment != nextFragment) {
            if (nextFragment.isAdded()) {
                ft.hide(curFragment).show(nextFragment).commit();
                if (nextFragment instanceof FrClassList) {
                    if (frClassList != null) {
                        frClassList.initDatas();
                    }
                }
            } else {
                ft.add(R.id.container, nextFragment).hide(curFragment).commit();
            }
        } else {
            if (nextFragment instanceof FrClassList) {
                if (frClassList != null) {
                    frClassList.initDatas();
                }
            }
        }
        curFragment = nextFragment;
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                params.topMargin = toolbar.getHeight() + StatusBarCompat.getStatusBarHeight(context);
                vNull.setLayoutParams(params);
                // If the reply has no parsable "info" object, the previous details are kept and
                // the overlay is shown.
                BeCouseDetails beCouseDetails = json.parsingObject("info", BeCouseDetails.class);
                if (beCouseDetails != null) {
                    CourseActivity.this.beCourseDetails = beCouseDetails;
                    // The reply's values go into beCourse, because initDatas copies beCourse back
                    // into the details. Without this, stale local counts would hide the server's
                    // numbers.
                    beCourse.setCommentNum("" + beCouseDetails.getCommentNum());
                    beCourse.setFavoriteFlag(beCouseDetails.getFavoriteFlag());
                    beCourse.setPraiseFlag("" + beCouseDetails.getPraiseFlag());
                    beCourse.setPraiseNum(beCouseDetails.getPraiseNum());
                    initDatas();
                    // Shows the selected tab's fragment only after the details exist, so the
                    // details fragment can build its URL.
                    showFragment();
                } else {
                    vNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the last loaded details stay in place; initDatas shows the overlay
                // only when none were ever loaded.
                super.onFailure(error);
                params.topMargin = toolbar.getHeight() + StatusBarCompat.getStatusBarHeight(context);
                vNull.setLayoutParams(params);
                initDatas();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                params.topMargin = toolbar.getHeight() + StatusBarCompat.getStatusBarHeight(context);
                vNull.setLayoutParams(params);
                initDatas();
            }
        };
        HttpAction.getInstance().httpCourseDetails(context, callback, UserController.getInstance().getUserId(), beCourse.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COMMENT) {
                if (data != null) {
                    // A missing "_num" extra gives a count of 0.
                    int count = data.getIntExtra("_num", 0);
                    if (beCourse != null) {
                        beCourse.setCommentNum("" + count);
                        initDatas();
                    }
                }
            } else if (requestCode == TEACHER) {
                if (data != null) {
                    // The teacher screen returns a course list. contains and indexOf match by
                    // BeCourse.equals, and the matching entry replaces beCourse before the header
                    // is redrawn.
                    List<BeCourse> courses = (List<BeCourse>) data.getSerializableExtra("_object");
                    if (courses != null && courses.size() != 0 && courses.contains(beCourse)) {
                        beCourse = courses.get(courses.indexOf(beCourse));
                        initDatas();
                    }
                }
            }
        }
    }
}
