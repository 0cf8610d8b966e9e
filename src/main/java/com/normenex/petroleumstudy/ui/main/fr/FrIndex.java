/*
 * Home tab that shows a banner strip and a grid of courses, both filled from one paged index
 * request. indexHttp resets pagNum to one and shows a dialog before httpData asks for the page. A
 * reply to page one replaces the banners and the courses; later pages only append courses. The
 * public isReFresh flag makes the next resume or reshow reload from page one, and the like and
 * store listener writes changed courses back into the grid.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.ui.base.CaptureActivity;
import com.valbevik.framework.widgets.BasicGridView;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeAutoScroll;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.view.AdView;

import java.util.ArrayList;
import java.util.List;

public class FrIndex extends FxFragment {

    private MaterialRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private AdView adView;
    private BasicGridView gridView;
    private ApCourse adapterCourse;
    private List<BeCourse> datas = new ArrayList<>();
    /**
     * Set from outside to request a reload; cleared whenever the fragment is shown, resumed or
     * gets a successful reply.
     */
    public boolean isReFresh;

    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {

        @Override
        public void onZanDeal(int pos, BeCourse bean) {
            // pos indexes datas directly, since this grid is the fragment's only course list.
            datas.set(pos, bean);
            adapterCourse.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int pos, BeCourse bean) {
            datas.set(pos, bean);
            adapterCourse.notifyDataSetChanged();
        }
    };


    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_index, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is cleared on every reshow, whether or not a reload was started.
        if (!hidden) {
            if (isReFresh)
                indexHttp();
            isReFresh = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // super runs first here, and the flag is cleared after the check, so one request is
        // answered by one reload.
        if(isReFresh)
            indexHttp();
        isReFresh = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setfxTtitle(R.string.app_name);
        onRightBtn(R.drawable.ico_zxing, -1);
        refreshLayout = getView(R.id.refresh);
        initRefresh(refreshLayout);
        scrollView = getView(R.id.scrollview);
        adView = getView(R.id.autoscroll);
        adapterCourse = new ApCourse(getContext(), datas, R.layout.layout_course_item);
        gridView = getView(R.id.gridview);
        gridView.setAdapter(adapterCourse);
        // Focus is given to the scroll view and taken from the grid, so the grid does not take
        // focus inside it.
        scrollView.setFocusable(true);
        gridView.setFocusable(false);
        adapterCourse.setOnCourseDealListener(oncourdeal);
        // Each view creation loads page one at once, whatever isReFresh holds.
        indexHttp();
    }

    @Override
    protected void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
        // The scanner activity is started for a result under the ACTION_ZXING request code.
        ExamJumpUtil.jump.startBaseActivityForResult(getActivity(), CaptureActivity.class, null, CNPCConfig.ACTION_ZXING);
    }

    @Override
    public void httpData() {
        FxCallback callBack = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson getJson) {
                super.onSuccess(getJson);
                // This local list shadows the course field, which is why the field is reached as
                // FrIndex.this.datas below.
                List<BeAutoScroll> datas = getJson.parsingListArray("bannerList", new
                        GsonType<List<BeAutoScroll>>() {
                        });

                List<BeCourse> datasItme = getJson.parsingListArray("resultList", new
                        GsonType<List<BeCourse>>() {
                        });

                // pagNum is read when the reply arrives; banners are replaced only on page one,
                // and kept if the reply has none.
                if (pagNum == 1) {
                    if (datas != null) {
                        adView.cleanView(datas, null);
                    }
                }


                if (datasItme != null) {
                    if (pagNum == 1) {
                        FrIndex.this.datas.clear();
                    }
                    FrIndex.this.datas.addAll(datasItme);
                    adapterCourse.notifyDataSetChanged();
                }
                // Advances even when no course list came back.
                pagNum ++;
                isReFresh = false;
            }
        };
        callBack.setMaterialRefreshLayout(refreshLayout);
        HttpAction.getInstance().httpIndex(getContext(), callBack, UserController.getInstance().getUserId(), pagNum + "");
    }

    public void indexHttp() {
        pagNum = 1;
        showfxDialog();
        httpData();
    }

}
