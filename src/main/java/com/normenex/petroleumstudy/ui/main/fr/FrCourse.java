/*
 * Course tab that lists courses page by page, filtered by the types chosen in MainActivity and by
 * the search box text. Each reply is read two ways: as flat courses for the grid and as grouped
 * courses for the expandable list. A list whose first entry lacks an id is emptied instead of
 * filled. Loads start from indexHttp (page one, with a dialog) or from the search watcher, and a
 * successful reply advances pagNum and clears isRefresh. The isCreat and isRefresh flags decide
 * whether resuming or reshowing the fragment reloads, and one like and store listener writes
 * changed courses back into whichever list holds them.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourse;
import com.normenex.petroleumstudy.ui.main.adapter.ApCourseClassfy;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourseClassfy;
import com.normenex.petroleumstudy.ui.main.bean.BeType;
import com.normenex.petroleumstudy.ui.main.bean.BeTypeGroup;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrCourse extends FxFragment {

    private EditText edName;
    private MaterialRefreshLayout refreshLayout;
    private GridView gridView;
    private ExpandableListView expandableListView;
    private TextView tvNull;
    private View view_line;
    /**
     * Flat courses for the grid, handed to ApCourse and only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<BeCourse> datas = new ArrayList<>();
    /**
     * Course groups for the expandable list, handed to ApCourseClassfy; group positions in the
     * list follow this order.
     */
    private List<BeCourseClassfy> lists = new ArrayList<>();
    private ApCourse adapter;
    private ApCourseClassfy apCourseClassfy;
    /**
     * Becomes true at the end of the first onResume; until then the load started in onViewCreated
     * is the only one.
     */
    private boolean isCreat;
    /**
     * Set from outside to ask for a reload; cleared by every successful reply and checked when the
     * fragment is resumed or shown again.
     */
    public boolean isRefresh;

    /**
     * Puts the updated course back where it came from. pos is an index into datas, or into the
     * children of the group whose grid was tapped.
     */
    private CourHttpUtils.OnCourseDealListener oncourdeal = new CourHttpUtils.OnCourseDealListener() {

        @Override
        public void onZanDeal(int pos, BeCourse bean) {
            // contains uses equals, so pos is treated as a flat index only when the bean matches
            // an entry in datas.
            if (datas.contains(bean)) {
                datas.set(pos, bean);
                adapter.notifyDataSetChanged();
            } else if (lists != null) {
                // The tapped bean was changed in place in its own group; pos indexes that group only.
                apCourseClassfy.notifyDataSetChanged();
            }

        }

        @Override
        public void onStoreDeal(int pos, BeCourse bean) {
            if (datas.contains(bean)) {
                datas.set(pos, bean);
                adapter.notifyDataSetChanged();
            } else if (lists != null) {
                // The tapped bean was changed in place in its own group; pos indexes that group only.
                apCourseClassfy.notifyDataSetChanged();
            }
        }
    };
    /**
     * Tapping the empty-list message retries the load from page one.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            indexHttp();
        }
    };

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_course, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only after the first resume, when the fragment comes back into view and a reload
        // was requested.
        if (isCreat && !hidden && isRefresh) {
            indexHttp();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // The check runs before isCreat is set, so the first resume does not repeat the load
        // already started in onViewCreated.
        if (isCreat && isRefresh) {
            indexHttp();
        }
        isCreat = true;
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setfxTtitle(R.string.course);
        onRightBtn(R.drawable.ico_select, -1);
        refreshLayout = getView(R.id.refresh);
        gridView = getView(R.id.gridview);
        expandableListView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        edName = getView(R.id.ed_search);
        initRefresh(refreshLayout);
        adapter = new ApCourse(getContext(), datas, R.layout.layout_course_item);
        // Both adapters share one like and store listener, which tells the two lists apart in
        // oncourdeal.
        adapter.setOnCourseDealListener(oncourdeal);
        gridView.setAdapter(adapter);
        tvNull.setOnClickListener(onClick);
        edName.addTextChangedListener(watch);
        apCourseClassfy = new ApCourseClassfy(getContext(), lists);
        apCourseClassfy.setOnCourseDealListener(oncourdeal);
        expandableListView.setDivider(null);
        expandableListView.setAdapter(apCourseClassfy);
        view_line = getView(R.id.view_line);
        // Only the first view creation loads here; after that, reloads come from onResume or
        // onHiddenChanged when isRefresh is set.
        if (!isCreat) {
            indexHttp();
        }
        // Keep at most one group expanded at a time
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Tapping an open group closes it; tapping a closed one closes every other group
                // and opens it with animation.
                if (FrCourse.this.expandableListView.isGroupExpanded(groupPosition)) {
                    FrCourse.this.expandableListView.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < lists.size(); i++) {
                        if (groupPosition != i) {
                            FrCourse.this.expandableListView.collapseGroup(i);
                        } else {
                            FrCourse.this.expandableListView.expandGroup(groupPosition, true);
                        }
                    }
                }
                // Returning true consumes the click, so the list's own toggle does not undo the
                // change.
                return true;
            }
        });
    }


    @Override
    protected void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
        // Opens the type chooser with MainActivity's current selections; the host activity must be
        // a MainActivity for these casts.
        ExamJumpUtil.getInstance().startChooseTypeActivity(this.getActivity(), ((MainActivity) getActivity()).datasSelect, ((MainActivity) getActivity()).datasSelectGroup, MainActivity.COURSETYPE);
    }


    public void indexHttp() {
        // Resetting pagNum makes the reply replace both lists instead of appending to them.
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        // The filter ids are taken from MainActivity's selections at the moment the request is
        // built.
        String catIds = getType();
        // The page asked for: a reply replaces the lists only when it answers page one.
        final int pageNum = pagNum;
        FxCallback callBack = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson getJson) {
                super.onSuccess(getJson);
                // The same resultList is parsed twice, once as flat courses and once as groups;
                // the id checks below decide which reading fills its list.
                List<BeCourse> datasItme = getJson.parsingListArray("resultList", new GsonType<List<BeCourse>>() {
                });
                List<BeCourseClassfy> datasClassfy = getJson.parsingListArray("resultList", new GsonType<List<BeCourseClassfy>>() {
                });

                if (datasItme != null) {
                    if (datasItme.size() != 0) {
                        // An empty id on the first flat entry empties datas on any page. Example:
                        // on page 2, entries whose first id is set are appended after the shown
                        // ones; if that first id were empty, the grid would be emptied instead.
                        if (StringUtil.isEmpty(datasItme.get(0).getId())) {
                            datas.clear();
                        } else {
                            if (pageNum == 1) {
                                datas.clear();
                            }
                            datas.addAll(datasItme);
                        }
                    } else {
                        // An empty reply clears the list only on page one, so asking past the last
                        // page keeps what is shown.
                        if (pageNum == 1) {
                            datas.clear();
                        }
                    }


                }

                if (datasClassfy != null) {
                    if (datasClassfy.size() != 0) {
                        if (StringUtil.isEmpty(datasClassfy.get(0).getCatId())) {
                            lists.clear();
                        } else {
                            if (pageNum == 1) {
                                lists.clear();
                            }
                            lists.addAll(datasClassfy);
                            // On page one the first group opens, matching the one-open-group rule
                            // of the click listener.
                            if (pageNum == 1) {
                                expandableListView.expandGroup(0);
                            }
                        }
                    } else {
                        if (pageNum == 1) {
                            lists.clear();
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                apCourseClassfy.notifyDataSetChanged();
                // Advances from the captured page: a reply to page 2 sets pagNum to 3.
                pagNum = pageNum + 1;
                isRefresh = false;
                showEmptyView();

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // A failed reply leaves both lists as they were and only updates the empty message
                // and the divider.
                showEmptyView();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                finishRefresh(refreshLayout, 1);
                showEmptyView();
            }
        };
        callBack.setMaterialRefreshLayout(refreshLayout);
        // Sends the user id, the page as a string, the comma-joined type ids and the trimmed
        // search text.
        HttpAction.getInstance().httCourseList(getContext(), callBack, UserController.getInstance().getUserId(),
                pagNum + "", catIds, edName.getText().toString().trim());

    }

    private void showEmptyView() {
        // The empty message shows only when both lists are empty; the divider line shows whenever
        // there is at least one group.
        if (datas.size() == 0 && lists.size() == 0) {
            tvNull.setVisibility(View.VISIBLE);
        } else {
            tvNull.setVisibility(View.GONE);
        }
        if (lists != null && lists.size() > 0) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    // Comma-separated ids of the selected types and of selected groups without children
    private String getType() {
        // Example: selected types 4 and 7 plus a childless group 9 give "4,7,9". With no types
        // selected, the group ids start the string without a leading comma.
        StringBuffer sb = new StringBuffer();
        // When datasSelect is null the group loop is skipped too, and the filter comes back empty.
        if (((MainActivity) getActivity()).datasSelect != null) {
            for (int i = 0; i < ((MainActivity) getActivity()).datasSelect.size(); i++) {
                BeType type = ((MainActivity) getActivity()).datasSelect.get(i);
                if (i == 0) {
                    sb.append(type.getId());
                } else {
                    sb.append("," + type.getId());
                }
            }
            for (int i = 0; i < ((MainActivity) getActivity()).datasSelectGroup.size(); i++) {
                BeTypeGroup type = ((MainActivity) getActivity()).datasSelectGroup.get(i);
                if (type.getChildren() == null || type.getChildren().size() == 0) {
                    if (sb.toString().length() == 0) {
                        sb.append(type.getId());
                    } else {
                        sb.append("," + type.getId());
                    }
                }
            }

        }
        return sb.toString();
    }


    private TextWatcher watch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit restarts from page one without the loading dialog, so each keystroke
            // sends its own request.
            pagNum = 1;
            httpData();
        }
    };
}
