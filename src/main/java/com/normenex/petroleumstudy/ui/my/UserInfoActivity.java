/*
 * Shows and edits the signed-in user's profile. initView picks the layout by user type: type "0"
 * gets the one with department and company fields, so every use of tvDepar and tvWork is guarded
 * by that same check. A photo goes through picker, crop and upload across two activity results,
 * and an ACTION_EDIT_USER result redraws from UserController. Sex is chosen in a dialog built on
 * first use and saved by httpData, which also updates the stored user. Profile changes are
 * announced with a local broadcast.
 */
package com.normenex.petroleumstudy.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.image.util.ImageUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.AvatorHttp;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户信息类：用于显示用户基本信息类
 **/


public class UserInfoActivity extends FxActivity {
    private ImageView imUser;
    private TextView tvName, tvSex, tvPhone, tvEmail, tvDepar, tvWork;
    /**
     * sex holds the current choice in the sex dialog as "1" or "0"; nameLabel is the title passed
     * to the name editor.
     */
    private String sex, nameLabel;
    private ImageView imBoy, imGirl;
    private FxDialog dialog;
    /**
     * Set when cropping starts and read when the crop result comes back, so it must outlive the
     * first result.
     */
    private File cropFile;

    @Override
    protected void initView() {
        if (StringUtil.sameStr(UserController.getInstance()
                .getUser().getUserType(), "0")) {
            setContentView(R.layout.activity_u_internal);
            tvDepar = getView(R.id.tvDepar);
            tvWork = getView(R.id.tvWork);
            // Type "0" users edit a name, everyone else a nickname.
            nameLabel = getString(R.string.name);
        } else {
            setContentView(R.layout.activity_u_member);
            nameLabel = getString(R.string.nickName);
        }
        imUser = getView(R.id.imUser);
        getView(R.id.rlPhoto).setOnClickListener(onClick);
        getView(R.id.rlName).setOnClickListener(onClick);
        getView(R.id.rlSex).setOnClickListener(onClick);
        getView(R.id.rlPhone).setOnClickListener(onClick);
        getView(R.id.rlEmail).setOnClickListener(onClick);
        tvName = getView(R.id.tvName);
        tvSex = getView(R.id.tvSex);
        tvPhone = getView(R.id.tvPhone);
        tvEmail = getView(R.id.tvEmail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(getString(R.string.userinfo));

        setUserInfo(UserController.getInstance().getUser());
    }

    private void setUserInfo(BeUser mBeUser) {
        ImageAsyUtil.showRoundImage(context, mBeUser.getAvator(), imUser, R.drawable.ico_default_user);
        tvName.setText(mBeUser.getRealName());
        // isSex gives a 1-based index into sex_array, e.g. 2 shows sexArray[1]; 0 or less leaves
        // the text unchanged.
        int sex = StringUtil.isSex(mBeUser.getSex());
        String[] sexArray = getResources().getStringArray(R.array.sex_array);
        if (sex > 0) {
            tvSex.setText(sexArray[sex - 1]);
        }
        // tvDepar and tvWork exist only in the type "0" layout, so they are set only for that
        // type.
        if (StringUtil.sameStr(mBeUser.getUserType(), "0")) {
            tvDepar.setText(mBeUser.getDeptName());
            tvWork.setText(mBeUser.getCompanyName());
        }
        tvPhone.setText(mBeUser.getPhone());
        tvEmail.setText(mBeUser.getEmail());


    }


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlPhoto:
                    // Opens the photo picker; onActivityResult handles its paths under
                    // ACTION_SELECT_PHOTO.
                    ExamJumpUtil.jump.startSelectPhotoActivity(context, 1, false);
                    break;
                case R.id.rlName:
                    ExamJumpUtil.jump.startEditActivity(context, nameLabel, CNPCConfig.edit_Name);
                    break;
                case R.id.rlSex:
                    setSex();
                    break;
                case R.id.rlPhone:
                    ExamJumpUtil.jump.startEditActivity(context, getString(R.string.phone), CNPCConfig.edit_Phone);
                    break;
                case R.id.rlEmail:
                    ExamJumpUtil.jump.startEditActivity(context, getString(R.string.email), CNPCConfig.edit_email);
                    break;
                case R.id.imBoby:
                    // Boy is stored as "1": the picked icon gets the selected background and white
                    // image while the other is reset.
                    sex = "1";
                    imBoy.setBackgroundResource(R.drawable.sp_sel_sex);
                    imBoy.setImageResource(R.drawable.ico_boby_w);
                    imGirl.setBackgroundResource(R.drawable.sp_sel_lable);
                    imGirl.setImageResource(R.drawable.ico_girl);
                    break;
                case R.id.imGirl:
                    // Girl is stored as "0", with the highlight moved the same way.
                    sex = "0";
                    imGirl.setBackgroundResource(R.drawable.sp_sel_sex);
                    imGirl.setImageResource(R.drawable.ico_girl_w);
                    imBoy.setBackgroundResource(R.drawable.sp_sel_lable);
                    imBoy.setImageResource(R.drawable.ico_boby);
                    break;

            }

        }
    };


    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ExamJumpUtil.ACTION_SELECT_PHOTO) {
                ArrayList<String> paths = data.getStringArrayListExtra("_object");
                // Only the first returned path is cropped, and the crop comes back under
                // ACTION_CORP_PHOTO.
                File file = new File(paths.get(0));
                cropFile = ImageUtil.cropPhoto(context, Uri.fromFile(file), ExamJumpUtil.ACTION_CORP_PHOTO);
            }
            if (requestCode == ExamJumpUtil.ACTION_CORP_PHOTO) {
                if (cropFile != null) {
                    // Uploads the cropped file, handing it the avatar view.
                    new AvatorHttp(this, imUser).updateImage(cropFile);
                } else {
                    ToastUtil.showToast(context, R.string.photo_error);
                }
            }
            if (requestCode == ExamJumpUtil.ACTION_EDIT_USER) {
                setUserInfo(UserController.getInstance().getUser());
                // After a field edit the screen redraws from the stored user and other screens are
                // told the user changed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.cnpc.clound.exam.user.set"));
            }
        }
    }

    public void setSex() {
        // The dialog is built once and reused, so later openings show the last selection instead
        // of re-reading the stored sex.
        if (dialog == null) {
            dialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int flag) {
                    dismiss();
                }

                @Override
                public void onLeftBtn(int flag) {
                    // The left button saves the current choice through httpData and closes; the
                    // right button is hidden below.
                    httpData();
                    dismiss();
                }
            };

            View view = getLayoutInflater().inflate(R.layout.dialog_sex,
                    dialog.getPanelView());
            imBoy = view.findViewById(R.id.imBoby);
            imGirl = view.findViewById(R.id.imGirl);
            sex = UserController.getInstance().getUser().getSex();
            // The starting highlight comes from the stored sex: isSex of 2 marks girl, anything
            // else marks boy.
            if (StringUtil.isSex(sex) == 2) {
                imGirl.setBackgroundResource(R.drawable.sp_sel_sex);
                imGirl.setImageResource(R.drawable.ico_girl_w);
            } else {
                imBoy.setBackgroundResource(R.drawable.sp_sel_sex);
                imBoy.setImageResource(R.drawable.ico_boby_w);
            }
            imBoy.setOnClickListener(onClick);
            imGirl.setOnClickListener(onClick);
            dialog.setTitle(R.string.select_sex);
            dialog.setFloag(1);
            dialog.setRightBtnHide(View.GONE);
        }
        dialog.show();
    }

    @Override
    public void httpData() {
        showfxDialog(R.string.sava_edit_ing);
        FxCallback httpCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                BeUser user = UserController.getInstance()
                        .getUser();
                // An empty choice is saved as "1", the same value sent to the server.
                user.setSex(StringUtil.isEmpty(sex) ? "1" : sex);
                UserController.getInstance().savaUser(user);
                // This local int shadows the string field and only selects the label shown.
                int sex = StringUtil.isSex(user.getSex());
                String[] sexArray = getResources().getStringArray(R.array.sex_array);
                if (sex > 0) {
                    tvSex.setText(sexArray[sex - 1]);
                }
                if (StringUtil.sameStr(user.getUserType(), "0")) {
                    tvDepar.setText(user.getDeptName());
                    tvWork.setText(user.getCompanyName());
                }
                // Tells other screens the stored user changed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.cnpc.clound.exam.user.set"));
            }
        };
        // The same empty-to-"1" default as the saved user, so server and local copy agree.
        HttpAction.getInstance().httpSex(context, httpCallback, UserController.getInstance().getUserId(),
                StringUtil.isEmpty(sex) ? "1" : sex);
    }
}
