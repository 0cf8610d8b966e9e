/*
 * Scans a QR code with the Camera API. The back camera opens on a SurfaceView once both the
 * surface exists and camera permission is granted, whichever comes last. Frames are pulled one at
 * a time through a one-shot preview callback, and zxing decodes each frame on a background
 * HandlerThread. The outcome is posted to the main thread, which either requests the next frame or
 * ends the activity with the text. onResume and onPause create and quit the decode thread and
 * release the camera, and the finished flag blocks further opens and frames after a result.
 */
package com.valbevik.framework.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valbevik.framework.R;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：相机预览帧（NV21）用 zxing 识别，识别到后返回 RESULT_OK，
 * Intent 的 "result" 为二维码文字。
 */
public class CaptureActivity extends FxActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code that links onRequestPermissionsResult to the permission request made in
     * onResume.
     */
    private static final int REQUEST_CAMERA = 9101;

    private SurfaceView surfaceView;
    /**
     * Tracks whether the preview surface currently exists, because opening the camera waits for
     * it.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * The size read back from the camera after setParameters; decoding takes the frame width and
     * height from it.
     */
    private Camera.Size previewSize;

    /**
     * A single reader shared by all decode tasks. Access is synchronized and the reader is reset
     * after every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by handleResult; once it is true, no camera opens and no further frames are requested.
     */
    private boolean finished;

    @Override
    protected void initView() {
        setContentView(R.layout.fx_capture);
        surfaceView = getView(R.id.fx_capture_preview);
        surfaceView.getHolder().addCallback(this);
        // The hints limit decoding to QR codes, read the text as UTF-8, and trade speed for
        // accuracy.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_capture_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread is created on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("fx-capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Without permission, the camera opens from onRequestPermissionsResult. With permission it
        // opens here only if the surface already exists; otherwise surfaceCreated opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the thread quits. Quitting drops queued decode tasks, and
        // clearing decodeHandler makes later frames skip decoding.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array counts as a denial and closes the screen with a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera(surfaceView.getHolder());
            }
        } else {
            ToastUtil.showToast(this, R.string.fx_capture_no_camera);
            finishActivity();
        }
    }

    // ---------------- SurfaceHolder.Callback ----------------

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Opens the camera only if permission is already held. The camera null check prevents a
        // second open.
        if (camera == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera cannot preview without its surface, so it is released here as well as in
        // onPause.
        hasSurface = false;
        closeCamera();
    }

    // ---------------- 相机 ----------------

    private void openCamera(SurfaceHolder holder) {
        // Does nothing when a camera is already open or a result has been delivered.
        if (camera != null || finished) {
            return;
        }
        try {
            int cameraId = backCameraId();
            // Falls back to Camera.open() when no camera index was found. A null result is thrown
            // into the catch block like any other failure.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is preferred, then auto focus; otherwise the camera's
            // default mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Read back from the camera rather than taken from size, so decoding uses the size the
            // camera reports, including when no size was chosen.
            previewSize = camera.getParameters().getPreviewSize();
            // An id of -1 is clamped to 0 for the orientation lookup.
            camera.setDisplayOrientation(displayOrientation(Math.max(cameraId, 0)));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Any failure releases a half-opened camera and shows a toast, and the screen stays
            // open.
            closeCamera();
            ToastUtil.showToast(this, R.string.fx_capture_no_camera);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // The callback is cleared first so no frame arrives during teardown. Errors from
                // stopping are ignored so that release still runs.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first back-facing camera wins. Otherwise camera 0 is used, or -1 when the device
        // reports no cameras.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    /**
     * 预览方向与屏幕方向一致
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front cameras are mirrored, so their angle is added and then negated, while back cameras
        // subtract. Example: a back sensor at 90 with the screen at rotation 0 gives 90, and a
        // front sensor at 270 with rotation 0 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 最接近 1280x720 的预览尺寸
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The target is 921600 pixels, computed as a long. For example, 1920x1080 differs from
            // it by 1152000 and 1280x960 by 307200, so 1280x960 wins. On a tie the earlier size is
            // kept.
            long diff = Math.abs((long) size.width * size.height - 1280L * 720L);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private void requestFrame() {
        if (camera != null && !finished) {
            // A one-shot callback delivers a single frame, and the next frame is requested only
            // after the previous one is decoded, so at most one decode is in flight.
            camera.setOneShotPreviewCallback(this);
        }
    }

    // ---------------- 识别 ----------------

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Fields are copied into locals because onPause can clear them while tasks are queued.
        final Camera.Size size = previewSize;
        final Handler handler = decodeHandler;
        // If the data, size or decode thread is missing, this just asks for another frame.
        if (data == null || size == null || handler == null) {
            requestFrame();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the decode thread, and the outcome is posted back to the main
                // thread, where the camera and finish are handled.
                final String text = decodeFrame(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 识别一帧 NV21 预览数据（Y 平面在前，width x height），没有二维码返回 null
     */
    public String decodeFrame(byte[] data, int width, int height) {
        // Only the Y plane is read, so data needs at least width*height bytes; for example,
        // 1280x720 needs 921600.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            // The crop area is the whole frame, without horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result;
            // The lock keeps decoding and reset from interleaving if decodeFrame, which is public,
            // is also called from another thread.
            synchronized (reader) {
                try {
                    // If the image fails to decode, the inverted luminance is tried for
                    // light-on-dark codes. reset runs either way so that state does not carry into
                    // the next frame.
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // 反色的二维码
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
                } finally {
                    reader.reset();
                }
            }
            return result == null ? null : result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 返回识别结果并关闭
     */
    void handleResult(String text) {
        // Ignores a second result that arrives after the first. The camera closes before finishing
        // so that no further frames come.
        if (finished) {
            return;
        }
        finished = true;
        closeCamera();
        // The caller reads the decoded text from the extra named "result".
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
