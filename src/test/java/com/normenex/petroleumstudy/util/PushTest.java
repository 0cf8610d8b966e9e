/*
 * Robolectric tests of how the app answers broadcasts from the JPush service. setUp starts the
 * test server, clears any saved user and launches the app as a signed-in user, so a notice can be
 * fetched on that user's behalf. push sends one broadcast and runs the main looper until it is
 * idle. A notification the user opened, carrying a JSON id and title, must open NoticeWebView on
 * that notice, while any other push must start no activity.
 */
package com.normenex.petroleumstudy.util;

import static com.normenex.petroleumstudy.ui.main.ChatTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.ChatTabTest;
import com.normenex.petroleumstudy.ui.notice.NoticeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
        ChatTabTest.startAs("13800000005");
    }

    /** The broadcast the push service sends the app about a notification. */
    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers, and the category carries the
        // same package name.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        app.sendBroadcast(extra == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling the main looper runs the receiver and any activity start it posts, so the asserts
        // that follow see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOpenedNotificationOpensItsNotice() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"id\":\"3305\",\"title\":\"关于井控持证培训报名的通知\"}");
        View notice = AppHost.next(NoticeWebView.class).getWindow().getDecorView();
        assertEquals("关于井控持证培训报名的通知", text(notice, R.id.tool_title));
        // The title is checked at once but the time only after waiting, because the time arrives
        // later than the title.
        AppHost.await(() -> text(notice, R.id.tv_time).equals("2024-05-05 09:00:00"));
        String url = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is pinned, since the value of sign is not fixed by this test.
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "v1/notice?id=3305&sign="));
    }

    @Test
    public void otherPushesOpenNothing() {
        // A received notification, an opened one with no extra and one whose extra is not JSON
        // must each start nothing.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"id\":\"3305\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
