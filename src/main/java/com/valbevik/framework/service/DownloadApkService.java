/*
 * Downloads a package file from the URL in the starting intent's "_url" extra and shows its
 * progress in a notification. onCreate registers a receiver for the cancel action, which the
 * notification broadcasts when the user dismisses it. Cancelling drops the HTTP request by its
 * tag, which is the service itself, and stops the service. Download callbacks update the shared
 * progress and canceled fields and post results to mHandler, which clears the notification and, on
 * success, opens the system installer for the saved file.
 */
package com.valbevik.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.valbevik.framework.R;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.http.request.OkHttpRequest;
import com.valbevik.framework.log.ToastUtil;
import com.squareup.okhttp.Request;

import java.io.File;

public class DownloadApkService extends Service {

    private final int SUCCESS_DOWN_LOAD = 12;
    private final int CANCEL_DOWNLOAD = 11;
    private final int DOWNLOAD_ERROR = 14;
    private final int SET_PROGRESS = 13;
    /**
     * One id throughout, so each notify updates the same notification and each cancel removes it.
     */
    private static final int NOTIFY_ID = 0;
    NotificationCompat.Builder builder;
    Notification mNotification;

    private String apkUrl = "";
    /**
     * Set in downloadApk and read by installApk once the download succeeds.
     */
    private static String saveFileName = "";
    private int progress;
    private boolean canceled;
    private NotificationManager mNotificationManager;
    private String ACTION_CANCEL_DOWNLOAD_APK = "action_cancel_download_apk";
    private Context mContext = this;
    /**
     * Last percent pushed to the notification, used to throttle updates.
     */
    private int lastProgress;


    public DownloadApkService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the system killed the service brings no intent, so no package.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A missing extra leaves apkUrl null, and start still runs.
        apkUrl = intent.getStringExtra("_url");
        start();
        // The default return value lets the system restart the service, which is why the
        // null-intent branch above is needed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate, which runs once for each service instance.
        unregisterReceiver(onclickCancelListener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CANCEL_DOWNLOAD_APK);
        registerReceiver(onclickCancelListener, filter);
    }

    public void start() {
        // Reset so that onResponse cannot treat an earlier run's 100 as completion.
        progress = 0;
        setUpNotification();
        startDownload();
    }

    private void startDownload() {
        // Reset so a fresh start after a cancel reports progress and success again.
        canceled = false;
        downloadApk();
    }

    //处理通知
    private void setUpNotification() {
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ico_default);
        builder.setWhen(when);
        builder.setOngoing(false);
        builder.setContentTitle(tickerText);
        builder.setAutoCancel(false);
        // Indeterminate at first; inProgress switches it to a 0 to 100 bar once real progress
        // arrives.
        builder.setProgress(100, 0, true);

        //侧滑取消
        Intent dianzhongIntent = new Intent();
        dianzhongIntent.setAction(ACTION_CANCEL_DOWNLOAD_APK);
        // A delete intent fires when the user clears the notification; the receiver registered in
        // onCreate turns it into a cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext, 0, dianzhongIntent, 0);
        builder.setDeleteIntent(pendingIntent);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }

    BroadcastReceiver onclickCancelListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set first so late progress callbacks stop touching the notification,
            // then the request is dropped by the service tag, then the notification is removed and
            // the service stops.
            if (intent.getAction().equals(ACTION_CANCEL_DOWNLOAD_APK)) {
                canceled = true;
                OkHttpClientManager.getInstance().cancelTag(mContext);
                mNotificationManager.cancel(NOTIFY_ID);
                mHandler.sendEmptyMessage(CANCEL_DOWNLOAD);
                stopSelf();
            }
        }
    };

    private void downloadApk() {
        String sdpath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdpath = Environment.getExternalStorageDirectory() + "/";
        } else {
            sdpath = mContext.getCacheDir() + "/";
        }
        // Must equal destFileDir plus destFileName below, since installApk opens this path, e.g.
        // the storage root followed by the package name and ".apk".
        saveFileName = sdpath + mContext.getPackageName() + ".apk";
        // Tagged with the service context so the cancel receiver can stop it through cancelTag.
        new OkHttpRequest.Builder().tag(mContext).url(apkUrl).destFileDir(sdpath).destFileName(mContext.getPackageName() + ".apk").download(new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(mContext, ErrorCode.error(e));
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }

            @Override
            public void onResponse(String response) {
                // Success is reported only if progress reached 100 and no cancel happened; any
                // other response is ignored.
                if (progress >= 100 && !canceled) {
                    mHandler.sendEmptyMessage(SUCCESS_DOWN_LOAD);
                }
            }

            @Override
            public void inProgress(float p) {
                super.inProgress(p);
                // Fraction to whole percent, truncated: p = 0.457 gives 45.
                progress = (int) (100 * p);
                // Updates only on jumps of at least 2 percent: with lastProgress 10, progress 11
                // is skipped and 12 is shown.
                if (!canceled && progress > lastProgress + 1) {
                    builder.setProgress(100, progress, false);
                    mNotificationManager.notify(NOTIFY_ID, builder.build());
                    lastProgress = progress;
                }
            }
        });
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        // If the download left no file, nothing is launched.
        if (!apkfile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a service, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI of the saved path with the package MIME type, so the system installer handles
        // it.
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        stopSelf();
    }

    /**
     * Created with the constructing thread's looper, so messages posted from the download
     * callbacks are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_PROGRESS://更新进度
                    int rate = msg.arg1;
                    if (rate < 100) {
                        builder.setProgress(100, rate, false);
                    } else {
                        // 下载完毕后，变换通知形式
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.contentView = null;
                        stopSelf();
                    }
                    mNotificationManager.notify(NOTIFY_ID, builder.build());
                    break;
                case SUCCESS_DOWN_LOAD: //下载成功
                    // Removes the progress notification before handing over to the installer.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case CANCEL_DOWNLOAD: //下载取消
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                case DOWNLOAD_ERROR: //下载失败
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
            }
        }
    };
}
