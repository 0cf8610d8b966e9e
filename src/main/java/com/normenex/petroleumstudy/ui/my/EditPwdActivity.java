/*
 * Changes the user's password in three steps. The edit button validates the old, new and
 * confirmation fields, then shows a confirmation dialog, and the dialog's left button sends the
 * request through httpData. A successful change shows a toast and calls exitLogin on
 * UserController.
 */
package com.normenex.petroleumstudy.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 修改密码界面
 */
public class EditPwdActivity extends FxActivity {
    private EditText edOldpwd, edNewpwd, edPwd;
    /**
     * Set on each edit tap and read later by httpData, so the request sends the values that were
     * validated at that tap.
     */
    private String oldpwd;
    private String newpwd;
    private InputNullUtil input;
    private FxDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_pwd);
        edOldpwd = getView(R.id.ed_oldpwd);
        edNewpwd = getView(R.id.ed_newpwd);
        edPwd = getView(R.id.ed_pwd);
        input = new InputNullUtil(context);

        dialog = new FxDialog(context) {

            @Override
            public void onRightBtn(int flag) {

            }

            // Confirming shows the loading dialog and sends the request using the stored oldpwd
            // and newpwd.
            @Override
            public void onLeftBtn(int flag) {
                showfxDialog();
                httpData();

            }
        };
        dialog.setTitle(R.string.fx_prompt);
        dialog.setMessage((R.string.fx_change_password));

        getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldpwd = edOldpwd.getText().toString().trim();
                newpwd = edNewpwd.getText().toString().trim();
                String twopwd = edPwd.getText().toString().trim();
                // The checks run in order and stop at the first failure: the old, new and
                // confirmation fields must be non-empty, each passed with its hint, and then new
                // must equal confirmation. Example: old "a", new "b", confirmation "c" passes all
                // three emptiness checks and fails only the match.
                if (input.isPutNull(oldpwd, edOldpwd.getHint())
                        && input.isPutNull(newpwd, edNewpwd.getHint())
                        && input.isPutNull(twopwd, edPwd.getHint())
                        && input.isSameStr(newpwd, twopwd, R.string.confirm_error)) {
                    // The isShowing check keeps repeated taps from opening the dialog a second
                    // time.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.edit_pwd);
        onBackNoText();
    }


    @Override
    public void httpData() {
        super.httpData();
        HttpAction.getInstance().httpEditPwd(context, new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                ToastUtil.showToast(context, getString(R.string.edit_pwd_ok));
                UserController.getInstance().exitLogin(context, true);
            }
        }, UserController.getInstance().getUserId(), oldpwd, newpwd);
    }
}
