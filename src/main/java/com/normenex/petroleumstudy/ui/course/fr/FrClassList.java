/*
 * Shows one course's lessons or tests in ApClassAndTest, choosing the list by the host
 * CourseActivity's curposition. The course id comes from the activity's beCourse, and each resume
 * requests the class list for that course and the current user. A parsed response replaces
 * beLessonAndTest, and initDatas then refills datas, updates the count header and the title row,
 * and passes the activation flag, section tracker and type to the adapter before notifying it.
 * Failures and errors still run initDatas, so the title row matches whatever data is held.
 */
package com.normenex.petroleumstudy.ui.course.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.BasicListView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.adapter.ApClassAndTest;
import com.normenex.petroleumstudy.ui.course.bean.BeLessonAndTest;
import com.normenex.petroleumstudy.ui.course.bean.BeLessonDetails;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrClassList extends FxFragment {
    /**
     * Request code passed when opening a test paper.
     */
    public static final int QUESTION = 5555;

    private BasicListView listView;
    private ApClassAndTest adapter;
    /**
     * Handed to the adapter once and refilled in place by initDatas; it is never reassigned.
     */
    private List<BeLessonDetails> datas = new ArrayList<>();
    private TextView tvNull;
    private BeLessonAndTest beLessonAndTest;
    private String setionId;

    private String courseId;

    private int type;
    private View vTitle;
    private TextView tvNum;


    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_class_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a CourseActivity with beCourse set, or this cast or lookup fails.
        courseId = ((CourseActivity) getActivity()).beCourse.getId();

        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        vTitle = getView(R.id.ll_title);

        adapter = new ApClassAndTest(getContext(), datas);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });

        tvNum = getView(R.id.tv_num);
        showfxDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onViewCreated, so the list is
        // reloaded each time the fragment comes back to the foreground.
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                // A null parse result keeps the previous data and skips initDatas.
                BeLessonAndTest lessonAndTest = headJson.parsingObject("info", BeLessonAndTest.class);
                if (null != lessonAndTest) {
                    beLessonAndTest = lessonAndTest;
                    initDatas();
                }
            }

            @Override
            public void onFailure(String failure) {
                super.onFailure(failure);
                initDatas();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                initDatas();
            }
        };

        HttpAction.getInstance().httpClassList(getContext(), callback, courseId, UserController.getInstance().getUserId());
    }

    public void initDatas() {
        // Until a response has been parsed, only the title row's visibility is updated.
        if (beLessonAndTest == null) {
            if (datas.size() == 0)
                vTitle.setVisibility(View.GONE);
            else
                vTitle.setVisibility(View.VISIBLE);
        } else {
            setionId = "";
            // 0 = lessons tab, 2 = tests tab
            type = ((CourseActivity) getActivity()).curposition;
            datas.clear();

            if (type == 0) {
                datas.addAll(beLessonAndTest.getLessons());
                // The count comes from lessonsNum, not from the list size. It is turned into text
                // with "" +, placed in fx_class_list_num, and rendered as HTML.
                tvNum.setText(Html.fromHtml(getContext().getString(R.string.fx_class_list_num, "" + beLessonAndTest.getLessonsNum())));
            } else if (type == 2) {
                tvNum.setText(Html.fromHtml(getContext().getString(R.string.fx_class_list_num, "" + beLessonAndTest.getTestsNum())));
                datas.addAll(beLessonAndTest.getTests());
            }

            if (datas.size() == 0)
                vTitle.setVisibility(View.GONE);
            else
                vTitle.setVisibility(View.VISIBLE);

            // The adapter's flag, tracker and type are all set before notifyDataSetChanged, so the
            // redrawn rows and later clicks use the new values.
            adapter.setActivatedFlag(beLessonAndTest.isActivatedFlag());
            adapter.setSetionId(setionId);
            adapter.setType(type);
            adapter.notifyDataSetChanged();
        }
    }
}
