/*
 * Robolectric tests of LoginActivity against the test server. setUp clears the stored user and
 * builds a fresh login screen before each test, keeping the phone and password fields for reuse.
 * One test switches the user type and logs in with an employee number, then checks the stored
 * login, the chat sign-in and the push alias. The other checks the local checks on empty fields
 * and the server's wrong-password message.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;
    private EditText phone, pwd;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.ed_phone);
        pwd = login.findViewById(R.id.ed_pwd);
    }

    @Test
    public void employeeLogsInToChatPushAndTheMainScreen() {
        assertEquals("请输入手机号", phone.getHint().toString());
        // Choosing the member option from the type selector changes the type label and turns the
        // phone field's hint into a request for an employee number.
        login.findViewById(R.id.tv_user_type).performClick();
        login.findViewById(R.id.tv_user_type1).performClick();
        assertEquals("会员用户", ((TextView) login.findViewById(R.id.tv_user_type)).getText().toString());
        assertEquals("请输入员工编号", phone.getHint().toString());
        phone.setText("E1006");
        pwd.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.next(MainActivity.class);
        // Employee number E1006 must map to user id 1006, login type 0, chat user hx_1006 and push
        // alias 1006.
        assertEquals("1006", UserController.getInstance().getUserId());
        assertEquals("0", UserController.getInstance().getLogin().type);
        assertEquals("hx_1006", EMClient.getInstance().getCurrentUser());
        assertEquals("1006", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void emptyFieldsShowTheirHintsAndAWrongPasswordTheServersMessage() {
        // Empty fields are checked in order. With no phone, the toast repeats the phone hint; with
        // a phone but no password, the toast is the password field's hint.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(pwd.getHint().toString(), ShadowToast.getTextOfLatestToast());
        pwd.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password message comes from the server, so its toast is awaited. After it, the
        // login screen stays, nothing is started and no login is stored.
        AppHost.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserController.getInstance().getLogin());
    }
}
