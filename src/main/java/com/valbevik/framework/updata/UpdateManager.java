/*
 * Base for update checks: subclasses fetch version info and call doUpdate with it, which shows an
 * UpdateDialog. The dialog's two buttons branch on isMustUpdate. For an optional update, the URL
 * goes to DownloadApkService and onUpdateCancel(0) lets startup continue. For a forced update, the
 * file downloads inside the dialog with progress and then the system installer is launched.
 * updateHandler closes the check progress dialog when it receives CHECK_FINISH, and mContext is
 * the Activity used for every dialog, service start and install.
 */
package com.valbevik.framework.updata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Request;
import com.valbevik.framework.R;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.http.request.OkHttpRequest;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.service.DownloadApkService;
import com.valbevik.framework.util.ActivityUtil;

import java.io.File;

/**
 * 版本更新：子类请求服务器版本信息，有新版本时调用doUpdate显示更新框。
 * 普通更新：“取消”继续启动（onUpdateCancel），“立即更新”交给DownloadApkService在通知栏下载安装；
 * 强制更新：左键为“退出应用”，“立即更新”在更新框内显示进度下载，完成后安装。
 */
public abstract class UpdateManager {

    /** updateHandler：检查结束（无更新、失败），关闭检查进度框 */
    private static final int CHECK_FINISH = 4;

    protected Activity mContext;
    protected OnUpdateListener onUpdate;
    protected ProgressDialog progressDialog;
    /**
     * Read when the dialog is built and again on each button press, so its value at that moment
     * picks the forced or optional flow; nothing in this class sets it from BeUpdate.
     */
    protected boolean isMustUpdate;
    private UpdateDialog updateDialog;

    protected Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only CHECK_FINISH is handled; any other message code is ignored.
            if (msg.what == CHECK_FINISH) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    public UpdateManager(Activity context, OnUpdateListener onUpdate) {
        this.mContext = context;
        this.onUpdate = onUpdate;
    }

    /**
     * 启动时自动检查（无提示）
     */
    public abstract void checkUpdateOrNotAuto();

    /**
     * 手动检查（显示progressDialog）
     */
    public abstract void checkUpdateOrNot();

    /**
     * 有新版本：显示版本、大小和更新说明
     */
    protected void doUpdate(final BeUpdate update) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // With no live activity there is no dialog, and also no onUpdate callback, so a waiting
        // caller hears nothing.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        updateDialog = new UpdateDialog(mContext) {
            @Override
            public void onLeftBtn() {
                dismiss();
                if (isMustUpdate) {
                    // 强制更新时不更新就退出应用
                    ActivityUtil.getInstance().finishAllActivity();
                    mContext.finish();
                } else if (onUpdate != null) {
                    onUpdate.onUpdateCancel(0);
                }
            }

            @Override
            public void onRightBtn() {
                if (isMustUpdate) {
                    // The dialog stays open so its progress bar can follow the download.
                    showProgress();
                    downloadInDialog(update.getUrl());
                } else {
                    dismiss();
                    Intent intent = new Intent(mContext, DownloadApkService.class);
                    intent.putExtra("_url", update.getUrl());
                    mContext.startService(intent);
                    ToastUtil.showToast(mContext, R.string.fw_update_background);
                    if (onUpdate != null) {
                        // Startup continues while the service downloads in the background.
                        onUpdate.onUpdateCancel(0);
                    }
                }
            }
        };
        // With no version name, the code number is shown as text, so 12 appears as "12". A missing
        // size or missing notes become empty strings, and the last argument is 1 for a forced
        // update.
        updateDialog.setUpdate_Info(update.getVersionName() == null ? String.valueOf(update.getCodeNumber()) : update.getVersionName(),
                update.getSize() == null ? "" : update.getSize(),
                update.getContent() == null ? "" : update.getContent(),
                isMustUpdate ? 1 : 0);
        updateDialog.show();
    }

    /**
     * 强制更新：在更新框里下载并显示进度，完成后安装
     */
    private void downloadInDialog(String url) {
        // The APK goes to the external storage root when it is mounted, otherwise to the app cache
        // directory. It is named after the package, for example com.example.app.apk, so a new
        // download replaces the same path.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : mContext.getCacheDir();
        final String fileName = mContext.getPackageName() + ".apk";
        final File apk = new File(dir, fileName);
        new OkHttpRequest.Builder().tag(mContext).url(url).destFileDir(dir.getAbsolutePath()).destFileName(fileName)
                .download(new ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // 更新框保留，只能退出应用后重试
                        ToastUtil.showToast(mContext, R.string.fw_update_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        installApk(apk);
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        if (updateDialog != null) {
                            // Progress is scaled by 100 and truncated, so 0.375 shows as 37.
                            updateDialog.setProgress((int) (progress * 100));
                        }
                    }
                });
    }

    private void installApk(File apk) {
        // If no file was written, nothing is installed and the dialog stays open.
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK plus the package-archive MIME type hand the file to the system installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
