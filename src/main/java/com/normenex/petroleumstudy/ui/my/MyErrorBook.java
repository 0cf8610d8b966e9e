/*
 * Shows the signed-in user's error-book courses as a paged, searchable list and opens an error
 * lesson when a row is tapped. indexHttp resets the page to 1 and calls httpData, which sends the
 * user id, page number and trimmed search text; its callback fills the datas list that the
 * ApCourse adapter draws from. Typing in the search box, tapping the empty view and an OK result
 * from an error lesson each reload from page one. A result from the course screen swaps one edited
 * row in place, and like or store callbacks from the adapter replace the row at the reported
 * position.
 */
package com.normenex.petroleumstudy.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyErrorBook
 * @Description: 我的错题本
 */

public class MyErrorBook extends FxActivity {

    /**
     * Request code for the error-lesson screen; onActivityResult matches it to reload the list
     * from page one.
     */
    private static final int ERRORLESSON = 3333;

    /**
     * The adapter is built on this same list, so every change here is followed by
     * notifyDataSetChanged for the rows to redraw.
     */
    private List<BeCourse> datas = new ArrayList<>();
    private MaterialRefreshLayout refreshLayout;
    private ApCourse adapter;
    private ListView listView;
    private TextView tvNull;
    private EditText edName;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit restarts the query at page one with the current text, with no delay
            // between keystrokes, so typing three letters sends three requests.
            indexHttp();
        }
    };
    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BeCourse beCourse = datas.get(position);
            // The tapped course's id and name open the lesson for a result under ERRORLESSON.
            ExamJumpUtil.getInstance().startErrorLessonActivity(context, beCourse.getId(), beCourse.getName(), ERRORLESSON);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_error_book);
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        edName = getView(R.id.ed_search);
        initRefresh(refreshLayout);
        adapter = new ApCourse(context, datas, R.layout.layout_my_course_item);
        adapter.setBackClick(false);
        adapter.setOnCourseDealListener(oncourdeal);
        listView.setAdapter(adapter);
        // The empty view shows while datas is empty, and tapping it retries the load through
        // onClick.
        listView.setEmptyView(tvNull);
        listView.setOnItemClickListener(onItem);
        tvNull.setOnClickListener(onClick);
        edName.addTextChangedListener(watcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        showfxDialog();
        // indexHttp reads edName and uses the adapter in its reply, so the views set up in
        // initView must exist before this first load.
        indexHttp();
    }

    private void indexHttp() {
        // Page one makes the reply replace the rows instead of appending to them.
        mPageNum = 1;
        httpData();
    }

    @Override
    public void httpData() {
        // The page asked for: a reply clears the rows only when it answers page one.
        final int pageNum = mPageNum;
        FxCallback httpCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                List<BeCourse> courses = json.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                // A null list leaves both the rows and the page number unchanged, so the next load
                // asks for the same page again.
                if (courses != null) {
                    if (pageNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(courses);
                    adapter.notifyDataSetChanged();
                    // The next page is derived from the page that was requested, e.g. a page 1
                    // reply sets it to 2 even if mPageNum changed while the request was pending.
                    mPageNum = pageNum + 1;
                }
            }
        };
        httpCallback.setMaterialRefreshLayout(refreshLayout);
        // The page goes as a string and the search text is trimmed, so surrounding spaces are
        // never sent and a blank box sends an empty keyword.
        HttpAction.getInstance().httpErrorCourseList(context, httpCallback, UserController.getInstance().getUserId(), mPageNum + "", edName.getText().toString().trim());
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_null:
                    showfxDialog();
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
            // The adapter reports the position of the changed course, and the updated copy
            // replaces that row so its like state redraws.
            datas.set(position, beCourse);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStoreDeal(int position, BeCourse beCourse) {
            datas.set(position, beCourse);
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act; any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == ERRORLESSON) {
                showfxDialog();
                indexHttp();
            } else if (requestCode == CourseActivity.COMMENT && data != null) {
                BeCourse beCourse = (BeCourse) data.getSerializableExtra("_object");
                // contains and indexOf match by BeCourse equality, so the returned copy replaces
                // its row without a reload, and a course not in the list is ignored.
                if (beCourse != null && datas.contains(beCourse)) {
                    datas.set(datas.indexOf(beCourse), beCourse);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
