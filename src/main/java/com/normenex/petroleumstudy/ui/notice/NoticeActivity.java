/*
 * Lists the user's notices page by page, lets a row be swiped open and deleted, and opens a detail
 * page when a row is tapped. onCreate triggers indexHttp, which resets the page counter and
 * fetches through httpData. The success callback clears the list on page one, appends otherwise
 * and advances mPageNum. The datas list is handed to ApNotice, so additions, removals and
 * read-status changes all go through it, followed by notifyDataSetChanged. Deletion is requested
 * from the server first, and the row is removed locally only when that call succeeds.
 */
package com.normenex.petroleumstudy.ui.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.notice.adapter.ApNotice;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends FxActivity {

    private MaterialRefreshLayout refreshLayout;
    private ListView listview;
    private TextView tvNull;
    private List<BeNotice> datas = new ArrayList<BeNotice>();
    private ApNotice adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_list);
        listview = getView(R.id.listview);
        refreshLayout = getView(R.id.refresh);
        tvNull = getView(R.id.tv_null);

        initRefresh(refreshLayout);
        adapter = new ApNotice(context, datas);
        adapter.setOnDelectListener(onDelect);
        listview.setAdapter(adapter);
        listview.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);
        listview.setOnItemClickListener(onItem);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the empty-state label is registered with this listener, so tapping it reloads
            // from the first page.
            switch (v.getId()) {
                case R.id.tv_null:
                    indexHttp();
                    break;

            }
        }
    };


    private ApNotice.OnDelectListener onDelect = new ApNotice.OnDelectListener() {

        @Override
        public void onDelect(int position, BeNotice beNotice) {
            // Open swipe rows are closed first, so a revealed delete control does not stay open
            // over a row that shifts once this one is removed.
            adapter.closeAllItems();
            httpDelectNotice(beNotice);
        }
    };


    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.closeAllItems();
            BeNotice beNotice = datas.get(position);
            // An unread notice (status "0") is marked read only locally, so its unread marker
            // disappears on redraw; no request is sent here.
            if (StringUtil.sameStr(beNotice.getStatus(), "0")) {
                beNotice.setStatus("1");
            }
            adapter.notifyDataSetChanged();
            // The detail URL is the notice endpoint plus a signed query. For id 42 it ends in
            // ?id=42&sign= followed by the MD5 of "id=42" joined with signKey.
            ExamJumpUtil.getInstance().startNoticeDetailsActivity(context, HttpAction.getInstance().NOTICEHTTPURL + "?" + getMD5String(beNotice.getId()), beNotice);
        }
    };

    // Builds the signed query string for the notice detail page
    private String getMD5String(String noticeId) {
        String page = "id=" + noticeId;
        String sign = MD5Util.getMD5(page + OkHttpClientManager.getInstance().signKey);
        return page + "&sign=" + sign;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_public_message);
        indexHttp();
    }

    private void indexHttp() {
        // Page one makes the next successful response replace the list rather than extend it.
        mPageNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(NoticeActivity.this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                List<BeNotice> items = json.parsingListArray("items", new GsonType<List<BeNotice>>() {
                });
                if (items != null) {
                    if (mPageNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(items);
                    // Open swipe rows are closed before the redraw because their positions may now
                    // hold different notices.
                    adapter.closeAllItems();
                    adapter.notifyDataSetChanged();
                    mPageNum++;
                }
            }
        };
        callback.setMaterialRefreshLayout(refreshLayout);
        HttpAction.getInstance().httpPublicMessageList(context, callback, UserController.getInstance().getUserId(), mPageNum + "");
    }


    private void httpDelectNotice(final BeNotice beNotice) {
        FxCallback callback = new FxCallback(NoticeActivity.this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // Removal goes by the captured object through equals rather than by position, so
                // the right notice is removed even if the list changed while the request was
                // pending.
                datas.remove(beNotice);
                adapter.notifyDataSetChanged();
            }
        };
        HttpAction.getInstance().httpDelectNotice(context, callback, beNotice.getId(), UserController.getInstance().getUserId());
    }
}
