/*
 * Password-reset screen: the code button requests a verification code for the phone with type "2",
 * and the save button validates the form and submits phone, new password and code with flag 1
 * through httpforgetOrreqist. On success it shows a toast, returns RESULT_OK and finishes, which
 * lets LoginActivity refill its account field from the stored login.
 */
package com.normenex.petroleumstudy.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimerCount;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 找回密码
 */
public class NotPwdActivity extends OtherActivity implements View.OnClickListener {
    private EditText ed_phone;//手机号
    private EditText ed_code;//验证码
    private EditText ed_newpwd;//新密码
    private EditText ed_ok_newpwd;//确认密码
    private Button btn_save;//提交
    private TextView btnCode;//验证码
    private TimerCount count;
    private InputNullUtil nullUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notpwd);
        ed_phone = findViewById(R.id.ed_phone);//手机号
        ed_code = findViewById(R.id.ed_code);//验证码
        btnCode = findViewById(R.id.btnCode);//验证码
        btnCode.setOnClickListener(this);
        ed_newpwd = findViewById(R.id.ed_newpwd);//密码
        ed_ok_newpwd = findViewById(R.id.ed_ok_newpwd);//确认密码
        btn_save = findViewById(R.id.btn_save);//保存修改
        btn_save.setOnClickListener(this);
        // The timer works on the code button and the phone field; its clickable and disabled
        // backgrounds are set before disClickable(0).
        count = new TimerCount(btnCode, ed_phone);
        count.setClickRes(R.drawable.btn_app_back);
        count.setDisClickRes(R.drawable.btn_gray);
        count.disClickable(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(getString(R.string.remove_pwd));//忘记密码
        nullUtil = new InputNullUtil(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCode://验证码
                String phone = ed_phone.getText().toString().trim();
                // No request is made unless the trimmed phone passes isPhone; the dialog is shown
                // before the call starts.
                if (nullUtil.isPhone(phone)) {
                    showfxDialog();
                    HttpAction.getInstance().httpCode(context, phone, "2", count);//重置密码的验证码
                }
                break;
            case R.id.btn_save:
                String phone1 = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                String newPwd = ed_newpwd.getText().toString().trim();
                String okNewPwd = ed_ok_newpwd.getText().toString().trim();
                // The checks short-circuit left to right: phone empty, phone format, code, new
                // password, confirmation, then equality of the two passwords, so later checks are
                // skipped after the first failure.
                if (nullUtil.isPutNull(phone1, ed_phone.getHint()) && nullUtil.isPhone(phone1) && nullUtil.isPutNull(code, ed_code.getHint()) && nullUtil.isPutNull(newPwd, ed_newpwd.getHint()) && nullUtil.isPutNull(okNewPwd, ed_ok_newpwd.getHint())
                        && nullUtil.isSameStr(newPwd, okNewPwd, R.string.confirm_error)) {
                    httpSavePwd(phone1, code, newPwd);
                }
                break;
        }
    }


    public void httpSavePwd(final String phone, final String code, final String newPwd) {
        showfxDialog();
        // Arguments go as phone, new password, code, then 1 for reset; registration passes 0 here.
        HttpAction.getInstance().httpforgetOrreqist(context, new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                ToastUtil.showToast(context, R.string.http_success);
                // The stored login is not touched here, so LoginActivity refills the account from
                // whatever was saved before.
                setResult(RESULT_OK);
                finishActivity();
            }
        }, phone, newPwd, code, 1);//密码修改
    }

    @Override
    public void httpData() {
        // Only delegates to the base implementation; the form is sent through httpSavePwd instead.
        super.httpData();
    }
}
