/*
 * Logs in through the login screen's fields and button, then checks the two ways out of the main
 * screen: the back key's exit dialog and the logout in the mine tab. The login activity is kept in
 * a field so the exit test can check that it finishes along with the main screen. In both dialogs
 * the left button confirms and the right one cancels.
 */
package com.normenex.petroleumstudy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.hyphenate.chat.EMClient;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private LoginActivity login;
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
        // The login screen is built and left running; main is whichever MainActivity its login
        // button starts next.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000005");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        main = AppHost.next(MainActivity.class);
    }

    @Test
    public void backKeyAsksThenClosesEveryScreen() {
        Dialog dialog = pressBack();
        assertEquals("确定要退出应用吗？", ((TextView) dialog.findViewById(R.id.fw_dialog_message)).getText().toString());
        // Right cancels: the dialog closes and the main screen keeps running.
        dialog.findViewById(R.id.fw_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Left confirms, which finishes the main screen and the login screen behind it.
        pressBack().findViewById(R.id.fw_dialog_left).performClick();
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutFromMineLeavesChatAndPushForTheLoginScreen() {
        ((BottomNavigationBar) main.findViewById(R.id.tab_group)).selectTab(3);
        // Tab 3 is the mine tab; its exit entry can be found only once that fragment's view is in
        // place, hence the wait.
        AppHost.await(() -> main.findViewById(R.id.tvExitApp) != null);
        main.findViewById(R.id.tvExitApp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left).performClick();
        // The login screen starting next shows the logout went through; after it the chat user,
        // the push alias and the stored login must all be cleared.
        AppHost.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
        assertNull(UserController.getInstance().getLogin());
    }

    private Dialog pressBack() {
        // Only a key-down is sent; the exit dialog must already be showing after it, and the
        // latest dialog is returned for the caller to press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
