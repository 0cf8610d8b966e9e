/*
 * Robolectric tests for the notice list reached from the chat tab, run against the server that
 * AppHost.server() provides. openNotices taps the public row, takes the NoticeActivity that
 * follows, waits for rows and then drags upward at the list's end so the next page is requested.
 * openFirst taps the top notice and waits for the detail screen to show the read count the server
 * returns. The tests use these two helpers to check paging, unread dots, the signed detail URL,
 * and deletion with the chat badge that follows it. setUp forgets any stored user before each
 * test, so each test starts from the seed account it names.
 */
package com.normenex.petroleumstudy.ui.notice;

import static com.normenex.petroleumstudy.ui.main.ChatTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.ChatTabTest;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    private static ListView openNotices(FrChat tab) {
        tab.getView(R.id.ease_public_row).performClick();
        NoticeActivity notices = AppHost.next(NoticeActivity.class);
        ListView list = notices.findViewById(R.id.listview);
        // The end-of-list drag below is only meaningful once a first page is in, so the helper
        // waits for at least one row before scrolling.
        AppHost.await(() -> list.getAdapter().getCount() > 0);
        // at the list's end, a drag upwards asks for the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling the main looper lets the selection take effect before the touch events arrive, so
        // the drag lands on a list that sits at its last row.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = notices.findViewById(R.id.refresh);
        // All three events share the down time t and move the finger on the refresh layout from y
        // 300 to y 100: an upward drag of 200 pixels spread over 20 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        return list;
    }

    /** Taps the first notice and waits for the detail's read count from the server. */
    private static ActivityController<NoticeWebView> openFirst(ListView list) {
        // The expected label is built before the click, because opening the detail adds one view;
        // a notice listed with 41 views must show its count as 42 on the detail.
        String read = "阅读 " + (((BeNotice) list.getAdapter().getItem(0)).getViewNum() + 1);
        shadowOf(list).performItemClick(0);
        ActivityController<NoticeWebView> detail = AppHost.open(NoticeWebView.class);
        AppHost.await(() -> read.equals(text(detail.get().getWindow().getDecorView(), R.id.tv_read_num)));
        return detail;
    }

    @Test
    public void noticesComeInPagesWithUnreadDotsAndOpenTheirDetail() throws Exception {
        ListView list = openNotices(ChatTabTest.chatTab(ChatTabTest.startAs("13800000001")));
        // Index 11 below is the last of these twelve rows, which the first load alone need not
        // reach.
        AppHost.await(() -> list.getAdapter().getCount() == 12);
        // the oldest notice, seeded as read by 13800000001, has no dot
        assertEquals(View.GONE, list.getAdapter().getView(11, null, list).findViewById(R.id.tv_num).getVisibility());
        list.setSelection(0);
        // Scrolling back and waiting for position 0 makes getChildAt(0) the on-screen row of the
        // newest notice.
        AppHost.await(() -> list.getFirstVisiblePosition() == 0);
        View row = list.getChildAt(0);
        assertEquals("关于开展技术交流会的通知", text(row, R.id.tv_name));
        assertEquals("2024-05-12 09:00", text(row, R.id.tv_time));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_num).getVisibility());

        ActivityController<NoticeWebView> detail = openFirst(list);
        View page = detail.get().getWindow().getDecorView();
        assertEquals("关于开展技术交流会的通知", text(page, R.id.tool_title));
        assertEquals("关于开展技术交流会的通知", text(page, R.id.tv_title));
        assertEquals("2024-05-12 09:00:00", text(page, R.id.tv_time));
        // The shadow reports the URL the detail WebView loaded: notice id 3312 followed by a sign
        // query parameter.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "v1/notice?id=3312&sign="));
        // the server takes the signature and serves the notice
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("技术交流会"));

        // Once the detail is destroyed, the same top row must have lost its dot, because opening
        // it marked it as read.
        detail.pause().stop().destroy();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_num).getVisibility());
    }

    @Test
    public void deletedNoticesLeaveTheListAndTheBadgeFollowsWhatIsUnread() {
        ActivityController<MainActivity> main = ChatTabTest.start("13800000007");
        FrChat tab = ChatTabTest.chatTab(main.get());
        ListView list = openNotices(tab);
        // The deletion loop should also cover the rows the drag paged in, so it waits for more
        // than ten.
        AppHost.await(() -> list.getAdapter().getCount() > 10);
        list.setSelection(0);
        // all notices but one are deleted; each row goes once the server has it
        while (list.getAdapter().getCount() > 1) {
            // rows is taken afresh on each pass, so the await expects exactly one row fewer than
            // before that click.
            int rows = list.getAdapter().getCount();
            // The first child can be briefly null while the list lays itself out again after the
            // previous removal.
            AppHost.await(() -> list.getChildAt(0) != null);
            list.getChildAt(0).findViewById(R.id.swipe_delete).performClick();
            AppHost.await(() -> list.getAdapter().getCount() == rows - 1);
        }
        // main stays stopped while the last notice's detail is open and is restarted afterwards,
        // so the badge is checked after the main screen comes back with every remaining notice
        // read.
        main.pause().stop();
        openFirst(list).get().finish();
        main.restart().resume();
        AppHost.await(() -> tab.getView(R.id.ease_public_badge).getVisibility() == View.GONE);
        // Opening the list afresh shows that the server itself kept only the one notice.
        assertEquals(1, openNotices(tab).getAdapter().getCount());
    }
}
