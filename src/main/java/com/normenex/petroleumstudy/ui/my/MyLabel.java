/*
 * Lets the user view, add and delete their labels in a tag group backed by LableHttp. onCreate
 * builds the LableHttp helper with a callback and requests the user's labels; the callback either
 * replaces the whole list or appends one newly added tag. The add button sends the typed label
 * once it passes input validation, the other click target opens SelectLabelActivity for a result
 * that reloads the list, and tapping a tag deletes it on the server and locally. On finish a local
 * broadcast asks listeners to fetch labels again.
 */
package com.normenex.petroleumstudy.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.tag.TagGroup;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.LableHttp;
import com.normenex.petroleumstudy.ui.label.SelectLabelActivity;
import com.normenex.petroleumstudy.ui.label.bean.BeTag;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.util.InputNullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签
 */

public class MyLabel extends FxActivity {
    private TagGroup tagGroup;
    private TextView tvLable, tvAdd;
    private EditText edLabel;
    private LableHttp labelhttp;
    /**
     * Mirrors the tags on screen in the same order, so labels.size() is the index where a new tag
     * is appended.
     */
    private List<BeTag> labels = new ArrayList<>();
    private boolean isLabel;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvAdd) {
                String label = edLabel.getText().toString().trim();
                // The add request is sent only when isPutNull returns true for the trimmed text,
                // with the field's hint passed alongside it.
                if (new InputNullUtil(context).isPutNull(label, edLabel.getHint())) {
                    showfxDialog();
                    isLabel = true;
                    labelhttp.httpAddLabel(label);
                }
            } else {
                // Any other clicked view is tvLable, which opens the label picker under request
                // code 100.
                ExamJumpUtil.jump.startBaseActivityForResult(context, SelectLabelActivity.class, null, 100);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_label);
        edLabel = getView(R.id.edLabel);
        tvAdd = getView(R.id.tvAdd);
        tvAdd.setOnClickListener(onClick);
        tagGroup = getView(R.id.tagGroup);
        tvLable = getView(R.id.tvLable);
        tvLable.setOnClickListener(onClick);

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(boolean isTag, Object tag) {
                // The delete request is sent and the tag is removed from labels and redrawn at
                // once, without waiting for the server's reply.
                labelhttp.httDelLabel(((BeTag) tag).mapId);
                labels.remove(tag);
                tagGroup.setTags(labels);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the label picker; an OK result reloads the full list from the server
        // rather than merging anything locally.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showfxDialog();
            isLabel = true;
            labelhttp.httpUserLabel(UserController.getInstance().getUserId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(getString(R.string.my_label));
        onBackNoText();
        // The click and tag handlers from initView call this helper, so it has to be in place
        // before the user can act.
        labelhttp = new LableHttp(this, new LableHttp.OnLabel() {
            @Override
            public void onSuccess(List<BeTag> datas, int flag) {
                // 3: user's label list, 4: label added
                if (flag == 3) {
                    if (datas != null) {
                        // The returned list replaces labels outright, so later additions and
                        // deletions act on it; a null reply keeps the tags already shown.
                        labels = datas;
                        tagGroup.setTags(datas);
                    }
                } else if (flag == 4) {
                    edLabel.setText("");
                    // The first returned tag is appended at the end, e.g. with 3 labels it goes to
                    // index 3, and then added to labels so both stay aligned.
                    tagGroup.appendTagIndex(datas.get(0), labels.size());
                    labels.add(datas.get(0));
                }
            }


            @Override
            public void onError(int flag) {
            }
        });
        showfxDialog();
        labelhttp.httpUserLabel(UserController.getInstance().getUserId());
    }

    @Override
    public void finishActivity() {
        // Sent before finishing so screens listening for this action reload the labels that were
        // changed here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.cnpc.cloud.exam.label.get"));
        super.finishActivity();
    }
}
