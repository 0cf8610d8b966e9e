/*
 * Robolectric test of how the app reacts when the chat connection drops. The user logs in to the
 * main screen. A disconnect because the server is unreachable must start nothing, while a
 * disconnect because the account logged in on another device must open RemoveLoginActivity, sign
 * out of chat, clear the stored login, and show a dialog whose button leads back to LoginActivity.
 * setUp starts the test server and clears any stored user.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMError;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoggedInElsewhereTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    @Test
    public void loginOnAnotherDeviceLogsOutToTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000007");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = AppHost.next(MainActivity.class);
        // Logging in also signs the user in to chat as hx_1007.
        assertEquals("hx_1007", EMClient.getInstance().getCurrentUser());

        // a lost connection alone is no reason to log out
        EMClient.getInstance().notifyDisconnected(EMError.SERVER_NOT_REACHABLE);
        AppHost.await(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EMClient.getInstance().notifyDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        AppHost.next(RemoveLoginActivity.class);
        // The test waits for the chat user to become null, and the app's stored login must then be
        // gone as well.
        AppHost.await(() -> EMClient.getInstance().getCurrentUser() == null);
        assertNull(UserController.getInstance().getLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog message says the account has been logged in on another device and asks the
        // user to log in again.
        assertEquals("您的账号已在其他设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.fw_dialog_message)).getText().toString());
        // The dialog's left button leads to the login screen, and the main screen opened earlier
        // must be finishing.
        dialog.findViewById(R.id.fw_dialog_left).performClick();
        AppHost.next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
