/*
 * Shows the current user's leave messages with pull-to-refresh paging, swipe-to-delete and
 * tap-to-read. The ApMessage adapter shares the datas list by reference, so each change made here
 * appears only after notifyDataSetChanged. indexHttp resets the page to 1 and calls httpData,
 * whose callback either replaces the list or appends a page to it. Tapping a row marks a received
 * message read and opens its lesson. The adapter's delete button goes through onDelect to
 * httpDelectMessage, which drops the row only after the server confirms.
 */
package com.normenex.petroleumstudy.ui.message;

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
import com.normenex.petroleumstudy.ui.message.adapter.ApMessage;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言信息
 */
public class MessageActivity extends FxActivity {

    private List<BeLeaveMsg> datas = new ArrayList<>();
    private ApMessage adapter;
    private TextView tvNull;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message);
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        initRefresh(refreshLayout);
        adapter = new ApMessage(context, datas);
        adapter.setOnDelectListener(onDelect);
        listView.setAdapter(adapter);
        tvNull.setOnClickListener(onClick);
        listView.setOnItemClickListener(onItem);
        // The first load starts once the adapter and refresh layout exist, because the callback
        // uses both of them.
        indexHttp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_my_message);
    }

    /**
     * Restarts from page 1. The old rows stay on screen until the response arrives, because the
     * list is cleared only in the success callback.
     */
    private void indexHttp() {
        mPageNum = 1;
        showfxDialog();
        httpData();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_null:
                    indexHttp();
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            adapter.closeAllItems();
            final BeLeaveMsg beMessage = datas.get(position);
            // Only messages sent by someone else whose receiverState is not "1" get marked. The
            // flag is set locally before the request, so the unread marker disappears on the next
            // bind without waiting for the server.
            if (!StringUtil.sameStr(UserController.getInstance().getUserId(), beMessage.getAddUserId())
                    && !StringUtil.sameStr(beMessage.receiverState, "1")) {
                beMessage.receiverState = "1";
                HttpAction.getInstance().httpReadMsgFlag(context,
                        new FxCallback(context),
                        UserController.getInstance().getUserId(),
                        beMessage.id);
                adapter.notifyDataSetChanged();
            }
            // A message tied to a lesson opens that lesson's video page, whether or not it was
            // just marked read.
            if (!StringUtil.isEmpty(beMessage.getLessonId())) {
                ExamJumpUtil.getInstance().startVedioActivity(context, beMessage.getLessonId(), "");
            }
        }
    };

    private ApMessage.OnDelectListener onDelect = new ApMessage.OnDelectListener() {
        @Override
        public void onDelect(final int position, final BeLeaveMsg beMessage) {
            showfxDialog();
            httpDelectMessage(position, beMessage);
        }
    };

    /**
     * position is the row index captured when the delete button was bound. The row is removed only
     * in onSuccess, so a failed request leaves the list unchanged.
     */
    private void httpDelectMessage(final int position, final BeLeaveMsg beMessage) {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                adapter.closeItem(position);
                datas.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
        HttpAction.getInstance().httpLeaveDelMsg(context,
                callback,
                UserController.getInstance().getUserId(),
                beMessage.id,
                false);
    }

    @Override
    protected void dismissfxDialog(int isResult) {
        super.dismissfxDialog(isResult);
        // The empty view is attached only when a loading dialog is dismissed, not in initView.
        listView.setEmptyView(tvNull);
    }

    @Override
    public void httpData() {
        FxCallback fxCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                List<BeLeaveMsg> items = result.
                        parsingListArray("items", new GsonType<List<BeLeaveMsg>>() {
                        });

                // Page 1 replaces the list and later pages append to it. Example: page 1 returns
                // 10 items, so datas holds 10 and mPageNum becomes 2. Page 2 returns 4, giving 14
                // items and mPageNum 3. An empty page leaves both unchanged, so the next load asks
                // for the same page again.
                if (mPageNum == 1) {
                    datas.clear();
                }
                if (items != null && items.size() > 0) {
                    datas.addAll(items);
                    mPageNum++;
                }
                adapter.notifyDataSetChanged();
            }
        };
        // The request for mPageNum carries the refresh layout and material type 1 in its callback.
        fxCallback.setMaterialType(1);
        fxCallback.setMaterialRefreshLayout(refreshLayout);
        HttpAction.getInstance().httpLeaveMsg(context,
                fxCallback,
                UserController.getInstance().getUserId(),
                mPageNum,
                false);
    }
}
