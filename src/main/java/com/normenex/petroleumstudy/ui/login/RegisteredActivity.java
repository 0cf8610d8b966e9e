/*
 * Sign-up screen: the code button requests a verification code for the phone with type "1", and
 * the register button validates phone, code and password before httpData submits them with flag 0.
 * On success it stores a member-type login holding only the phone as user, shows a toast, returns
 * RESULT_OK and finishes, so LoginActivity can prefill the account.
 */
package com.normenex.petroleumstudy.ui.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimerCount;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 注册
 */
public class RegisteredActivity extends OtherActivity {

    /**
     * Filled from the inputs on the register click, then read by httpData and its success
     * callback.
     */
    private String phone, code, pwd;
    private EditText edPhone, edCode, edPwd;
    private Button btnRegistered;
    private TextView btnCode;
    private TimerCount timerCount;
    private InputNullUtil nullUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_registered);
        edPhone = getView(R.id.ed_phone);
        edCode = getView(R.id.ed_code);
        edPwd = getView(R.id.ed_pwd);

        btnCode = getView(R.id.btnCode);
        btnRegistered = getView(R.id.btn_registered);
        btnCode.setOnClickListener(this);
        btnRegistered.setOnClickListener(this);
        getView(R.id.tv_agreement).setOnClickListener(this);
        ((TextView) getView(R.id.tv_agreement)).setText(Html.fromHtml(context.getString(R.string.ok_user_agreement)));
        // The timer is tied to the code button and phone field, with backgrounds set before
        // disClickable(0).
        timerCount = new TimerCount(btnCode, edPhone);
        timerCount.setDisClickRes(R.drawable.btn_gray);
        timerCount.setClickRes(R.drawable.btn_app_back);
        timerCount.disClickable(0);
        nullUtil = new InputNullUtil(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnCode://验证码
                String phoneNumber = edPhone.getText().toString().trim();
                // A phone that fails isPhone sends no request.
                if (nullUtil.isPhone(phoneNumber)) {
                    showfxDialog();
                    HttpAction.getInstance().httpCode(context, phoneNumber, "1", timerCount);//注册的验证码
                }
                break;
            case R.id.btn_registered://注册
                phone = edPhone.getText().toString().trim();
                code = edCode.getText().toString().trim();
                pwd = edPwd.getText().toString().trim();
                // Checks short-circuit in order: phone empty, phone format, code, password;
                // httpData runs only if all pass.
                if (nullUtil.isPutNull(phone, edPhone.getHint()) && nullUtil.isPhone(phone) && nullUtil.isPutNull(code, edCode.getHint()) && nullUtil.isPutNull(pwd, edPwd.getHint())) {
                    httpData();
                }
                break;
            case R.id.tv_agreement:
                ExamJumpUtil.jump.startWebActivity(context, getString(R.string.agreement), false, HttpAction.getInstance().USERAPPOINTMENT);
                break;
        }
    }

    @Override
    public void httpData() {
        showfxDialog();
        // Arguments go as phone, password, code and flag 0 for registration.
        HttpAction.getInstance().httpforgetOrreqist(context, new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                BeLogin login = new BeLogin();
                // No password is saved, so only the account and member type are kept for the login
                // screen.
                login.type = CNPCConfig.user_member;
                login.user = phone;
                UserController.getInstance().saveLogin(login);
                ToastUtil.showToast(context, getString(R.string.regist_ok));
                setResult(RESULT_OK);
                finishActivity();
            }
        }, phone, pwd, code, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.registered);
    }
}
