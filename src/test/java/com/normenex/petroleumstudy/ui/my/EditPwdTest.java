/*
 * Walks the change-password screen through three outcomes: a confirmation that differs from the
 * new password, a wrong old password, and a correct change that logs the user out. submit fills
 * the old, new and confirm fields and taps the button. Only a matching pair gets as far as the
 * confirmation dialog, whose left button sends the request. The test ends by changing the password
 * back through HttpAction directly.
 */
package com.normenex.petroleumstudy.ui.my;

import static com.normenex.petroleumstudy.ui.my.Mine.click;
import static com.normenex.petroleumstudy.ui.my.Mine.toast;
import static com.normenex.petroleumstudy.ui.my.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.LoginActivity;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditPwdTest {

    private static void submit(EditPwdActivity screen, String old, String pwd, String again) {
        type(screen, R.id.ed_oldpwd, old);
        type(screen, R.id.ed_newpwd, pwd);
        type(screen, R.id.ed_pwd, again);
        click(screen, R.id.btn_edit);
    }

    @Test
    public void passwordChangeChecksBothEntriesAndTheOldPasswordThenLogsOut() {
        EditPwdActivity screen = Mine.tap(Mine.open("E1006", "0"), R.id.rlPwd, EditPwdActivity.class);
        // The user id is read before the change, because a successful change clears the login and
        // with it the id needed to change the password back.
        String userId = UserController.getInstance().getUserId();
        // Counting dialogs before the mismatch lets the test show that no confirmation dialog
        // opened for it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        submit(screen, "123456", "654321", "654322");
        toast("两次输入的密码不一致");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        submit(screen, "111111", "654321", "654321");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left));
        toast("原密码错误");
        assertFalse(screen.isFinishing());

        submit(screen, "123456", "654321", "654321");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left));
        AppHost.next(LoginActivity.class);
        toast("密码修改成功");
        assertNull(UserController.getInstance().getLogin());
        // the seed password back, for other tests of this account
        boolean[] done = {false};
        // done is a one-element array so the anonymous callback can set it. The wait keeps the
        // test running until the server has answered the request that restores the password.
        HttpAction.getInstance().httpEditPwd(RuntimeEnvironment.getApplication(), new FxCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(HeadJson json) {
                done[0] = true;
            }
        }, userId, "654321", "123456");
        AppHost.await(() -> done[0]);
    }
}
