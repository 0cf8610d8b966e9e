/*
 * Shows the paged course list of the teacher whose id is read from the hosting
 * TeacherDetailsActivity, which also supplies the refresh layout. onViewCreated wires the adapter
 * to datas and loads page 1 through indexHttp. httpData requests the page in pagNum; on success it
 * replaces the list for page 1 or appends otherwise, then advances pagNum. The last-page flag from
 * each response is kept, so the refresh layout can be reset when the fragment is shown again. Like
 * and store changes from the adapter, and courses passed to initDatas, overwrite the matching
 * entry in place.
 */
package com.normenex.petroleumstudy.ui.teacher.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.BasicListView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.teacher.TeacherDetailsActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrTeacherCourse extends FxFragment {
    private ApCourse adapter;
    private TextView tvNull;
    private BasicListView listView;
    private int islastpage;
    private List<BeCourse> datas = new ArrayList<BeCourse>();
    /**
     * Returns the field itself, so changes made by callers affect what the adapter displays.
     */
    public List<BeCourse> getDatas() {
        return datas;
    }

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_teacher_course, null);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh layout belongs to the activity, so it is reset with this fragment's own
        // last-page flag whenever the fragment becomes visible.
        if (!hidden) {
            finishRefreshAndLoadMoer(((TeacherDetailsActivity) getActivity()).refreshLayout, islastpage);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNull = getView(R.id.tv_null);
        listView = getView(R.id.listview);

        adapter = new ApCourse(getContext(), datas,R.layout.layout_my_course_item);
        adapter.setOnCourseDealListener(oncourdeal);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        indexHttp();
    }

    /**
     * Resets to page 1 and shows the loading dialog before requesting, so the next successful
     * response clears the list instead of appending.
     */
    public void indexHttp() {
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {
        @Override
        public void onZanDeal(int position, BeCourse course) {
            // The position comes from the adapter and must still be valid in datas; set replaces
            // the entry without changing the list size.
            datas.set(position, course);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int position, BeCourse course) {
            datas.set(position, course);
            adapter.notifyDataSetChanged();
        }
    };
    public void initDatas(BeCourse course){
        // Matching relies on BeCourse.equals. A course that is not already in the list is ignored
        // rather than added.
        if(datas!=null&& datas.contains(course)){
            datas.set(datas.indexOf(course),course);
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                islastpage = json.getIsLastPage();
                List<BeCourse> courses = json.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                if (courses != null) {
                    // pagNum advances only after a non-null page, so a response without a list
                    // makes the next call request the same page again; e.g. after page 1 loads,
                    // pagNum is 2.
                    if (pagNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(courses);
                    adapter.notifyDataSetChanged();
                    pagNum++;
                }
                // The empty label follows the list contents rather than this response, so a
                // load-more that returns nothing keeps earlier rows visible.
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                } else
                    tvNull.setVisibility(View.GONE);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Errors and failures leave datas and pagNum unchanged; only the empty label is
                // re-derived.
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                } else
                    tvNull.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                } else
                    tvNull.setVisibility(View.GONE);

            }
        };
        // The casts require the fragment to be attached to TeacherDetailsActivity. The request
        // sends the current user id, the page number as a string and the teacher id.
        callback.setMaterialRefreshLayout(((TeacherDetailsActivity) getActivity()).refreshLayout);
        HttpAction.getInstance().httpTeacherCourseList(getContext(), callback, UserController.getInstance().getUserId(), pagNum + "", ((TeacherDetailsActivity) getActivity()).teacherid);
    }
}
