/*
 * Lists the lesson's leave messages page by page with pull refresh, and lets the sending screen
 * push a new message to the top. onViewCreated wires the adapter to the shared beLeaveMsgList,
 * shows the loading dialog and calls httpData for the current page. Each reply writes into that
 * same list and advances the page counter.
 */
package com.normenex.petroleumstudy.ui.video.fr;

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
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.ui.video.adapter.ApLeaveMsg;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;
import com.normenex.petroleumstudy.ui.video.bean.BeStudy;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrLeaveMsg extends FxFragment {

    private List<BeLeaveMsg> beLeaveMsgList = new ArrayList<>();
    private ListView listview;
    private ApLeaveMsg adapter;
    private TextView tvNull;
    private BeUser beUser;
    public BeStudy beStudy;
    private MaterialRefreshLayout refreshLayout;


    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_leave_msg, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beUser = UserController.getInstance().getUser();
        beStudy = (BeStudy) bundle.getSerializable("_object");
        refreshLayout = getView(R.id.refresh);
        initRefresh(refreshLayout);
        listview = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        adapter = new ApLeaveMsg(getContext(), beLeaveMsgList);
        adapter.userId = beUser.getId();
        listview.setAdapter(adapter);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        if (beStudy != null) {
            FxCallback fxCallback = new FxCallback(this) {
                @Override
                public void onSuccess(HeadJson json) {
                    super.onSuccess(json);
                    List<BeLeaveMsg> leaveMsgs = json.parsingListArray("items", new GsonType<List<BeLeaveMsg>>() {
                    });
                    // A reply for page 1 replaces the list; replies for later pages append to it.
                    if (pagNum == 1) {
                        beLeaveMsgList.clear();
                    }
                    // pagNum advances only when a page has items. Page 1 with 10 entries leaves 10
                    // rows and pagNum at 2. An empty page 2 keeps pagNum at 2, so the next load
                    // asks for page 2 again.
                    if (leaveMsgs != null && leaveMsgs.size() > 0) {
                        beLeaveMsgList.addAll(leaveMsgs);
                        pagNum++;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                }
            };
            fxCallback.setMaterialType(1);
            fxCallback.setMaterialRefreshLayout(refreshLayout);
            HttpAction.getInstance().httpLeaveMsg(getContext(), fxCallback, beStudy.lessonId, pagNum, true);
        }
    }

    //取消加载框
    @Override
    public void dismissfxDialog(int flag) {
        // The empty view is attached only after loading ends, so the empty text does not show
        // while the first request is running.
        super.dismissfxDialog(flag);
        listview.setEmptyView(tvNull);
    }

    public void addSendMsg(BeLeaveMsg bean) {
        if (bean != null) {
            // Inserted at index 0 and scrolled to the top, so the newest message appears first
            // without a reload. A later page-1 reply replaces the list with server data.
            beLeaveMsgList.add(0, bean);
            adapter.notifyDataSetChanged();
            listview.setSelection(0);
        }
    }
}
