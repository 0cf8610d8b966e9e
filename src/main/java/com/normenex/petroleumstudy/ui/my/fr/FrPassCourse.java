/*
 * Lists the user's courses from httpMyCourseList in a pull-to-refresh list backed by datas.
 * indexHttp resets pagNum to 1, shows a dialog and calls httpData. The success callback replaces
 * datas on page 1, appends on later pages, and advances pagNum. Course updates arrive through the
 * adapter's OnCourseDealListener by position, or from outside through initDatas by equality. A tap
 * on the empty view reloads from page 1.
 */
package com.normenex.petroleumstudy.ui.my.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 已通过课程
 */
public class FrPassCourse extends FxFragment {
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private TextView tvNull;

    /**
     * The adapter reads this list directly, and every change is followed by notifyDataSetChanged.
     */
    private List<BeCourse> datas = new ArrayList<>();
    private ApCourse adapter;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_pass_course, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);

        initRefresh(refreshLayout);

        adapter = new ApCourse(getContext(), datas, R.layout.layout_my_course_item);
        adapter.setOnCourseDealListener(oncourdeal);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);

        indexHttp();
    }

    public void indexHttp() {
        // Resetting to 1 makes the callback clear datas before adding. For example, after three
        // pages pagNum is 4; indexHttp reloads page 1 and leaves pagNum at 2.
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    /**
     * Matching uses BeCourse.equals, and only the first equal entry is replaced. If no entry
     * matches, nothing changes. Before onViewCreated the adapter is null, so the list is updated
     * without a refresh.
     */
    public void initDatas(BeCourse beCourse) {
        if (datas != null && datas.contains(beCourse)) {
            datas.set(datas.indexOf(beCourse), beCourse);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {

        @Override
        public void onZanDeal(int i, BeCourse beCourse) {
            // The index comes from the adapter. An index outside datas throws
            // IndexOutOfBoundsException.
            datas.set(i, beCourse);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int i, BeCourse beCourse) {
            datas.set(i, beCourse);
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            indexHttp();
        }
    };

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                List<BeCourse> courses = head.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                // A null list leaves both datas and pagNum unchanged, so the next load requests
                // the same page again.
                if (courses != null) {
                    if (pagNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(courses);
                    adapter.notifyDataSetChanged();
                    pagNum++;
                }
            }
        };
        callback.setMaterialRefreshLayout(refreshLayout);
        // pagNum is sent as a string, for example 2 becomes "2", followed by a fixed "1".
        HttpAction.getInstance().httpMyCourseList(getContext(), callback,
                UserController.getInstance().getUserId(), pagNum + "", "1");
    }
}
