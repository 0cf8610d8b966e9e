/*
 * Robolectric tests of the QR scanner, CaptureActivity, from camera frame to decoded result. setUp
 * registers one back camera with the shadow camera and grants the camera permission. scanner
 * builds the activity and fires its surface callbacks by hand so that the preview starts. show
 * draws a QR code into a synthetic NV21 frame and passes it to the preview callback. scan runs the
 * whole path: the home tab's scan icon, the scanner's result, and that result handed back to
 * MainActivity. The tests then check the toast the app shows for each kind of server answer, and
 * the path taken when the camera permission is denied.
 */
package com.valbevik.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // This registers one camera, id 0, facing back and mounted at 90 degrees.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The scanner with its preview showing, the camera being the host's. */
    private static CaptureActivity scanner(Intent intent) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.fx_capture_preview);
        // Robolectric's fake holder does not call surfaceCreated itself, so each registered
        // callback is called here to let the activity start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    /** The camera delivers one NV21 preview frame, the text's QR code in its middle (none for null). */
    private static void show(CaptureActivity capture, String text) throws Exception {
        // This reads the activity's private field named camera by reflection, so renaming that
        // field breaks these tests.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes three quarters of the shorter side. For a 640x480 preview, side = 480 * 3
        // / 4 = 360.
        int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 4;
        // A null text still encodes "-" so that the encoder gets valid input. The loop below then
        // draws no module, leaving a blank frame.
        BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. Filling
        // every byte with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // These offsets centre the code in the frame. With 640x480 and side 360, the code
                // starts at x 140 and y 60.
                int cx = x - (w - side) / 2, cy = y - (h - side) / 2;
                boolean dark = text != null && cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                // Dark modules get luma 16 and everything else 235, the black and white levels of
                // video-range luma.
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** From the home tab's scan icon: the code held to the camera goes back to the main screen. */
    private static void scan(MainActivity main, String text) throws Exception {
        MainActivityTest.shown(main).get(0).getView().findViewById(R.id.tool_right).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Clearing the queue means that later getNextStartedActivity checks see only activities
        // started by handling the result.
        shadowOf(main).clearNextStartedActivities();
        CaptureActivity capture = scanner(scan.intent);
        show(capture, text);
        // Decoding does not finish inside show, so the test waits until the scanner finishes
        // itself.
        AppHost.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
        // The toast is reset before the result goes back, so any toast checked afterwards comes
        // from handling this scan.
        ShadowToast.reset();
        // The scanner's result intent is delivered to the main screen by hand.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    private static void toasts(String text) {
        AppHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedCourseCodeGoesToTheServerAndTellsOfNoAccess() throws Exception {
        MainActivity main = MainActivityTest.open("13800000005").get();
        scan(main, "{\"type\":\"3\",\"code\":\"401\"}");
        toasts("您还没有学习该课程的权限");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scannerWaitsForACodeAndEachKindOfCodeIsAnswered() throws Exception {
        // frames without a code leave the scanner looking
        CaptureActivity capture = scanner(new Intent());
        show(capture, null);
        long until = System.currentTimeMillis() + 500;
        // Half a second of wall-clock time gives the blank frame a chance to be handled before the
        // test checks that the scanner is still open.
        AppHost.await(() -> System.currentTimeMillis() > until);
        assertFalse(capture.isFinishing());
        show(capture, "abc");
        AppHost.await(capture::isFinishing);

        MainActivity main = MainActivityTest.open("13800000005").get();
        scan(main, "{\"type\":\"0\",\"code\":\"40101\"}");
        toasts("您没有观看该视频的权限");
        scan(main, "{\"type\":\"2\",\"code\":\"40103\"}");
        toasts("您还没有做这次练习的权限");
        scan(main, "{\"type\":\"3\",\"code\":\"999\"}");
        toasts("无效的二维码");
        // not the app's JSON: no request
        Dialog before = ShadowDialog.getLatestDialog();
        scan(main, "https://example.com/401");
        // The same dialog object must still be the latest, so scanning the URL opened no new
        // dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // no camera permission: told so, and the scanner closes
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CaptureActivity denied = scanner(new Intent());
        // The denied result is delivered by calling the callback directly rather than through a
        // permission prompt.
        denied.onRequestPermissionsResult(9101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(denied.getString(R.string.fx_capture_no_camera), ShadowToast.getTextOfLatestToast());
    }
}
