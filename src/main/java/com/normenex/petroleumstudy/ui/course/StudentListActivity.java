/*
 * Lists the people on one course in two swipeable pages. Each page is an FrStudent that receives
 * its page index as "_type" and the intent's course id as "_id". A title bar above the pager
 * recolours the selected title, moves the pager when a title is tapped, and follows swipes through
 * the page-change listener. The page shown first comes from the intent's own "_type" extra.
 */
package com.normenex.petroleumstudy.ui.course;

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
import com.normenex.petroleumstudy.ui.course.fr.FrStudent;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends FxActivity {
    private ScrollTitleBar scrollTitleBar;
    private ViewPager viewPager;
    private FgPagerAdapter adapter;
    private List<FxFragment> listFragments = new ArrayList<>();
    /**
     * Read from the "_id" extra before initTitle runs, because each page's arguments copy this
     * value.
     */
    private String courseId =null;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_student_list);
        scrollTitleBar = getView(R.id.scrolltitle);
        viewPager = getView(R.id.viewpager);
        courseId = getIntent().getStringExtra("_id");
        initTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_student_list);
    }

    /**
     * Titles and pages share indexes: 0 is the passed list and 1 the studying list. One fragment
     * is built for each title, so the two counts always match.
     */
    private void initTitle() {
        List<BeScorllTitle> datas = new ArrayList<BeScorllTitle>();
        datas.add(new BeScorllTitle(getString(R.string.fx_passed_course)));
        datas.add(new BeScorllTitle("学习中"));
        scrollTitleBar.setTitleView(datas, new OnScrollTitleListener() {
            // When the selection moves, the previous title goes back to black and the new one
            // takes the accent colour.
            @Override
            public void lastViewSelect(View view) {
                ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.textBlack));
            }

            @Override
            public void currentViewSelect(View view) {
                ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.app_bg_a));
            }
        });
        scrollTitleBar.setTitleClickListener(new OnTitleClickListener() {
            @Override
            public void titleOnClickListener(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        for (int i = 0; i < datas.size(); i++) {
            FrStudent frStudent = new FrStudent();
            Bundle bundle = new Bundle();
            bundle.putInt("_type",i);
            bundle.putString("_id",courseId);
            frStudent.setArguments(bundle);
            listFragments.add(frStudent);
        }
        adapter = new FgPagerAdapter(getSupportFragmentManager(), listFragments);
        viewPager.setAdapter(adapter);
        // The listener receives the title bar's item width so it can keep the title bar in step
        // while pages are swiped.
        viewPager.addOnPageChangeListener(new OnViewPagerChangeListener(viewPager, scrollTitleBar.getItemWidth(), scrollTitleBar, scrollTitleBar.getTitleBar()));
        // With no "_type" extra, the pager opens on page 0, the passed list.
        viewPager.setCurrentItem(getIntent().getIntExtra("_type", 0));
    }
}
