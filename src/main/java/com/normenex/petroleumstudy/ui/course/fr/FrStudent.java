/*
 * Lists the students of a course page by page in ApStudent, using the course id and type passed in
 * the fragment's bundle. indetHttp restarts from page 1, and httpData requests the page held in
 * pagNum. Each successful page that parses to a list is appended to datas (page 1 clears it first)
 * and advances pagNum. Every response ends in showHeader, which shows the count line only while
 * datas is non-empty. Tapping a student opens a chat through ExamJumpUtil, unless the student has
 * no hxId or is the current user, in which case a toast is shown instead.
 */
package com.normenex.petroleumstudy.ui.course.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.course.adapter.ApStudent;
import com.normenex.petroleumstudy.ui.course.bean.BeStudent;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrStudent extends FxFragment {

    private String courseId;
    private ListView listView;
    private TextView tvNull;
    private MaterialRefreshLayout refreshLayout;
    private ApStudent adapter;
    private List<BeStudent> datas = new ArrayList<>();
    private TextView tvNum;
    private int type;

    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes datas directly, since this fragment adds no header views to
            // listView.
            BeStudent beStudent = datas.get(position);
            if (!StringUtil.isEmpty(beStudent.getHxId())) {
                // A chat needs a non-empty hxId, and an hxId equal to the current user's own is
                // refused with a toast.
                if(StringUtil.sameStr(beStudent.getHxId(),UserController.getInstance().getUser().getHxId()))
                    ToastUtil.showToast(getContext(),"不能和自己聊天");
                else
                    ExamJumpUtil.getInstance().startChatActivity(getContext(),beStudent.getRealName(),beStudent.getHxId(), beStudent.getAvator());
            } else {
                ToastUtil.showToast(getContext(),"用户不存在");
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_null:
                    indetHttp();
                    break;
            }
        }
    };

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_student, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = getView(R.id.refresh);
        initRefresh(refreshLayout);

        listView = getView(R.id.listview);
        tvNum = getView(R.id.tv_num);
        tvNull = getView(R.id.tv_null);

        // Whoever creates this fragment puts the course id under "_id" and the type under "_type".
        // A missing "_type" reads as 0, because Bundle.getInt returns 0 when there is no mapping.
        courseId = bundle.getString("_id");
        type = bundle.getInt("_type");
        adapter = new ApStudent(getContext(), datas);

        listView.setEmptyView(tvNull);
        listView.setAdapter(adapter);
        tvNull.setOnClickListener(onClick);
        listView.setOnItemClickListener(onItem);

        tvNum.setFocusable(true);
        listView.setFocusable(false);
        indetHttp();
    }

    private void indetHttp() {
        // Resetting to 1 makes the next success replace datas instead of appending to it. Example:
        // after pages 1 and 2, pagNum is 3. A tap on the empty view sets it back to 1, the reply
        // clears and refills the list, and pagNum becomes 2.
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                // The count text is set on every success, even when resultList does not parse.
                tvNum.setText(Html.fromHtml(getContext().getString(R.string.fx_student_num, headJson.parsingString("count"))));
                List<BeStudent> students = headJson.parsingListArray("resultList", new GsonType<List<BeStudent>>() {
                });
                // A null list leaves datas and pagNum unchanged, so the same page is requested
                // next time.
                if (students != null) {
                    if (pagNum == 1)
                        datas.clear();
                    datas.addAll(students);
                    adapter.notifyDataSetChanged();
                    pagNum++;
                }
                showHeader();
            }

            @Override
            public void onFailure(String failure) {
                super.onFailure(failure);
                showHeader();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                showHeader();
                finishRefresh(refreshLayout, 1);
            }
        };

        callback.setMaterialRefreshLayout(refreshLayout);
        // Type 0 is sent as "1" and any other type as "0", and the page goes as decimal text. For
        // example, type 0 on page 2 sends "1" and "2".
        HttpAction.getInstance().httpStudentList(getContext(), callback, courseId, type == 0 ? "1" : "0", pagNum + "");
    }

    private void showHeader() {
        if (datas != null && datas.size() > 0) {
            tvNum.setVisibility(View.VISIBLE);
        } else {
            tvNum.setVisibility(View.GONE);
        }
    }
}
