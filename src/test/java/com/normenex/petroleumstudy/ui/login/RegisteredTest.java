/*
 * Robolectric tests of registration. setUp opens it from the login screen's fast-registration link
 * in every test, so the login screen is there to take its result. The tests cover a complete
 * sign-up with a code read from the test server, the agreement link, and three refusals: a
 * malformed phone number, a number already registered, and a wrong code.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.valbevik.framework.ui.base.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisteredTest {
    private LoginActivity login;
    private RegisteredActivity reg;
    private EditText phone, code, pwd;
    private TextView btnCode;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_fast_reg).performClick();
        reg = AppHost.next(RegisteredActivity.class);
        phone = reg.findViewById(R.id.ed_phone);
        code = reg.findViewById(R.id.ed_code);
        pwd = reg.findViewById(R.id.ed_pwd);
        btnCode = reg.findViewById(R.id.btnCode);
    }

    @Test
    public void registerReturnsToLoginWithThePhoneFilledIn() {
        String user = "13900000702";
        phone.setText(user);
        btnCode.performClick();
        // The countdown suffix appears only after the server accepts the request, and only then is
        // the issued code read back.
        AppHost.await(() -> btnCode.getText().toString().endsWith("s后获取"));
        code.setText(AppHost.server().lastCode(user));
        pwd.setText("123456");
        reg.findViewById(R.id.btn_registered).performClick();
        AppHost.await(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The result is delivered to the login screen by hand with null data, so the phone that
        // appears in the login field cannot come from the result intent.
        shadowOf(login).receiveResult(new Intent(login, RegisteredActivity.class), Activity.RESULT_OK, null);
        assertEquals(user, ((EditText) login.findViewById(R.id.ed_phone)).getText().toString());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        reg.findViewById(R.id.tv_agreement).performClick();
        WebActivity web = AppHost.next(WebActivity.class);
        // The agreement page is passed as a _url extra ending in v1/protocol/, and its title is
        // the user agreement.
        assertTrue(web.getIntent().getStringExtra("_url").endsWith("v1/protocol/"));
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tool_title)).getText().toString());
    }

    @Test
    public void countdownStartsOnlyOnceTheServerAcceptsAndAWrongCodeIsRefused() {
        // A seven-digit number fails the local format check with a toast.
        phone.setText("1380000");
        btnCode.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        btnCode.performClick();
        // A number that is already registered is refused by the server, and the button keeps its
        // initial text, so the countdown does not start.
        AppHost.await(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", btnCode.getText().toString());

        phone.setText("13900000703");
        // A made-up code is refused by the server, and the registration screen stays open.
        code.setText("000000");
        pwd.setText("123456");
        reg.findViewById(R.id.btn_registered).performClick();
        AppHost.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }
}
