/*
 * Shows a course's discussion as a paged comment list, posts new comments and deletes the user's
 * own after a confirmation dialog. The course object comes from the launching intent, and its id
 * keys every request. indexHttp resets paging and calls httpData, which fills the list shared with
 * ApComment. count starts from the server total and is adjusted locally after each post or delete.
 * Each change is mirrored into the course's comment number, and onBackPressed returns both to the
 * caller.
 */
package com.normenex.petroleumstudy.ui.opinion;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.opinion.adapter.ApComment;
import com.normenex.petroleumstudy.ui.opinion.bean.BeComment;

import java.util.ArrayList;
import java.util.List;

/**课程讨论
 */
public class CommentActivity extends FxActivity{
    private MaterialRefreshLayout refreshLayout;
    /**
     * Same list instance the adapter renders, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<BeComment> datas = new ArrayList<>();
    private ListView listView;
    private ApComment adapter;
    private TextView tvNull;
    private TextView tvSend;
    private BeCourse beCourse;
    private EditText edContent;
    /**
     * Server-reported comment total, incremented after a post and decremented (never below zero)
     * after a delete.
     */
    private int count;
    private FxDialog fxDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment);
        // The "_id" extra holds a whole BeCourse object, not an id string; if it is null, httpData
        // fails at beCourse.getId().
        beCourse = (BeCourse) getIntent().getSerializableExtra("_id");
        edContent = getView(R.id.ed_content);
        edContent.requestFocus();
        tvSend = getView(R.id.tv_send);
        refreshLayout = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        initRefresh(refreshLayout);
        adapter = new ApComment(context,datas);
        adapter.setOnDelectComment(onDelectComment);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        tvNull.setOnClickListener(onClick);
        tvSend.setOnClickListener(onClick);
        // Must come after setOnClickListener, because attaching a click listener makes a view
        // clickable again; the text watcher enables it later.
        tvSend.setClickable(false);
        edContent.addTextChangedListener(watch);
        // The dialog's flag carries the list position stored by onDelectComment; the left button
        // confirms the delete for that position.
        fxDialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int flag) {

            }

            @Override
            public void onLeftBtn(int flag) {
                showfxDialog();
                BeComment beComment = datas.get(flag);
                httpDeectComment(beComment);
            }
        };
        fxDialog.setMessage(getString(R.string.fx_delect_comment));
    }

    /**
     * 状态栏颜色设置
     */
    @Override
    public void setStatusBar() {
        StatusBarCompat.compat(this, ContextCompat.getColor(this,R.color.app_bg));
    }

    /**
     * Receives delete-icon taps from the adapter and only opens the dialog if it is not already
     * showing, so a second tap while it is open is ignored.
     */
    private ApComment.OnDelectComment onDelectComment = new ApComment.OnDelectComment() {
        @Override
        public void onDelcet(int position, BeComment beComment) {
            if(fxDialog != null && !fxDialog.isShowing()){
                fxDialog.setFloag(position);
                fxDialog.show();
            }
        }
    };

    /**
     * 设置软输入监听
     * Activity最外层的Layout视图
     */
    private void setInput(){
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                //获取根视图的高度
                int screenHeight =  decorView.getRootView() .getHeight();
                // 计算键盘高度
                int heightDifferent = screenHeight - rect.bottom;
                // The cast holds because the content view's parent is android.R.id.content, a
                // FrameLayout.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                lp.setMargins(0,0,0,heightDifferent);
                rootView.requestLayout();
            }
        });
    }

    private TextWatcher watch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming keeps whitespace-only input from enabling the send button.
            if(StringUtil.isEmpty(s.toString().trim())){
                tvSend.setClickable(false);
            }else{
                tvSend.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.tv_null){
                indexHttp();
            }else if(v.getId() == R.id.tv_send){
                showfxDialog();
                httpComment(edContent.getText().toString().trim());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_opinion);
        indexHttp();
    }

    private void indexHttp(){
        // Resetting to page 1 makes the next successful response clear the list before adding to
        // it.
        mPageNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // Taken from the "count" field of the response.
                count = json.parsingInt("count");
                List<BeComment> comments = json.parsingListArray("result", new GsonType<List<BeComment>>() {
                });
                // A null result leaves the list and the page number unchanged, so a retry asks for
                // the same page again.
                if(comments != null){
                    // Page 1 replaces the whole list; later pages append, and mPageNum then points
                    // to the next page.
                    if(mPageNum == 1)
                        datas.clear();
                    datas.addAll(comments);
                    adapter.notifyDataSetChanged();
                    mPageNum ++;
                }
            }
        };
        callback.setMaterialRefreshLayout(refreshLayout);
        // Course id and the current page number are sent as strings.
        HttpAction.getInstance().httpCommentList(context,callback,beCourse.getId(),mPageNum + "");
    }
    private void httpComment(String conetent){
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // The returned entity is filled with the current user's avatar, id, name and hx
                // id. Setting addUserId makes the adapter show the delete icon for this row.
                BeComment beComment = json.parsingObject("entity",BeComment.class);
                if(beComment != null){
                    beComment.setAvator(UserController.getInstance().getUser().getAvator());
                    beComment.setAddUserId(UserController.getInstance().getUserId());
                    beComment.setRealName(UserController.getInstance().getUser().getRealName());
                    beComment.setHxId(UserController.getInstance().getUser().getHxId());
                    // Inserted at index 0 so the new comment appears at the top.
                    datas.add(0,beComment);
                }
                // The list refresh, clearing the input and the count increment all run even when
                // no entity was parsed.
                adapter.notifyDataSetChanged();
                edContent.setText("");
                count ++;
                beCourse.setCommentNum(count + "");
            }
        };
        HttpAction.getInstance().addComment(context,callback,beCourse.getId(),UserController.getInstance().getUserId(),
                conetent);
    }

    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.cnpc.clound.exam.course.deal"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller receives the adjusted total as "_num" and the updated course as "_object".
        bundle.putInt("_num", count);
        bundle.putSerializable("_object",beCourse);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 删除评论
     * @param beComment
     */
    private void httpDeectComment(final BeComment beComment){
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // Removes the comment only if it is still in the list, for example after a reload
                // while the request was pending.
                if(datas.contains(beComment)){
                    datas.remove(beComment);
                    adapter.notifyDataSetChanged();
                    if(count > 0){
                        count --;
                    }
                    beCourse.setCommentNum(count + "");
                }
            }
        };
        // Deletion is keyed by both the comment id and the course id.
        HttpAction.getInstance().httpDelectComment(context,callback,beComment.getId(),beCourse.getId());
    }
}
