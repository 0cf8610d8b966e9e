/*
 * Shows a pull-to-refresh list of one course's wrong-answer lessons for the current user, loaded
 * through httpErrorLessonList and drawn by ApErrorLeeson. initView reads the course id and title
 * from the intent and wires up the list, its empty view and the adapter's delete callback.
 * onCreate runs the first load only when a course id is present. A load refills the datas list in
 * place, and the adapter holds that same list, so a refresh call is enough to redraw. A delete
 * calls httpDelectError, drops the row on success and sets RESULT_OK so the launching screen can
 * tell that something changed.
 */
package com.normenex.petroleumstudy.ui.errorbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.errorbook.adapter.ApErrorLeeson;
import com.normenex.petroleumstudy.ui.errorbook.bean.BeErrorLesson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 错题章节/考点列表
 */

public class ErrorBookLessonActivity extends FxActivity {
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private TextView tvNull;
    private ApErrorLeeson adapter;
    /**
     * The adapter holds this list by reference, and it is only cleared, refilled or trimmed, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<BeErrorLesson> datas = new ArrayList<BeErrorLesson>();
    private String courseId;
    private String name;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_error_book_lesson);
        // When courseId is empty by StringUtil.isEmpty, onCreate skips the first load.
        courseId = getIntent().getStringExtra("_id");
        name = getIntent().getStringExtra("_title");
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        initRefresh(refreshLayout);
        adapter = new ApErrorLeeson(context, datas);
        adapter.setOnDelectListener(onDelect);
        listView.setAdapter(adapter);
        // With no rows the empty view is shown in place of the list, and tapping it retries the
        // load through onClick.
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);
        listView.setOnItemClickListener(onItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(name);
        if (!StringUtil.isEmpty(courseId)) {
            showfxDialog();
            httpData();
        }
    }

    /**
     * 获取章节列表
     */
    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                finishRefresh(refreshLayout, 1);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                finishRefresh(refreshLayout, 1);
            }

            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The refresh indicator is stopped in the error, failure and success handlers
                // alike, so it does not keep spinning after any outcome.
                finishRefresh(refreshLayout, 1);
                List<BeErrorLesson> lessons = json.
                        parsingListArray("lessons", new GsonType<List<BeErrorLesson>>() {
                        });
                // A null parse result leaves the current rows in place. A non-null empty list
                // clears them, which brings up the empty view.
                if (lessons != null) {
                    datas.clear();
                    datas.addAll(lessons);
                    adapter.reFresh();
                }
            }
        };
        HttpAction.getInstance().httpErrorLessonList(context,
                callback, UserController.getInstance().getUserId(), courseId);
    }

    /**
     * item 点击事件
     */
    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row only collapses any rows that were swiped open; navigation happens from
            // the row's own buttons in the adapter.
            adapter.closeAllItems();
        }
    };
    /**
     * adapter 的删除事件
     */
    private ApErrorLeeson.OnDelectListener onDelect = new ApErrorLeeson.OnDelectListener() {
        @Override
        public void onDelect(int position, BeErrorLesson beErrorLesson) {
            showfxDialog();
            // The position is passed along so the success handler can remove the same row without
            // reloading the list.
            httpDelectError(position, beErrorLesson);
        }
    };
    /**
     * 点击事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_null:
                    showfxDialog();
                    httpData();
                    break;
            }
        }
    };

    /**
     * 删除错题
     */
    private void httpDelectError(final int position, BeErrorLesson beErrorLesson) {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The row is removed by the position captured when delete was tapped, and the list
                // is not fetched from the server again.
                datas.remove(position);
                adapter.reFresh();
                // RESULT_OK tells the launching screen that at least one lesson was deleted.
                setResult(RESULT_OK);
            }
        };
        HttpAction.getInstance().httpDelectError(context, callback,
                UserController.getInstance().getUserId(), beErrorLesson.getId());
    }
}
