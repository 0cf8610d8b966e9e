/*
 * Shows the current user's activation codes in a pull-to-refresh list. The adapter reads
 * activatedCodes directly, so the list is the single store of rows. onViewCreated wires the list,
 * the empty view and the refresh layout, then calls refreshData. refreshData shows a progress
 * dialog and calls httpData, which requests page pagNum for the user id from UserController. The
 * success callback merges the parsed resultList into activatedCodes and advances pagNum.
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
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.bean.ActivatedCode;
import com.normenex.petroleumstudy.ui.my.adapter.ActivatedCodeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活码
 */
public class FrActivatedCode extends FxFragment {

    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private ActivatedCodeAdapter adapter;

    /**
     * The same list instance is handed to the adapter. Rows change only through this list followed
     * by notifyDataSetChanged.
     */
    private List<ActivatedCode> activatedCodes = new ArrayList<>();
    private TextView tvNull;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_activated_code, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps activatedCodes and pagNum across configuration changes.
        // onViewCreated still runs again for the new view and builds a fresh adapter over the kept
        // list.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);

        initRefresh(refreshLayout);

        adapter = new ActivatedCodeAdapter(getContext(), activatedCodes, R.layout.layout_activated_item);
        listView.setAdapter(adapter);
        // The ListView shows tvNull only while the adapter has no rows. A tap on it calls httpData
        // directly, so no progress dialog is shown for that reload.
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpData();
            }
        });

        refreshData();
    }

    /**
     * pagNum is not changed here, so the request asks for whatever page pagNum currently holds.
     */
    public void refreshData() {
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                List<ActivatedCode> list = head.parsingListArray("resultList", new GsonType<List<ActivatedCode>>() {
                });
                // A null list leaves the current rows untouched; page 1 replaces them, any other
                // page appends, and the next load asks for the page after.
                if (list != null) {
                    if (pagNum == 1) {
                        activatedCodes.clear();
                    }
                    activatedCodes.addAll(list);
                    adapter.notifyDataSetChanged();
                    pagNum++;
                }
            }
        };
        // The refresh layout is attached to the callback before the request starts, so the
        // callback holds it for the whole request.
        callback.setMaterialRefreshLayout(refreshLayout);
        // The request carries the user id and the current page number. For example, with pagNum 2
        // it asks for page 2; on success the rows are appended and pagNum becomes 3.
        HttpAction.getInstance().getActivatedCodeList(getContext(), callback,
                UserController.getInstance().getUserId(), pagNum);
    }
}
