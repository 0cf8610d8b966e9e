/*
 * Robolectric tests of the update check on the start screen. startWithUpdate sets the test
 * server's latest version to code 2, name 1.1 and the given force flag, builds FirstActivity and
 * waits for an UpdateDialog; tearDown sets it back to version 1 so other tests see no update. The
 * tests cover postponing an optional update, downloading a forced one inside the dialog or
 * exiting, and a background download through DownloadApkService, including its notification, the
 * installer intent, cancelling by swipe and a restart with no intent. awaitInstaller waits for the
 * package-installer intent and returns the downloaded file.
 */
package com.normenex.petroleumstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.valbevik.framework.service.DownloadApkService;
import com.valbevik.framework.updata.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startWithUpdate so a test can check whether the start screen is finishing.
     */
    private FirstActivity first;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    @After
    public void tearDown() {
        AppHost.server().setLatestVersion(1, "1.0", false);
    }

    @Test
    public void updateDialogShowsTheNewVersionAndLaterGoesOn() {
        UpdateDialog dialog = startWithUpdate(false);
        // The dialog shows the version name, size and notes returned by the server.
        assertEquals("更新版本：V1.1", text(dialog, R.id.update_verson));
        assertEquals("更新大小：12.5MB", text(dialog, R.id.update_size));
        assertEquals("首个版本。", text(dialog, R.id.update_content_tv));
        // Choosing later dismisses the dialog, and startup continues to the login screen.
        dialog.findViewById(R.id.update_caneln).performClick();
        AppHost.next(LoginActivity.class);
    }

    @Test
    public void forcedUpdateDownloadsInTheDialogOrExits() {
        UpdateDialog dialog = startWithUpdate(true);
        // For a forced update, the cancel button becomes an exit button.
        assertEquals("退出应用", text(dialog, R.id.update_caneln));
        dialog.findViewById(R.id.down_load).performClick();
        // The download in the dialog must reach 100% and start the installer. Exiting afterwards
        // finishes the start screen and opens no login screen.
        awaitInstaller();
        assertEquals("100%", text(dialog, R.id.proNum));
        dialog.findViewById(R.id.update_caneln).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backgroundDownloadNotifiesInstallsAndCancelsOnSwipe() throws Exception {
        UpdateDialog dialog = startWithUpdate(false);
        dialog.findViewById(R.id.down_load).performClick();
        // An optional update downloads through DownloadApkService, and startup continues to the
        // login screen meanwhile.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        AppHost.next(LoginActivity.class);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric records started services without running them, so the recorded intent is run
        // by hand with start id 1. It shows one notification, which is gone once the installer
        // starts.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        File apk = awaitInstaller();
        assertEquals(0, shadowOf(notifications).size());

        // swiping the notification away cancels the download: the request is dropped, and no
        // notification, package or installer follows
        try (ServerSocket slow = new ServerSocket(0)) {
            Intent late = new Intent(service).putExtra("_url", "http://127.0.0.1:" + slow.getLocalPort() + "/app.apk");
            ServiceController<DownloadApkService> again = Robolectric.buildService(DownloadApkService.class, late).create().startCommand(0, 2);
            try (Socket socket = slow.accept()) {
                assertEquals(1, shadowOf(notifications).size());
                shadowOf(notifications).getAllNotifications().get(0).deleteIntent.send();
                AppHost.await(() -> shadowOf(again.get()).isStoppedBySelf());
                socket.setSoTimeout(5000);
                InputStream request = socket.getInputStream();
                while (request.read() != -1) {
                    // the request's lines, then the end the app's side closed
                }
            }
        }
        // Half a second later there must still be no notification or installer, and the file from
        // the first download must still hold more than 3 bytes.
        long end = System.currentTimeMillis() + 500;
        AppHost.await(() -> System.currentTimeMillis() > end);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(apk.length() > 3);
        assertNull(shadowOf(app).getNextStartedActivity());

        // restarted by the system after it was killed, the service gets no intent and stops
        DownloadApkService restarted = Robolectric.buildService(DownloadApkService.class).create().get();
        restarted.onStartCommand(null, 0, 3);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    private UpdateDialog startWithUpdate(boolean force) {
        AppHost.server().setLatestVersion(2, "1.1", force);
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private File awaitInstaller() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can
        // capture only effectively final locals.
        AppHost.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The installer intent is ACTION_VIEW with the APK MIME type, and its data path points at
        // the downloaded file, which must hold more than 3 bytes.
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        File apk = new File(started[0].getData().getPath());
        assertTrue(apk.length() > 3);
        return apk;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
