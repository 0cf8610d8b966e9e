/*
 * Shows the signed-in user's course list page by page in a ListView, with a refresh layout and an
 * empty-state label that retries when tapped. indexHttp starts from page one and calls httpData.
 * The success callback of httpData replaces the list on page one, appends on later pages, and then
 * advances the inherited page counter. The datas list is handed to the ApCourse adapter, so each
 * change is followed by notifyDataSetChanged. Single entries are updated in place through
 * initDatas and the course-deal listener.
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

public class FrWaitingCourse extends FxFragment {

    //    未完成
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private TextView tvNull;
    private List<BeCourse> datas = new ArrayList<BeCourse>();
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
        adapter.setOnCourseDealListener(onCourseDealListener);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);
        indexHttp();
    }

    public void indexHttp() {
        // Resetting to page 1 makes the next successful response clear the old rows before adding,
        // so a refresh or retry does not duplicate entries.
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    public void initDatas(BeCourse beCourse) {
        // Matching relies on BeCourse equality. A course not already in the list is ignored rather
        // than added, so this only refreshes rows already shown.
        if (datas != null && datas.contains(beCourse)) {
            datas.set(datas.indexOf(beCourse), beCourse);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(FrWaitingCourse.this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                List<BeCourse> courses = json.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                // A null parse leaves both the list and pagNum unchanged, so the next httpData
                // asks for the same page. Example: after pages 1 and 2 load, pagNum is 3; a
                // refresh sets it back to 1, clears the list and loads page 1 again.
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
        HttpAction.getInstance().httpMyCourseList(getContext(), callback, UserController.getInstance().getUserId(), pagNum + "", "0");
    }


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            indexHttp();
        }
    };

    private CourHttpUtils.OnCourseDealListener onCourseDealListener = new CourHttpUtils.OnCourseDealListener() {
        @Override
        public void onZanDeal(int position, BeCourse beCourse) {
            // The position comes from the adapter row, so the entry is replaced by index rather
            // than looked up by equality as in initDatas.
            datas.set(position, beCourse);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int position, BeCourse beCourse) {
            datas.set(position, beCourse);
            adapter.notifyDataSetChanged();
        }

    };
}
