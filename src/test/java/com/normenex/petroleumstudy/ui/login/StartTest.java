/*
 * Robolectric tests of where the start screen leads. With no stored login it goes to
 * LoginActivity. With a stored login it logs in again and opens MainActivity. If that login fails,
 * it falls back to LoginActivity with the phone already filled in. saveLogin stores a member login
 * before FirstActivity is built, so the login is in place when the start screen runs.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    @Test
    public void startGoesThroughLoginToTheMainScreen() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        LoginActivity login = AppHost.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.next(MainActivity.class);
        // The stored login must hold the phone number that was typed.
        assertEquals("13800000001", UserController.getInstance().getLogin().user);
    }

    @Test
    public void savedLoginLogsInAgainAndOpensTheMainScreen() {
        saveLogin("13800000005", "123456");
        Robolectric.buildActivity(FirstActivity.class).setup();
        AppHost.next(MainActivity.class);
        // Logging in again with the saved phone gives user id 1005 and chat user hx_1005.
        assertEquals("1005", UserController.getInstance().getUserId());
        assertEquals("hx_1005", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void failedReLoginFallsBackToTheLoginScreen() {
        saveLogin("13800000005", "654321");
        Robolectric.buildActivity(FirstActivity.class).setup();
        LoginActivity login = AppHost.next(LoginActivity.class);
        // The server's wrong-password message is shown, and the saved phone is kept in the field.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000005", ((EditText) login.findViewById(R.id.ed_phone)).getText().toString());
    }

    private static void saveLogin(String user, String pwd) {
        // Only user, Pwd and type are set; every other field keeps the default from BeLogin.
        BeLogin login = new BeLogin();
        login.user = user;
        login.Pwd = pwd;
        login.type = "1";
        UserController.getInstance().saveLogin(login);
    }
}
