/*
 * Lists paged opinions on the teacher identified by the hosting TeacherDetailsActivity, with a
 * summary block showing the average score as stars and as one-decimal text, plus the opinion
 * count. Each page response refreshes the summary, then replaces or appends opinions depending on
 * pagNum. Deletion runs in three steps. The adapter reports a delete click, the confirmation
 * dialog stores the row position as its flag, and the dialog's left button sends the delete
 * request. That response carries an updated summary and leads to removal of the record. Tapping
 * the empty label reloads from page 1.
 */
package com.normenex.petroleumstudy.ui.teacher.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.BasicListView;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.teacher.TeacherDetailsActivity;
import com.normenex.petroleumstudy.ui.teacher.adapter.ApOpinion;
import com.normenex.petroleumstudy.ui.teacher.bean.BeOpinion;
import com.normenex.petroleumstudy.ui.teacher.bean.BeOpionionNum;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FrTeacherOpinion extends FxFragment {
    private BasicListView listView;
    private TextView tvNull,tvNum,tvScore;
    private RatingBar ratingBar;
    private View vScore;
    private int islastpage;
    private ApOpinion adapter;
    /**
     * Created after indexHttp in onViewCreated and null before that; the delete listener checks
     * for null.
     */
    private FxDialog fxDialog;

    /**
     * Also held by the adapter, whose click listener reads records from the same list.
     */
    private List<BeOpinion> datas = new ArrayList<BeOpinion>();
    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_teacher_opinion, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        ratingBar = getView(R.id.ratiingbar);
        tvNum = getView(R.id.tv_num_comment);
        tvScore = getView(R.id.tv_score);
        vScore = getView(R.id.re_score);
        // The empty label doubles as a retry control that reloads page 1.
        tvNull.setOnClickListener(onClick);
        adapter = new ApOpinion(getContext(), datas);
        adapter.setOnDelectOpinion(onDelect);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        indexHttp();
        fxDialog=new FxDialog(getContext()){
            @Override
            public void onRightBtn(int flag) {

            }

            @Override
            public void onLeftBtn(int flag) {
                // flag is the position stored by onDelect when the dialog opened, and the record
                // is looked up by it only now, at confirmation.
                showfxDialog();
                BeOpinion opinion=datas.get(flag);
                httpDelectOpinion(flag,opinion);
            }
        };
        fxDialog.setMessage(getString(R.string.fx_delect_opinion));
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            finishRefreshAndLoadMoer(((TeacherDetailsActivity) getActivity()).refreshLayout, islastpage);
        }
    }
    public void indexHttp() {
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The summary is overwritten from every page response, not only page 1.
                islastpage = json.getIsLastPage();
                score=json.parsingString("avgScore");
                count=json.parsingString("count");
                ratingBar.setRating(ParseUtil.parseFloat(score));

                // The score is rounded to one decimal, e.g. avgScore "4.25" shows as "4.3分".
                tvScore.setText(formatScore(score) + "分");
                // The count is parsed to an int before it is inserted into the fx_num_comment
                // resource, and the result is rendered as HTML.
                tvNum.setText(Html.fromHtml(getContext().getString(R.string.fx_num_comment, "" + ParseUtil.parseInt(count))));
                List<BeOpinion> opinions = json.parsingListArray("result", new GsonType<List<BeOpinion>>() {
                });
                if (opinions != null) {
                    if (pagNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(opinions);
                    adapter.notifyDataSetChanged();
                    pagNum++;
                }
                // The summary block is hidden whenever the list is empty, so a teacher with no
                // opinions shows only the empty label.
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                    vScore.setVisibility(View.GONE);
                } else{
                    tvNull.setVisibility(View.GONE);
                    vScore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // On error or failure, rows and summary keep their current values; only the two
                // visibilities are re-derived from datas.
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                    vScore.setVisibility(View.GONE);
                } else{
                    tvNull.setVisibility(View.GONE);
                    vScore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (datas == null || datas.size() == 0) {
                    tvNull.setVisibility(View.VISIBLE);
                    vScore.setVisibility(View.GONE);
                } else{
                    tvNull.setVisibility(View.GONE);
                    vScore.setVisibility(View.VISIBLE);
                }

            }
        };
        callback.setMaterialRefreshLayout(((TeacherDetailsActivity) getActivity()).refreshLayout);
        HttpAction.getInstance().httpTeacherOpinionList(getContext(), callback,((TeacherDetailsActivity) getActivity()).teacherid, pagNum + "");
    }
    /**
     * Uses BigDecimal.valueOf on the parsed double so the decimal form is rounded half up, e.g.
     * 3.45 becomes 3.5 and 3.44 becomes 3.4.
     */
    private String formatScore(String score){
        BigDecimal bd=BigDecimal.valueOf(ParseUtil.parseDouble(score));
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP)+"";
    }
    /**
     * The summary is kept as strings, and these defaults apply until a list or delete response
     * replaces them.
     */
    private String score="0.0";
    private String count="0";
    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_null:
                    indexHttp();
                    break;
            }
        }
    };
    /**
     * The confirmation opens only if the dialog exists and is not already showing, so a second tap
     * cannot overwrite the position held by a pending confirmation.
     */
    private ApOpinion.OnDelectOpinion onDelect=new ApOpinion.OnDelectOpinion() {
        @Override
        public void onDelectOpinion(int position, BeOpinion opinion) {
            if(fxDialog!=null&&!fxDialog.isShowing()){
                fxDialog.setFloag(position);
                fxDialog.show();
            }
        }
    };
    private void httpDelectOpinion(int positoin, final BeOpinion opinion){
        FxCallback callback=new FxCallback(this){
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The summary is updated only when the response contains a companyAppraise object;
                // otherwise the previous score and count stay.
                BeOpionionNum beOpionionNum = json.parsingObject("companyAppraise", BeOpionionNum.class);
                if (beOpionionNum != null) {
                    count=beOpionionNum.getCount();
                    score=beOpionionNum.getScore();
                    ratingBar.setRating(ParseUtil.parseFloat(score));
                    tvScore.setText(formatScore(score) + "分");
                    tvNum.setText(Html.fromHtml(getContext().getString(R.string.fx_num_comment, "" + ParseUtil.parseInt(count))));
                }
                // Removal matches by BeOpinion.equals rather than by position, and the adapter is
                // notified only if the record was still present.
                if(datas.contains(opinion)){
                    datas.remove(opinion);
                    adapter.notifyDataSetChanged();
                }
                if(datas==null||datas.size()==0){
                    tvNull.setVisibility(View.VISIBLE);
                    vScore.setVisibility(View.GONE);
                }else{
                    tvNull.setVisibility(View.GONE);
                    vScore.setVisibility(View.VISIBLE);
                }
            }
        };
        // Sends the opinion id and the teacher id. Unlike the list request, no refresh layout is
        // attached to this callback.
        HttpAction.getInstance().httpDelectOpinion(getContext(),callback,opinion.getId(),((TeacherDetailsActivity) getActivity()).teacherid);
    }
}
