/*
 * Robolectric test of the label picker shown on a user's first login. A new phone number is
 * registered directly through the HTTP API, then logged in through LoginActivity, and it must pass
 * through LabelActivity before reaching MainActivity; the chosen labels are then checked against
 * what the server stored. setUp starts the test server and clears any stored user. api() fetches a
 * path under the server's api/ root and returns the body as UTF-8 text.
 */
package com.normenex.petroleumstudy.ui.label;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.LoginActivity;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.valbevik.framework.widgets.tag.TagGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    @Test
    public void firstLoginPicksLabelsThenOpensTheMainScreen() throws IOException {
        // a newly registered user logs in for the first time
        String user = "13900000701";
        api("v1/regist/sendSmsCode.json?type=1&phone=" + user);
        // The code issued by the request above is read back from the test server, so registration
        // completes without a real SMS.
        api("v1/regist/speed.json?pwd=123456&phone=" + user + "&code=" + AppHost.server().lastCode(user));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(user);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();

        LabelActivity label = AppHost.next(LabelActivity.class);
        TagGroup tags = label.findViewById(R.id.tagGroup);
        // At least two tags are needed: the first is chosen and the second is toggled.
        AppHost.await(() -> tags.getChildCount() > 1);
        String chosen = ((TextView) tags.getChildAt(0)).getText().toString();
        String dropped = ((TextView) tags.getChildAt(1)).getText().toString();
        tags.getChildAt(0).performClick();
        // Clicking the second tag twice selects it and then deselects it, so only the first stays
        // chosen.
        tags.getChildAt(1).performClick();
        tags.getChildAt(1).performClick();
        // Confirming saves the choice and must move on to the main screen.
        label.findViewById(R.id.tvLable).performClick();
        AppHost.next(MainActivity.class);

        String saved = api("v1/userLabel/getUserLabels.json?userId=" + UserController.getInstance().getUserId());
        assertTrue(saved.contains(chosen));
        assertFalse(saved.contains(dropped));
        // Once labels are saved, a new login must report firstFlag 0, which clears the first-login
        // state.
        assertTrue(api("v1/login.json?userType=1&userName=" + user + "&password=123456").contains("\"firstFlag\":\"0\""));
    }

    private static String api(String action) throws IOException {
        // An HTTP error status makes openStream throw an IOException, which fails the test.
        try (InputStream in = new URL(AppHost.server().baseUrl() + "api/" + action).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
