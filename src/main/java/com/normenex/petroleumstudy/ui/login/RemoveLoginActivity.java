/*
 * Forced-logout screen: initView clears the session with exitLogin(context, false) and builds a
 * non-cancelable dialog with the fx_other_login message and only its left button visible. onCreate
 * shows that dialog, and the left button calls finishAllActivity before opening LoginActivity.
 * Pressing back runs exitLogin again with true.
 */
package com.normenex.petroleumstudy.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.ActivityUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

public class RemoveLoginActivity extends FxActivity {

    private FxDialog fxDialog;
    private TextView tv_msg;
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_removerlogin);
        UserController.getInstance().exitLogin(context, false);
        fxDialog = new FxDialog(context) {

            @Override
            public void onRightBtn(int flag) {
            }

            @Override
            public void onLeftBtn(int flag) {
                // The earlier screens are finished first, then the login screen is opened.
                ActivityUtil.getInstance().finishAllActivity();
                ExamJumpUtil.jump.startBaseActivity(context, LoginActivity.class);
            }
        };
        fxDialog.setRightBtnHide(View.GONE);
        fxDialog.setMessage(context.getString(R.string.fx_other_login));
        fxDialog.setCancelable(false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown only if built and not already on screen.
        if (fxDialog != null && !fxDialog.isShowing()) {
            fxDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserController.getInstance().exitLogin(context, true);
    }
}
