/*
 * Settings screen for choosing system tags. It loads the tag list into a multi-select TagGroup,
 * tracks each toggle in beTags and saves the selection from the toolbar's right button. The result
 * is set to RESULT_OK only after a successful save. Saving with nothing selected finishes without
 * a result, so the caller can tell whether the tags changed.
 */
package com.normenex.petroleumstudy.ui.label;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.tag.TagGroup;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.LableHttp;
import com.normenex.petroleumstudy.ui.label.bean.BeTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：设置标签
 */

public class SelectLabelActivity extends FxActivity {
    private TagGroup tagGroup;
    private LableHttp httpLabel;
    private List<BeTag> beTags = new ArrayList<BeTag>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_label_sel);
        tagGroup = getView(R.id.tagGroup);
        tagGroup.setStatus(TagGroup.TagStatus.multi);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(boolean isTag, Object tag) {
                if (isTag) {
                    beTags.add((BeTag) tag);
                } else {
                    beTags.remove(tag);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.sel_label);
        TextView tvRight = getView(R.id.tool_right);
        tvRight.setText(R.string.save);
        // The listener uses httpLabel, which is assigned a few lines below. Clicks can only arrive
        // after onCreate returns, so httpLabel is set by then.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beTags != null && beTags.size() > 0) {
                    httpLabel.httpSaveSysLabel(beTags);
                } else {
                    finishActivity();
                }
            }
        });
        httpLabel = new LableHttp(this, new LableHttp.OnLabel() {
            @Override
            public void onSuccess(List<BeTag> tags, int type) {
                // 1：获取系统标签列表，否则为保存标签结果
                if (type == httpLabel.type_system_get) {
                    tagGroup.setTags(tags);
                    // Clearing after a reload keeps earlier picks from being saved together with
                    // the new list.
                    beTags.clear();
                } else {
                    setResult(RESULT_OK);
                    finishActivity();
                }
            }

            @Override
            public void onError(int type) {

            }
        });
        httpLabel.httpSystemLabel();
    }
}
