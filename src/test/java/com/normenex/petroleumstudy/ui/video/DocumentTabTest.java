package com.normenex.petroleumstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.FileController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Request;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DocumentTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Learner.signIn("13800000007");
    }

    private File downloaded(String name) {
        File file = new File(new FileController().getDownFile(app), name);
        file.delete();
        return file;
    }

    /** The doc tab's button, once the lesson has arrived. */
    private static TextView docButton(CNPCVideoActivity lesson) {
        AppHost.await(() -> lesson.findViewById(R.id.btn_down) != null && lesson.findViewById(R.id.btn_down).getVisibility() == View.VISIBLE);
        return lesson.findViewById(R.id.btn_down);
    }

    private void assertViewerOpens(File file) {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void documentDownloadsWithProgressThenOpensWithItsViewerAndAtOnceNextTime() {
        File file = downloaded("油田防火防爆课件.pdf");
        CNPCVideoActivity lesson = Learner.openLesson("41201", 0).get();
        TextView down = docButton(lesson);
        assertEquals("油田防火防爆课件", ((TextView) lesson.findViewById(R.id.tvName)).getText().toString());
        assertEquals("文档类型:pdf", ((TextView) lesson.findViewById(R.id.tvType)).getText().toString());
        assertEquals("文档大小:1.2MB", ((TextView) lesson.findViewById(R.id.tvSize)).getText().toString());
        assertEquals("下载", down.getText().toString());
        down.performClick();
        FxDialog dialog = (FxDialog) ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.dialog_pb);
        AppHost.await(() -> !dialog.isShowing());
        assertEquals(100, progress.getProgress());
        assertTrue(file.exists());
        assertEquals("打开", down.getText().toString());
        down.performClick();
        assertViewerOpens(file);

        TextView again = docButton(Learner.openLesson("41201", 0).get());
        assertEquals("打开", again.getText().toString());
        again.performClick();
        assertViewerOpens(file);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FxDialog);
    }

    @Test
    public void cancelledOrBrokenDownloadsLeaveNoFile() throws Exception {
        File file = downloaded("典型案例分析讲义.pdf");
        CNPCVideoActivity lesson = Learner.openLesson("41204", 0).get();
        TextView down = docButton(lesson);
        Runnable release = Learner.holdReplies();
        down.performClick();
        FxDialog dialog = (FxDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", dialog.getLeftButton().getText().toString());
        dialog.getLeftButton().performClick();
        assertFalse(dialog.isShowing());
        release.run();
        Dispatcher calls = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        AppHost.await(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        assertFalse(file.exists());
        assertEquals("下载", down.getText().toString());

        // a server that breaks off after part of the file
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    s.getInputStream().read(new byte[4096]);
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4 part".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }).start();
            File broken = downloaded("broken.pdf");
            final Exception[] failed = new Exception[1];
            HttpAction.getInstance().httpDownFile(app, "http://127.0.0.1:" + server.getLocalPort() + "/doc.pdf", new ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    failed[0] = e;
                }

                @Override
                public void onResponse(String response) {
                }
            }, broken.getName(), broken.getParent());
            AppHost.await(() -> failed[0] != null);
            assertFalse(broken.exists());
        }
    }

    @Test
    public void aLessonWithoutDocumentOffersNone() {
        CNPCVideoActivity lesson = Learner.openLesson("41202", 0).get();
        AppHost.await(() -> lesson.findViewById(R.id.tvName) != null
                && "暂无文档".equals(((TextView) lesson.findViewById(R.id.tvName)).getText().toString()));
        assertEquals(View.GONE, lesson.findViewById(R.id.btn_down).getVisibility());
        assertNotNull(lesson.findViewById(R.id.imIco));
    }
}
