/*
 * Shows one notice as a header with title, read count and time above a web page supplied by
 * WebActivity. The header is first filled from the BeNotice passed in the "_object" extra.
 * httpData then requests the details by that notice's id; on success it swaps in the server copy
 * and redraws the header.
 */
package com.normenex.petroleumstudy.ui.notice;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.base.WebActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;

public class NoticeWebView extends WebActivity {

    private BeNotice beNotice;
    private TextView tvTitle;
    private TextView tvRead;
    private TextView tvTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activty_notice_web);
        tvTitle = getView(R.id.tv_title);
        tvRead = getView(R.id.tv_read_num);
        tvTime = getView(R.id.tv_time);
        beNotice = (BeNotice) getIntent().getSerializableExtra("_object");
        initHeader();
    }

    private void initHeader() {
        if (beNotice != null) {
            tvTitle.setText(beNotice.getTitle());
            // The count is inserted into the fx_read_num string and passed through Html.fromHtml,
            // so markup in that resource is rendered.
            tvRead.setText(Html.fromHtml(getString(R.string.fx_read_num, beNotice.getViewNum() + "")));
            tvTime.setText(TimeUtil.timeFormat(beNotice.getAddTime(), TimeUtil.YYYYMMDDHHMMSS));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed title is used when no notice came with the intent.
        setfxTtitle(beNotice != null ? beNotice.getTitle() : "公告详情");
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(context) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                BeNotice beNotice = json.parsingObject("notices", BeNotice.class);
                // If parsing yields null, the notice from the intent is kept and the header is
                // simply redrawn with it.
                if (beNotice != null) {
                    NoticeWebView.this.beNotice = beNotice;
                }
                initHeader();
            }
        };
        HttpAction.getInstance().httpNoticeDetails(context, callback, beNotice.getId(), UserController.getInstance().getUserId());
    }


}
