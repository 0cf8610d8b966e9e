/*
 * Startup screen that first runs the automatic update check and then routes the user.
 * handlerWelcome reads the stored login; with no login or an empty user name it opens
 * LoginActivity, otherwise it logs in again with the saved user, password and type, going to
 * MainActivity on success and LoginActivity on error. Every route finishes this activity so back
 * does not return here.
 */
package com.normenex.petroleumstudy.ui.login;

import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.base.FxFirstActivity;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.LoginHttp;
import com.normenex.petroleumstudy.http.UpdateApp;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

public class FirstActivity extends FxFirstActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void handlerUpdate() {
        UpdateApp update = new UpdateApp(FirstActivity.this, onUpdate);
        update.checkUpdateOrNotAuto();//开始升级
    }

    /**
     * 跳转欢迎页，下一页
     */
    @Override
    protected void handlerWelcome() {
        UserController.getInstance().getUser();
        BeLogin login = UserController.getInstance().getLogin();
        // A null login or blank user goes straight to the login screen without any network call.
        if (login == null || StringUtil.isEmpty(login.user)) {
            ExamJumpUtil.jump.startBaseActivity(context, LoginActivity.class);
            finishActivity();
        } else {
            new LoginHttp(new LoginHttp.OnLogin() {
                @Override
                public void successful() {
                    ExamJumpUtil.jump.startBaseActivity(context, MainActivity.class);
                    finishActivity();
                }

                @Override
                public void error() {
                    ExamJumpUtil.jump.startBaseActivity(context, LoginActivity.class);
                    finishActivity();
                }
            }, this).httpData(login.user, login.Pwd, login.type);
        }
    }
}
