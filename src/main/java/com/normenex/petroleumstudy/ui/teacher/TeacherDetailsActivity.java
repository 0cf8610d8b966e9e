/*
 * Shows one teacher's profile: a header filled from a teacher-details request, and three tabs (an
 * info web page, a course list and an opinion list), each held in its own fragment in the
 * container. Every tab label exists twice, once in the header and once in a pinned copy that the
 * scroll listener shows after the header scrolls away, and clicks on either copy go through the
 * same listener. Pull-to-refresh and load-more are passed to whichever fragment is current.
 * httpTeacherDetails and getNextFragment read teacherid, which initView takes from the "_id"
 * extra, so initView must have run before them. Results from the opinion and course screens reload
 * or update the matching tab, and pressing back hands the loaded course list to the caller.
 */
package com.normenex.petroleumstudy.ui.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.valbevik.framework.widgets.refresh.MaterialRefreshListener;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.fr.FrClassDetails;
import com.normenex.petroleumstudy.ui.course.view.ObservableScrollView;
import com.normenex.petroleumstudy.ui.course.view.ScrollViewListener;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.teacher.bean.BeTeacher;
import com.normenex.petroleumstudy.ui.teacher.fr.FrTeacherCourse;
import com.normenex.petroleumstudy.ui.teacher.fr.FrTeacherOpinion;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.io.Serializable;

public class TeacherDetailsActivity extends FxActivity {
    private FragmentManager fm;
    private FxFragment curFragment;
    private ImageView imgAvtor;
    /**
     * Names without the "1" suffix are the header row and names with it are the pinned row; every
     * highlight change is applied to both, so the two rows always show the same selection.
     */
    private TextView tvName, tvLever, tvInfo, tvLesson, tvOpinion, tvInfo1, tvLesson1, tvOpinion1, tvJudgest;
    public MaterialRefreshLayout refreshLayout;
    public String teacherid;
    private FrTeacherOpinion frTeacherOpinion;
    private FrTeacherCourse frTeacherCourse;
    private FrClassDetails frClassDetails;
    private ObservableScrollView scrollView;
    /**
     * Tab index read by getNextFragment: 0 is the info page, 1 the course list, and anything else
     * the opinion list.
     */
    public int curPosition = 1;//默认选中课程
    /**
     * Request code for the opinion-writing screen; onActivityResult compares against it to know
     * when to reload opinions.
     */
    private static int OPINION = 9999;
    private View ll_header, ll_top_container;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teacher_details);
        refreshLayout = getView(R.id.refresh);
        initRefresh(refreshLayout);
        scrollView = getView(R.id.scrollview);
        scrollView.setFocusable(true);
        ll_header = getView(R.id.ll_header);
        ll_top_container = getView(R.id.ll_top_container);
        imgAvtor = getView(R.id.imUser);
        tvName = getView(R.id.tv_name);
        tvLever = getView(R.id.tv_lever);
        tvInfo = getView(R.id.tv_info);
        tvLesson = getView(R.id.tv_lesson);
        tvOpinion = getView(R.id.tv_opinion);

        tvInfo1 = getView(R.id.tv_info1);
        tvLesson1 = getView(R.id.tv_lesson1);
        tvOpinion1 = getView(R.id.tv_opinion1);
        tvJudgest = getView(R.id.tv_judget);

        tvInfo.setOnClickListener(onClick);
        tvLesson.setOnClickListener(onClick);
        tvOpinion.setOnClickListener(onClick);
        tvInfo1.setOnClickListener(onClick);
        tvLesson1.setOnClickListener(onClick);
        tvOpinion1.setOnClickListener(onClick);
        tvJudgest.setOnClickListener(onClick);
        teacherid = getIntent().getStringExtra("_id");

        // Only the text colour marks the course tab as selected here, which matches the default
        // curPosition of 1.
        tvLesson.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
        tvLesson1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // show the pinned tab bar once the header has scrolled under the toolbar
                if (scrollView.getScrollY() >= ll_header.getMeasuredHeight() - toolbar.getMeasuredHeight()) {
                    // Example: with a 600px header and a 150px toolbar, the pinned row appears
                    // from scrollY 450 and hides again below it.
                    ll_top_container.setVisibility(View.VISIBLE);
                } else {
                    ll_top_container.setVisibility(View.GONE);
                }
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The refresh is handed to the fragment on screen. The info tab has no loader
                // here, so the else branch ends the refresh right away and the spinner does not
                // stay up.
                if (curFragment instanceof FrTeacherOpinion) {
                    if (frTeacherOpinion != null)
                        frTeacherOpinion.indexHttp();
                } else if (curFragment instanceof FrTeacherCourse) {
                    if (frTeacherCourse != null)
                        frTeacherCourse.indexHttp();
                } else
                    finishRefreshAndLoadMoer(refreshLayout, 1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more uses the same dispatch, but calls httpData (next page) instead of
                // indexHttp (first page).
                super.onRefreshLoadMore(materialRefreshLayout);
                if (curFragment instanceof FrTeacherOpinion) {
                    if (frTeacherOpinion != null)
                        frTeacherOpinion.httpData();
                } else if (curFragment instanceof FrTeacherCourse) {
                    if (frTeacherCourse != null)
                        frTeacherCourse.httpData();
                } else
                    finishRefreshAndLoadMoer(refreshLayout, 1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_teacher_details);
        httpTeacherDetails();
        fm = getSupportFragmentManager();
        showFragment();
    }

    /*获取讲师详情*/
    private void httpTeacherDetails() {
        // The response is parsed into a BeTeacher; if parsing yields null, the header simply stays
        // unfilled.
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                BeTeacher teacher = json.parsingObject(BeTeacher.class);
                if (teacher != null)
                    initData(teacher);
            }
        };
        HttpAction.getInstance().httpTeacherDetails(context, callback, teacherid);
    }

    private void initData(BeTeacher teacher) {
        ImageAsyUtil.showRoundImage(context, teacher.getAvator(), imgAvtor, R.drawable.ico_default_user);
        tvName.setText(teacher.getUserName());
        // StringUtil.isSex returns a code; 1 is replaced by the boy icon and 2 by the girl icon,
        // and the result becomes the end drawable of the name.
        int sexRes = StringUtil.isSex(teacher.getSex());
        if (sexRes == 1)
            sexRes = R.drawable.ico_boby;
        else if (sexRes == 2)
            sexRes = R.drawable.ico_girl;
        // The level line fills a string resource with the teacher's name and type and renders it
        // as HTML, so markup in the resource (e.g. colour tags) takes effect.
        tvLever.setText(Html.fromHtml(context.getString(R.string.fx_teacher_lever, teacher.getName(), teacher.getType())));
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexRes, 0);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab click follows the same order: initStatus clears both rows, curPosition is
            // set, both copies of the chosen tab are highlighted, and then showFragment swaps
            // content. curPosition has to change before showFragment because getNextFragment reads
            // it.
            switch (v.getId()) {
                case R.id.tv_info:
                case R.id.tv_info1:
                    initStatus();
                    curPosition = 0;
                    tvInfo.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvInfo.setBackgroundResource(R.drawable.ico_check_tv);
                    tvInfo1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvInfo1.setBackgroundResource(R.drawable.ico_check_tv);
                    showFragment();
                    break;
                case R.id.tv_lesson:
                case R.id.tv_lesson1:
                    initStatus();
                    curPosition = 1;
                    tvLesson.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvLesson.setBackgroundResource(R.drawable.ico_check_tv);
                    tvLesson1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvLesson1.setBackgroundResource(R.drawable.ico_check_tv);
                    showFragment();
                    break;
                case R.id.tv_opinion:
                case R.id.tv_opinion1:
                    initStatus();
                    curPosition = 2;
                    tvOpinion.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvOpinion.setBackgroundResource(R.drawable.ico_check_tv);
                    tvOpinion1.setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
                    tvOpinion1.setBackgroundResource(R.drawable.ico_check_tv);
                    // The write-opinion button appears only on the opinion tab; initStatus hides
                    // it again when another tab is picked.
                    tvJudgest.setVisibility(View.VISIBLE);

                    showFragment();
                    break;
                case R.id.tv_judget:
                    // Launched with the OPINION request code so that a successful post comes back
                    // through onActivityResult and reloads the list.
                    ExamJumpUtil.getInstance().startOpiionActivity(TeacherDetailsActivity.this, teacherid, OPINION);
                    break;
            }
        }
    };

    /**
     * The first call puts the fragment into the container with replace. Later calls hide the
     * current fragment and show the target, adding it first if needed, so fragments that were
     * shown before keep their views and loaded data. Clicking the tab that is already current
     * commits nothing.
     */
    private void showFragment() {
        FxFragment frTo = getNextFragment();
        FragmentTransaction ft = fm.beginTransaction();
        if (curFragment == null) {
            ft.replace(R.id.container, frTo).commit();
        } else {
            if (curFragment != frTo) {
                if (frTo.isAdded()) {
                    ft.hide(curFragment).show(frTo).commit();
                } else {
                    ft.add(R.id.container, frTo).hide(curFragment).commit();
                }
            }
        }
        // Set even when nothing was committed, so the refresh dispatch and onActivityResult always
        // see the tab that is on screen.
        curFragment = frTo;
    }

    /**
     * Builds a signed query string: the MD5 covers "id=<id>" followed by the client's signKey. For
     * id 42 the result is "id=42&sign=" plus MD5("id=42" + signKey).
     */
    private String getMD5String(String id) {
        String param = "id=" + id;
        String sign = MD5Util.getMD5(param + OkHttpClientManager.getInstance().signKey);
        return param + "&" + "sign=" + sign;
    }

    /**
     * Each fragment is created the first time its tab is needed and reused after that. The info
     * fragment gets its signed TEACHERDETAILS URL only at creation, so a later change to teacherid
     * would not reach it.
     */
    private FxFragment getNextFragment() {
        FxFragment frTo;
        if (curPosition == 0) {
            if (frClassDetails == null) {
                frClassDetails = new FrClassDetails();
                Bundle bundle = new Bundle();
                bundle.putString("_url", HttpAction.getInstance().TEACHERDETAILS + "?" + getMD5String(teacherid));
                frClassDetails.setArguments(bundle);
            }
            frTo = frClassDetails;
        } else if (curPosition == 1) {
            if (frTeacherCourse == null)
                frTeacherCourse = new FrTeacherCourse();
            frTo = frTeacherCourse;
        } else {
            if (frTeacherOpinion == null)
                frTeacherOpinion = new FrTeacherOpinion();
            frTo = frTeacherOpinion;
        }
        return frTo;
    }

    /**
     * Puts all six tab labels back to black text with the unchecked background and hides the
     * write-opinion button. Callers then highlight only the chosen pair.
     */
    private void initStatus() {
        tvInfo.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvLesson.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvOpinion.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvInfo.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvLesson.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvOpinion.setBackgroundResource(R.drawable.ico_uncheck_tv);

        tvInfo1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvLesson1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvOpinion1.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        tvInfo1.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvLesson1.setBackgroundResource(R.drawable.ico_uncheck_tv);
        tvOpinion1.setBackgroundResource(R.drawable.ico_uncheck_tv);

        tvJudgest.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == OPINION) {//评论成功回调
                // The opinion list is reloaded only if the opinion tab is on screen. If it is not,
                // the list is not reloaded.
                if (curFragment != null && curFragment instanceof FrTeacherOpinion) {
                    if (frTeacherOpinion != null)
                        frTeacherOpinion.indexHttp();
                }
            } else if (requestCode == CourseActivity.COMMENT && data != null) {
                BeCourse beCourse = (BeCourse) data.getSerializableExtra("_object");
                if (beCourse != null) {
                    if (frTeacherCourse != null && frTeacherCourse.isAdded())
                        frTeacherCourse.initDatas(beCourse);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the course fragment is attached and holds at least one course.
        // The list goes back under "_object" with RESULT_OK; otherwise no result is set here.
        if (frTeacherCourse != null && frTeacherCourse.isAdded() && frTeacherCourse.getDatas() != null && frTeacherCourse.getDatas().size() != 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("_object", (Serializable) frTeacherCourse.getDatas());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
