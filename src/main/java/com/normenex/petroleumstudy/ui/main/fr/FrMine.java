/*
 * Profile tab that shows the logged-in user from UserController and the user's tags, and routes
 * taps to the profile, label, password, message, course, activation code, error book and
 * favourites screens. onViewCreated finds the views, fills the header through setUserInfo, then
 * asks LableHttp for the tags of that user's id. The tag callback switches between showing the tag
 * group and the add-tag prompt. Logging out goes through a confirmation dialog.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.tag.TagGroup;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.LableHttp;
import com.normenex.petroleumstudy.ui.label.bean.BeTag;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.ui.my.EditPwdActivity;
import com.normenex.petroleumstudy.ui.my.MyActivatedCode;
import com.normenex.petroleumstudy.ui.my.MyCourse;
import com.normenex.petroleumstudy.ui.my.MyErrorBook;
import com.normenex.petroleumstudy.ui.my.MyLabel;
import com.normenex.petroleumstudy.ui.my.MyMessage;
import com.normenex.petroleumstudy.ui.my.MyStore;
import com.normenex.petroleumstudy.ui.my.UserInfoActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.List;

public class FrMine extends FxFragment {

    /**
     * Cached by setUserInfo and read by httpData for the tag request.
     */
    private BeUser beUser;
    private TextView tvName, tvAddLabel, tvExitApp;
    private ImageView imUser;
    private ImageView imgSex;
    private TagGroup tagGroup;
    /**
     * Menu rows, all wired to the shared onClick listener, which routes by view id.
     */
    private View rlMsg, rlCourse, rlActivatedCode, rlError, rlStore, rlPwd;
    private LableHttp lableHttp;


    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_mine, null);
    }

    /**
     * Rereads the user on each call, so calling it again refreshes the header.
     */
    public void setUserInfo() {
        beUser = UserController.getInstance().getUser();
        ImageAsyUtil.showRoundImage(getContext(), beUser.getAvator(), imUser, R.drawable.ico_default_user);
        // The code from isSex is turned into a drawable id in the same variable: 1 gives the boy
        // icon, 2 the girl icon, and 0 hides the icon.
        int sex = StringUtil.isSex(beUser.getSex());
        if (sex == 1) {
            sex = R.drawable.ico_boby;
        } else if (sex == 2) {
            sex = R.drawable.ico_girl;
        }
        tvName.setText(beUser.getRealName());
        if (sex != 0) {
            imgSex.setImageResource(sex);
            imgSex.setVisibility(View.VISIBLE);
        } else {
            imgSex.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imUser = getView(R.id.imUser);
        tvAddLabel = getView(R.id.addTag);
        tvAddLabel.setOnClickListener(onClick);
        setfxTtitle(getString(R.string.personal));
        tvName = getView(R.id.tvName);
        imUser.setOnClickListener(onClick);
        tvName.setOnClickListener(onClick);
        imgSex = getView(R.id.img_sex);
        tagGroup = getView(R.id.tagGroup);
        rlMsg = getView(R.id.rlMsg);
        rlCourse = getView(R.id.rlCourse);
        rlActivatedCode = getView(R.id.rlActivatedCode);
        rlError = getView(R.id.rlError);
        rlStore = getView(R.id.rlStore);
        rlPwd = getView(R.id.rlPwd);
        tvExitApp = getView(R.id.tvExitApp);

        rlMsg.setOnClickListener(onClick);
        rlCourse.setOnClickListener(onClick);
        rlActivatedCode.setOnClickListener(onClick);
        rlError.setOnClickListener(onClick);
        rlStore.setOnClickListener(onClick);
        rlPwd.setOnClickListener(onClick);
        tvExitApp.setOnClickListener(onClick);
        tagGroup.setOnClickListener(onClick);

        tagGroup.setStatus(TagGroup.TagStatus.multi);
        // Must run after the views are found and before httpData, which reads beUser.
        setUserInfo();
        lableHttp = new LableHttp((FxActivity) getActivity(), new LableHttp.OnLabel() {
            @Override
            public void onSuccess(List<BeTag> list, int viewID) {
                // A non-empty list shows the tags and hides the add prompt; a null or empty list
                // shows the prompt instead.
                if (list != null && list.size() > 0) {
                    tagGroup.setTags(list);
                    tvAddLabel.setVisibility(View.GONE);
                    tagGroup.setVisibility(View.VISIBLE);
                } else {
                    tagGroup.setVisibility(View.GONE);
                    tvAddLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int viewID) {

            }
        });
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(boolean isTag, Object tag) {
                // Any tag opens the label screen; which tag was tapped is not used.
                ExamJumpUtil.jump.startBaseActivity(getContext(), MyLabel.class);
            }
        });

        rlPwd.setVisibility(View.VISIBLE);
        // The tag request starts only after the LableHttp callback above is in place.
        httpData();
    }

    @Override
    public void httpData() {
        // Needs beUser from setUserInfo; the result arrives in the callback set up in
        // onViewCreated.
        lableHttp.httpUserLabel(beUser.getId());
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The name and the avatar both open the user info screen, and the tag group falls
            // through to the add-tag case.
            switch (view.getId()) {
                case R.id.tvName:
                    ExamJumpUtil.jump.startBaseActivity(getContext(), UserInfoActivity.class);
                    break;
                case R.id.tagGroup://标签
                case R.id.addTag://添加标签
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyLabel.class);
                    break;
                case R.id.imUser://用户头像
                    ExamJumpUtil.jump.startBaseActivity(getContext(), UserInfoActivity.class);
                    break;
                case R.id.rlPwd://修改密码
                    ExamJumpUtil.jump.startBaseActivity(getContext(), EditPwdActivity.class);
                    break;
                case R.id.rlMsg://系统信息
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyMessage.class);
                    break;
                case R.id.rlCourse://用户课程
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyCourse.class);
                    break;
                case R.id.rlActivatedCode://激活码
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyActivatedCode.class);
                    break;
                case R.id.rlError://错题本
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyErrorBook.class);
                    break;
                case R.id.rlStore://收藏题目
                    ExamJumpUtil.jump.startBaseActivity(getContext(), MyStore.class);
                    break;
                case R.id.tvExitApp://退出登录
                    // The left button dismisses the dialog and logs out through UserController;
                    // the right button only dismisses.
                    FxDialog dialog = new FxDialog(getContext()) {
                        @Override
                        public void onRightBtn(int type) {
                            dismiss();
                        }

                        @Override
                        public void onLeftBtn(int type) {
                            dismiss();
                            UserController.getInstance().exitLogin(getContext(), true);
                        }
                    };
                    dialog.setMessage(getString(R.string.exit_logo));
                    dialog.show();
                    break;
            }
        }
    };
}
