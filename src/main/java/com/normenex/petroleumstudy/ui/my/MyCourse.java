/*
 * Shows the user's courses in two swipeable tabs, passed and waiting, keeping a ScrollTitleBar in
 * step with a ViewPager. initScrollBar builds the titles and pages in the same order, so title 0
 * maps to FrPassCourse and title 1 to FrWaitingCourse. Title taps move the pager, and page changes
 * reach the title bar through OnViewPagerChangeListener. When CourseActivity.COMMENT returns
 * RESULT_OK with a course, that course is handed to both fragments.
 */
package com.normenex.petroleumstudy.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.adapter.FgPagerAdapter;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.scrolltitle.BeScorllTitle;
import com.valbevik.framework.widgets.scrolltitle.ScrollTitleBar;
import com.valbevik.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.valbevik.framework.widgets.scrolltitle.its.OnTitleClickListener;
import com.valbevik.framework.widgets.scrolltitle.its.OnViewPagerChangeListener;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.my.fr.FrPassCourse;
import com.normenex.petroleumstudy.ui.my.fr.FrWaitingCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程界面
 */
public class MyCourse extends FxActivity {
    private ScrollTitleBar scrollTitleBar;
    private ViewPager viewPager;
    private FgPagerAdapter fgPagerAdapter;
    /**
     * Page order here must match the title order built in initScrollBar.
     */
    private List<FxFragment> listFragments = new ArrayList<>();
    private FrPassCourse frPassCourse;
    private FrWaitingCourse frWaitingCourse;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_course);
        scrollTitleBar = getView(R.id.scrolltitle);
        viewPager = getView(R.id.viewpager);
        initScrollBar();

    }

    private void initScrollBar() {
        List<BeScorllTitle> datas = new ArrayList<>();
        datas.add(new BeScorllTitle(getString(R.string.fx_passed_course)));
        datas.add(new BeScorllTitle(getString(R.string.fx_wating_course)));
        // The callbacks cast the title views to TextView, so the bar must produce TextViews. The
        // previous title gets the text_other color and the new selection gets the pass color.
        scrollTitleBar.setTitleView(datas, new OnScrollTitleListener() {
            @Override
            public void lastViewSelect(View last) {
                TextView tvLast = (TextView) last;
                tvLast.setTextColor(ContextCompat.getColor(context, R.color.text_other));
            }

            @Override
            public void currentViewSelect(View current) {
                TextView tvCurrent = (TextView) current;
                tvCurrent.setTextColor(ContextCompat.getColor(context, R.color.pass));
            }
        });
        scrollTitleBar.setTitleClickListener(new OnTitleClickListener() {
            @Override
            public void titleOnClickListener(int position) {
                // The title position is used directly as the page index, which works only because
                // titles and fragments are added in the same order.
                viewPager.setCurrentItem(position);
            }
        });

        frPassCourse = new FrPassCourse();
        frWaitingCourse = new FrWaitingCourse();
        listFragments.add(frPassCourse);
        listFragments.add(frWaitingCourse);
        fgPagerAdapter = new FgPagerAdapter<>(getSupportFragmentManager(), listFragments);
        viewPager.setAdapter(fgPagerAdapter);
        // Page changes are routed to the title bar together with its item width and bar view.
        viewPager.addOnPageChangeListener(new OnViewPagerChangeListener(viewPager,
                scrollTitleBar.getItemWidth(),
                scrollTitleBar,
                scrollTitleBar.getTitleBar()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.my_course);
        onBackNoText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; any other result or a cancelled
        // one is ignored after the superclass handles it.
        if (resultCode == RESULT_OK && requestCode == CourseActivity.COMMENT) {
            if (data != null) {
                // The course comes back under "_object". A missing intent or extra is skipped, and
                // the fragment null checks cover the case where initScrollBar has not created
                // them.
                BeCourse beCourse = (BeCourse) data.getSerializableExtra("_object");
                if (beCourse != null) {
                    if (frPassCourse != null) {
                        // Both tabs receive the same course object.
                        frPassCourse.initDatas(beCourse);
                    }
                    if (frWaitingCourse != null) {
                        frWaitingCourse.initDatas(beCourse);
                    }
                }
            }
        }

    }
}
