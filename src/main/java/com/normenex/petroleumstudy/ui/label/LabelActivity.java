/*
 * Lets the user pick several system tags and save them, then moves on to MainActivity. onCreate
 * fetches the tag list through LableHttp. The TagGroup runs in multi-select mode and reports each
 * toggle, which adds the tag to beTags or removes it. The confirm button saves a non-empty
 * selection and waits for the save callback before leaving. An empty selection or the close button
 * leaves at once. All of these exits go through the overridden finishActivity, which starts
 * MainActivity before finishing.
 */
package com.normenex.petroleumstudy.ui.label;

import android.os.Bundle;
import android.view.View;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.valbevik.framework.widgets.tag.TagGroup;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.LableHttp;
import com.normenex.petroleumstudy.ui.label.bean.BeTag;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：标签选择
 */
public class LabelActivity extends FxActivity {

    private TagGroup tagGroup;
    private LableHttp httpLabel;
    private List<BeTag> beTags = new ArrayList<BeTag>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lg_lable);
        getView(R.id.im_off).setOnClickListener(onClick);
        getView(R.id.tvLable).setOnClickListener(onClick);
        tagGroup = getView(R.id.tagGroup);
        tagGroup.setStatus(TagGroup.TagStatus.multi);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(boolean isTag, Object tag) {
                if (isTag) {
                    // Selected tags are kept in tap order, and a deselect removes by equals, so
                    // BeTag equality decides which entry goes.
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
        httpLabel = new LableHttp(this, new LableHttp.OnLabel() {
            @Override
            public void onSuccess(List<BeTag> tags, int type) {
                // 1：获取系统标签列表，否则为保存标签结果
                if (type == httpLabel.type_system_get) {
                    tagGroup.setTags(tags);
                    // The selection is cleared after the tags are shown, so no earlier picks
                    // survive a reload.
                    beTags.clear();
                } else {
                    // Any other type is the save result, so a successful save leaves for
                    // MainActivity.
                    finishActivity();
                }
            }

            @Override
            public void onError(int type) {

            }
        });
        httpLabel.httpSystemLabel();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.im_off:
                    finishActivity();
                    break;
                case R.id.tvLable:
                    // With nothing selected no request is sent, and the screen is left straight
                    // away.
                    if (beTags != null && beTags.size() > 0) {
                        httpLabel.httpSaveSysLabel(beTags);
                    } else {
                        finishActivity();
                    }
                    break;
            }
        }
    };

    @Override
    public void setStatusBar() {
        StatusBarCompat.compatMain(this);
    }

    @Override
    public void finishActivity() {
        // MainActivity is started first and this screen is finished after it, so every exit that
        // calls finishActivity lands on MainActivity.
        ExamJumpUtil.jump.startBaseActivity(context, MainActivity.class);
        super.finishActivity();
    }
}
