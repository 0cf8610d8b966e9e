/*
 * Shows the signed-in user's stored courses as a paged list. onResume reloads page one each time
 * the screen comes to the front, and httpData's callback replaces or extends datas, which the
 * ApCourse adapter draws from. Tapping the empty view reloads with a progress dialog. Un-storing a
 * course from the adapter removes its row, a like replaces it, and an OK result from the course
 * screen swaps the edited course in place.
 */
package com.normenex.petroleumstudy.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyStore
 * @Description: 我的收藏
 */

public class MyStore extends FxActivity {

    private List<BeCourse> datas = new ArrayList<>();
    private MaterialRefreshLayout refreshLayout;
    private ApCourse adapter;
    private ListView listView;
    private TextView tvNull;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_store);
        listView = getView(R.id.listview);
        refreshLayout = getView(R.id.refresh);
        tvNull = getView(R.id.tv_null);
        initRefresh(refreshLayout);
        adapter = new ApCourse(context, datas, R.layout.layout_my_course_item);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);
        adapter.setOnCourseDealListener(oncourdeal);
    }

    private void indexHttp() {
        mPageNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.my_store);
        onBackNoText();
        // No request is sent here; onResume runs right after onCreate and starts the first load,
        // which this dialog covers.
        showfxDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets to page one, so coming back from another screen replaces the whole
        // list instead of appending to it.
        mPageNum = 1;
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback httpCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                List<BeCourse> courses = json.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                if (courses != null) {
                    // mPageNum is read when the reply arrives, not when the request was sent; a
                    // page one reply clears the old rows first.
                    if (mPageNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(courses);
                    adapter.notifyDataSetChanged();
                    // After page 1 loads this becomes 2, so the next httpData call asks for page
                    // 2; a null list leaves the page unchanged.
                    mPageNum++;
                }
            }
        };
        httpCallback.setMaterialRefreshLayout(refreshLayout);
        // Only the user id and the page, as a string, are sent; this list takes no search text.
        HttpAction.getInstance().httpMyStoreList(context, httpCallback, UserController.getInstance().getUserId(), mPageNum + "");
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_null:
                    indexHttp();
                    break;
            }
        }
    };

    /**
     * 点赞与收藏回调处理
     */
    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {
        @Override
        public void onZanDeal(int position, BeCourse beCourse) {
            datas.set(position, beCourse);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int position, BeCourse beCourse) {
            // A course that is no longer stored is dropped from the list, matched by equality
            // rather than by the reported position.
            datas.remove(beCourse);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CourseActivity.COMMENT && data != null) {
                BeCourse beCourse = (BeCourse) data.getSerializableExtra("_object");
                // The returned course is matched by equality and replaces its row; a course not in
                // the list is ignored.
                if (beCourse != null && datas.contains(beCourse)) {
                    datas.set(datas.indexOf(beCourse), beCourse);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
