package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("13800000001", UserController.getInstance().getLogin().user);
    }
}
