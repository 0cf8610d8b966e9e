/*
 * Robolectric test of the password reset screen reached from the login screen. It requests a code,
 * reads that code back from the test server and fills it in. A mismatched confirmation must be
 * refused with a toast, and a matching one must then be saved. setUp starts the server and clears
 * any stored user.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotPwdTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    @Test
    public void resetPasswordRefusesAMismatchAndSavesBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_not_pwd).performClick();
        NotPwdActivity reset = AppHost.next(NotPwdActivity.class);
        // the password stays 123456, which the other tests log in with
        String user = "13800000007";
        ((EditText) reset.findViewById(R.id.ed_phone)).setText(user);
        TextView btnCode = reset.findViewById(R.id.btnCode);
        btnCode.performClick();
        // The countdown text ending in s后获取 shows that the code request was accepted, so the code
        // is read from the server only after it appears.
        AppHost.await(() -> btnCode.getText().toString().endsWith("s后获取"));
        ((EditText) reset.findViewById(R.id.ed_code)).setText(AppHost.server().lastCode(user));
        ((EditText) reset.findViewById(R.id.ed_newpwd)).setText("123456");
        EditText again = reset.findViewById(R.id.ed_ok_newpwd);
        again.setText("1234567");
        reset.findViewById(R.id.btn_save).performClick();
        // The mismatch is reported right away, with no wait for a server reply.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        again.setText("123456");
        reset.findViewById(R.id.btn_save).performClick();
        // Saving finishes the reset screen with RESULT_OK and a success toast, while the login
        // screen beneath it stays open.
        AppHost.await(reset::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertFalse(login.isFinishing());
    }
}
