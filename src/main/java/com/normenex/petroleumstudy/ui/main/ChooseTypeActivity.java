/*
 * Lets the user pick course types from a server-loaded list of groups, shown as an expandable
 * list, and hands the choice back to the screen that started it. The current selection arrives as
 * two serializable extras, "_object" for types and "_array" for groups. The same list objects are
 * given to the adapter, cleared in place on reset, and returned under the same keys on confirm.
 * The group data is fetched by httpData at creation and again when the empty view is tapped. Each
 * callback refreshes the shared datas list and shows the empty view when that list has nothing in
 * it.
 */
package com.normenex.petroleumstudy.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.adapter.ApChooseType;
import com.normenex.petroleumstudy.ui.main.bean.BeType;
import com.normenex.petroleumstudy.ui.main.bean.BeTypeGroup;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeActivity extends FxActivity {
    private ExpandableListView listview;
    private TextView tvClear;
    private TextView tvSure;
    private TextView tvNull;
    private ArrayList<BeTypeGroup> datas = new ArrayList<>();
    private ArrayList<BeType> datasSelect = new ArrayList<>();
    private ArrayList<BeTypeGroup> datasSelectGroup=new ArrayList<>();
    private ApChooseType adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_type);
        // Callers must pass both lists under these keys, since the reset and confirm actions use
        // these fields directly.
        datasSelect = (ArrayList<BeType>) getIntent().getSerializableExtra("_object");
        datasSelectGroup = (ArrayList<BeTypeGroup>) getIntent().getSerializableExtra("_array");
        listview = getView(R.id.listview);
        tvClear = getView(R.id.tv_clear);
        tvSure = getView(R.id.tv_sure);
        tvNull = getView(R.id.tv_null);
        // The adapter keeps this list reference, so httpData fills it in place and only needs
        // notifyDataSetChanged to redraw.
        adapter = new ApChooseType(context, datas);
        // The adapter receives the very list objects this activity later clears and returns.
        adapter.setDatasSelect(datasSelect);
        adapter.setDataSelectGroup(datasSelectGroup);
        listview.setDivider(null);
        listview.setAdapter(adapter);
        tvNull.setOnClickListener(onClick);
        tvClear.setOnClickListener(onClick);
        tvSure.setOnClickListener(onClick);
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Accordion behaviour: tapping an open group closes it, and tapping a closed one
                // collapses every other group and expands it with animation, so at most one group
                // is open.
                if (listview.isGroupExpanded(groupPosition)) {
                    listview.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < datas.size(); ++i) {
                        if (groupPosition != i) {
                            listview.collapseGroup(i);
                        } else {
                            listview.expandGroup(groupPosition, true);
                        }
                    }
                }
                // Returning true consumes the click so the list's default toggle does not undo the
                // expand or collapse done above.
                return true;
            }
        });
    }


    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_null:
                    // The empty view doubles as a retry button and repeats the initial load with
                    // the progress dialog.
                    showfxDialog();
                    httpData();
                    break;
                case R.id.tv_clear:
                    ToastUtil.showToast(context,"已经重置");
                    // Clears in place rather than replacing, so the adapter and the eventual
                    // result still share these objects.
                    datasSelect.clear();
                    datasSelectGroup.clear();
                    adapter.setDatasSelect(datasSelect);
                    adapter.setDataSelectGroup(datasSelectGroup);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.tv_sure:
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    // Uses the same keys the activity was started with, which is what MainActivity
                    // reads back in onActivityResult.
                    bundle.putSerializable("_object",datasSelect);
                    bundle.putSerializable("_array",datasSelectGroup);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_choose_course);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback fCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson baseJson) {
                super.onSuccess(baseJson);
                // Reads the group list from the "resultList" array of the reply.
                List<BeTypeGroup> groups = baseJson.parsingListArray("resultList", new GsonType<List<BeTypeGroup>>() {
                });
                // A null parse result leaves the previously loaded groups untouched.
                if (groups != null) {
                    datas.clear();
                    datas.addAll(groups);
                    adapter.notifyDataSetChanged();
                }
                if (datas != null && datas.size() != 0) {
                    tvNull.setVisibility(View.GONE);
                } else {
                    tvNull.setVisibility(View.VISIBLE);
                }
                // Opens the first group after a successful load with at least one group.
                if (datas.size() > 0) {
                    listview.expandGroup(0);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure or error the loaded data is kept, and only the empty view is updated:
                // for example, a first load that fails leaves datas empty, so the retry view
                // becomes visible.
                if (datas != null && datas.size() != 0) {
                    tvNull.setVisibility(View.GONE);
                } else {
                    tvNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (datas != null && datas.size() != 0) {
                    tvNull.setVisibility(View.GONE);
                } else {
                    tvNull.setVisibility(View.VISIBLE);
                }
            }
        };
        // The course types are requested for the logged-in user's id.
        HttpAction.getInstance().httpCourType(context,fCallback, UserController.getInstance().getUserId());
    }
}
