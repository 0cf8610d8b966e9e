/*
 * Login screen with a two-state account row: either the user-type chooser is open, or the account
 * and password inputs are shown for the selected type. setUserTypeView flips that state, clears
 * both inputs and sets the hint and the register link from CNPCConfig.userType[userTypeIndex].
 * Login sends the trimmed account, password and that type's id through LoginHttp and routes by the
 * user's first-login flag. Register and forgot-password screens are opened for result with request
 * code 100, and on RESULT_OK the account field is refilled from the stored login.
 */
package com.normenex.petroleumstudy.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.anim.AnimUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.LoginHttp;
import com.normenex.petroleumstudy.ui.label.LabelActivity;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.login.bean.BeUserType;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 登录
 */
public class LoginActivity extends OtherActivity {

    /**
     * Index into CNPCConfig.userType; it is only ever 0 or 1, flipped with Math.abs(index - 1).
     */
    private int userTypeIndex = 0;//用户类型角标

    private TextView tvUserType;//当前用户类型
    private TextView tvUserType1;//可切换的用户类型
    private ImageView imTo;//切换图标
    private EditText edPhone;//手机，员工号
    private EditText edPwd;//密码


    /**
     * Starts true in initView, so the first setUserTypeView call in onCreate flips it to false and
     * shows the account input.
     */
    private boolean isShowUserTyoe;//true 显示用户类型选择
    private ImageView imPhone;
    private View userRedLine;

    private Button btnLogin;//登录

    private View fastView, tvFast;//快速注册


    private View tvNotPwd;//忘记密码

    private InputNullUtil nullUtil;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_login);
        tvUserType = getView(R.id.tv_user_type);//当前用户类型
        tvUserType1 = getView(R.id.tv_user_type1);//可切换的用户类型
        imTo = getView(R.id.im_to);//切换图标
        userRedLine = getView(R.id.redLine);
        imPhone = getView(R.id.im_phone);
        edPhone = getView(R.id.ed_phone);//手机，员工号
        edPwd = getView(R.id.ed_pwd);//密码
        btnLogin = getView(R.id.btn_login);//登录
        fastView = getView(R.id.fastView);//快速注册
        tvFast = getView(R.id.tv_fast_reg);//快速注册
        tvNotPwd = getView(R.id.tv_not_pwd);//忘记密码

        tvUserType.setOnClickListener(this);
        tvUserType1.setOnClickListener(this);
        imTo.setOnClickListener(this);//切换图标
        btnLogin.setOnClickListener(this);//登录
        tvFast.setOnClickListener(this);//快速注册
        tvNotPwd.setOnClickListener(this);//忘记密码

        isShowUserTyoe = true;
        nullUtil = new InputNullUtil(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeLogin login = UserController.getInstance().getLogin();
        if (login != null) {
            // A stored internal-type login preselects index 1 before the row is built.
            if (StringUtil.sameStr(login.type, CNPCConfig.user_internal)) userTypeIndex = 1;
            setUserTypeView();
            // Set after setUserTypeView, because that call clears the account field; the cursor
            // then goes to the end of the restored text.
            edPhone.setText(login.user);
            edPhone.setSelection(edPhone.getText().length());
        } else {
            setUserTypeView();
        }
    }

    /**
     * 切换用户类型选择与账号输入的显示，清空输入内容，按用户类型设置提示与注册入口
     */
    public void setUserTypeView() {
        // Each call toggles: an open chooser becomes input mode (red line hidden, account field
        // shown and focused) and input mode becomes the chooser.
        if (isShowUserTyoe) {

            isShowUserTyoe = false;
            userRedLine.setVisibility(View.GONE);
            imPhone.setVisibility(View.VISIBLE);
            edPhone.setVisibility(View.VISIBLE);
            edPhone.requestFocus();
            edPhone.findFocus();
            tvUserType1.setVisibility(View.GONE);
        } else {
            isShowUserTyoe = true;
            userRedLine.setVisibility(View.VISIBLE);
            imPhone.setVisibility(View.INVISIBLE);
            edPhone.setVisibility(View.GONE);
            tvUserType1.setVisibility(View.VISIBLE);

        }
        edPhone.setText("");
        edPwd.setText("");//切换时清空账号密码

        // id 为 "0" 的用户类型使用员工号登录，且不能注册
        BeUserType userType = CNPCConfig.userType[userTypeIndex];
        if (StringUtil.sameStr(userType.id, CNPCConfig.user_internal)) {
            fastView.setVisibility(View.INVISIBLE);
            edPhone.setHint(R.string.input_empl_id);
        } else {
            edPhone.setHint(R.string.input_phone);
            fastView.setVisibility(View.VISIBLE);
        }

        //根据角标 显示当前用户类型
        tvUserType.setText(CNPCConfig.userType[userTypeIndex].text);
        //根据角标 显示可切换的用户类型
        tvUserType1.setText(CNPCConfig.userType[Math.abs(userTypeIndex - 1)].text);

        //箭头转动动画
        imTo.startAnimation(AnimUtil.startAnimation(isShowUserTyoe));
    }

    @Override
    public void setStatusBar() {
        StatusBarCompat.compatMain(this);
    }

    @Override
    public void onClick(View v) {
        // Lets OtherActivity see the click first; its QQ and WeChat cases do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_to://切换图标
            // Tapping the arrow or the current type only toggles the chooser without changing the
            // index.
            case R.id.tv_user_type:
                setUserTypeView();
                break;
            case R.id.tv_user_type1:
                //更新角标
                userTypeIndex = Math.abs(userTypeIndex - 1);
                setUserTypeView();
                break;
            default:
                // While the chooser is open, any other click just closes it and does not log in or
                // navigate.
                if (isShowUserTyoe) {
                    setUserTypeView();
                    return;
                }
                switch (v.getId()) {
                    case R.id.btn_login://登录按钮
                        // Both fields must pass the empty check, account first, before any request
                        // is sent.
                        if (nullUtil.isPutNull(edPhone.getText().toString(), edPhone.getHint()) && nullUtil.isPutNull(edPwd.getText().toString(), edPwd.getHint())) {
                            new LoginHttp(new LoginHttp.OnLogin() {
                                @Override
                                public void successful() {
                                    // A first-login flag of "1" sends the user to tag selection,
                                    // anything else to the main screen.
                                    if (StringUtil.sameStr("1",UserController.getInstance().getUser().getFirstFlag())){
                                        ExamJumpUtil.jump.startBaseActivity(context, LabelActivity.class);

                                    }else {
                                        ExamJumpUtil.jump.startBaseActivity(context, MainActivity.class);
                                    }
                                    finishActivity();
                                }

                                @Override
                                public void error() {

                                }
                            }, context).httpData(edPhone.getText().toString().trim(), edPwd.getText().toString().trim(), CNPCConfig.userType[userTypeIndex].id);
                        }
                        break;
                    case R.id.tv_fast_reg://注册
                        // Request code 100 is what onActivityResult matches to refill the account
                        // after registering.
                        ExamJumpUtil.jump.startBaseActivityForResult(context, RegisteredActivity.class, null, 100);
                        break;
                    case R.id.tv_not_pwd://忘记密码
                        ExamJumpUtil.jump.startBaseActivityForResult(context, NotPwdActivity.class, null, 100);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a screen opened with code 100 refills the field; a null stored
        // login leaves it unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            BeLogin login = UserController.getInstance().getLogin();
            if (login != null) {
                edPhone.setText(login.user);
                edPhone.setSelection(edPhone.getText().length());
            }
        }
    }
}
