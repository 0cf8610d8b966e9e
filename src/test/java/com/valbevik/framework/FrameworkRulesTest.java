package com.valbevik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.http.HttpAction;
import com.squareup.okhttp.Request;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The framework's rules under the app's requests: replies, failures and downloads. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {
    private Context context;

    @Before
    public void setUp() {
        AppHost.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aReplyWhoseFlagIsNot200ReachesOnFailureWithItsMessage() {
        final String[] failure = new String[1];
        final HeadJson[] success = new HeadJson[1];
        HttpAction.getInstance().httLogin(context, new FxCallback(context) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                failure[0] = msg;
            }

            @Override
            public void onSuccess(HeadJson bean) {
                success[0] = bean;
            }
        }, "1", "13800000001", "wrong");
        AppHost.await(() -> failure[0] != null);
        assertNull(success[0]);
        assertEquals(failure[0], ShadowToast.getTextOfLatestToast());
        assertTrue(failure[0].length() > 0);
    }

    @Test
    public void aDownloadLandsInTheNamedFileWithItsProgress() {
        File dir = new File(context.getCacheDir(), "down");
        final List<Float> progress = new ArrayList<>();
        final String[] path = new String[1];
        HttpAction.getInstance().httpDownFile(context, AppHost.server().baseUrl() + "files/doc/40101.pdf", new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                path[0] = "error: " + e;
            }

            @Override
            public void onResponse(String response) {
                path[0] = response;
            }

            @Override
            public void inProgress(float value) {
                progress.add(value);
            }
        }, "lesson.pdf", dir.getAbsolutePath());
        AppHost.await(() -> path[0] != null);
        File file = new File(dir, "lesson.pdf");
        assertEquals(file.getAbsolutePath(), path[0]);
        assertTrue(file.length() > 0);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }
}
