/*
 * Plays the video at url through an AliVcMediaPlayer drawn on a SurfaceView built at runtime, with
 * an overlay controller that has play/pause, a seek bar, time labels and an orientation toggle.
 * onCreate registers a connectivity receiver and calls initSurface. When the surface is created,
 * startToPlay builds the player and prepares url, and onPrepared pauses it and sets up the seek
 * bar. A Handler runs a one-second PROGRESS loop that refreshes the bar, and it shows or hides the
 * controller with a five-second hide delay. The flags isStopPlayer, isPausePlayer and
 * isPausedByUser are shared by the buttons, lifecycle methods and player listeners to decide
 * whether playback resumes. Playback completion and a switch from Wi-Fi to mobile data both
 * destroy the player and rebuild the surface, so a new player is prepared from the start.
 */
package com.normenex.petroleumstudy.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.normenex.petroleumstudy.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * url is only read in startToPlay, when a player is built; if it is still empty at that moment,
 * the player is created but nothing is prepared or played.
 */
public class AliPlayerActivity extends FxActivity {

    protected FrameLayout framVideo;
    protected ImageView imPlay, imConfig;
    protected TextView startTimer, endTimer, videoInfo, tvName;
    protected SeekBar seekBar;
    protected View viewContoller, videoFF;
    protected RelativeLayout infoFF;
    protected ProgressBar progressBar;
    /**
     * Message codes for handler. SHOW and HIDE set the controller's visibility, and PROGRESS runs
     * one step of the seek-bar refresh loop.
     */
    private static final int SHOW = 1;
    private static final int HIDE = 2;
    private static final int PROGRESS = 3;
    protected String url;
    /**
     * Both are replaced on every stringForTime call, so their values are not carried from one call
     * to the next.
     */
    private Formatter formatter;
    private StringBuilder mFormatBuilder;
    protected AliVcMediaPlayer aliVcMediaPlayer;
    private SurfaceHolder surfaceHolder;
    protected SurfaceView surfaceView;
    private boolean mUseHardDecoder = true;
    /**
     * Tracks the orientation this activity last requested in onConfig, not the device's actual
     * orientation. full and the layout listener in setInput read it.
     */
    private boolean isLandscape;
    /**
     * Created on first acquireWakeLock and then reused, so onStop can release the same instance
     * that onStart acquired.
     */
    private PowerManager.WakeLock mWakeLock =null;
    /**
     * Set once Wi-Fi is seen connected. The receiver acts only when this is true and the device is
     * then on mobile data without Wi-Fi.
     */
    private boolean isLastWifiConnected;
    private boolean isStopPlayer = false;
    /**
     * Starts true, so onPause and onResume leave the player alone until the user first presses
     * play. play() clears it.
     */
    private boolean isPausePlayer = true;
    private boolean isPausedByUser = false;

    /**
     * Created as a field during construction, so messages are handled on the activity's main
     * thread, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW:
                    viewContoller.setVisibility(View.VISIBLE);
                    break;
                case HIDE:
                    viewContoller.setVisibility(View.GONE);
                    break;
                // initProgress posts the next PROGRESS one second later, so one message keeps the
                // loop running until pause() removes it or the player becomes null.
                case PROGRESS:
                    initProgress();
                    break;
            }
        }
    };

    /**
     * Example: Wi-Fi is connected, so the flag becomes true. Later mobile is connected and Wi-Fi
     * is not, so the flag drops to false, the player is torn down and a new SurfaceView is added.
     * Its surfaceCreated then builds a fresh player for url.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!isLastWifiConnected && wifiNetInfo.isConnected()) {
                isLastWifiConnected = true;
            }
            // releasePlayer runs before initSurface because it removes the callback from the old
            // holder, which initSurface is about to replace.
            if (isLastWifiConnected && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                isLastWifiConnected = false;
                if (aliVcMediaPlayer != null) {
                    releasePlayer();
                }
                initSurface();
            }
        }
    };

    /**
     * Progress is in milliseconds because onPrepared sets the bar's max to the duration. This
     * method also fires for the setProgress calls in initProgress, not only for drags.
     */
    private SeekBar.OnSeekBarChangeListener onSeek = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (aliVcMediaPlayer != null) {
                startTimer.setText(stringForTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (aliVcMediaPlayer != null) {
                int ms = seekBar.getProgress();
                // A playing stream is paused around the seek and then resumed. A paused one is
                // only moved, so it stays paused.
                if (aliVcMediaPlayer.isPlaying()) {
                    aliVcMediaPlayer.pause();
                    aliVcMediaPlayer.seekTo(ms);
                    aliVcMediaPlayer.play();
                } else {
                    aliVcMediaPlayer.seekTo(ms);
                }
                startTimer.setText(stringForTime(ms));
            }
        }
    };

    /**
     * Attached to the controller strip. Any touch shows the controller and restarts the
     * five-second hide countdown. Returning true consumes the event, so it does not pass to views
     * underneath.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handler.removeMessages(HIDE);
            handler.sendEmptyMessage(SHOW);
            handler.sendEmptyMessageDelayed(HIDE, 5000);
            return true;
        }
    };

    /**
     * surfaceCreated either gives a surviving player the new surface, for example when the
     * activity becomes visible again, or starts playback when no player exists yet.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            if (aliVcMediaPlayer != null) {
                aliVcMediaPlayer
                        .setVideoSurface(surfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {

            if (aliVcMediaPlayer != null) {
                aliVcMediaPlayer.setSurfaceChanged();
            }
        }

        // Only the surface is released here. The player keeps its state, so playback can continue
        // once a surface is created again.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (aliVcMediaPlayer != null) {
                aliVcMediaPlayer.releaseVideoSurface();
            }
        }
    };

    /**
     * Requires a non-null player and surfaceHolder. The callback is removed first so that the old
     * holder cannot call startToPlay again. Nulling the field lets the next surfaceCreated build a
     * new player.
     */
    private void releasePlayer() {
        surfaceHolder.removeCallback(mSurfaceHolderCB);
        aliVcMediaPlayer.releaseVideoSurface();
        aliVcMediaPlayer.stop();
        aliVcMediaPlayer.destroy();
        aliVcMediaPlayer = null;
    }

    /**
     * Binds the widgets and listeners, then calls full(false) to apply the portrait layout, with
     * the video area 200 dp high.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_ali_player);
        viewContoller = getView(R.id.view_controller);
        videoFF = getView(R.id.videoFF);
        infoFF = getView(R.id.infoFF);
        tvName = getView(R.id.tv_name);
        startTimer = getView(R.id.startTimer);
        endTimer = getView(R.id.endTimer);
        imPlay = getView(R.id.imPlay);
        imConfig = getView(R.id.imConfig);
        seekBar = getView(R.id.seekBar);
        framVideo = getView(R.id.fram_player);
        videoInfo = getView(R.id.videoInfo);
        progressBar = getView(R.id.progressBar);
        seekBar.setOnSeekBarChangeListener(onSeek);
        imPlay.setOnClickListener(onClick);
        imConfig.setOnClickListener(onClick);
        tvName.setOnClickListener(onClick);
        getView(R.id.ll_controller).setOnTouchListener(onTouch);
        full(false);
    }

    /**
     * In portrait, gives the content root a bottom margin equal to the screen height that lies
     * below the visible frame. For example, a root height of 1920 and a visible bottom of 1200
     * give a 720-pixel margin. In landscape it hides the soft input and resets the margin to zero.
     */
    private void setInput() {
        final View rootView = ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);
        final View decorView = this.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!isLandscape) {
                            Rect rect = new Rect();
                            decorView.getWindowVisibleDisplayFrame(rect);
                            int screenHeight = decorView.getRootView()
                                    .getHeight();
                            int heightDifferent = screenHeight - rect.bottom;
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView
                                    .getLayoutParams();
                            lp.setMargins(0, 0, 0, heightDifferent);
                            rootView.requestLayout();
                        } else {
                            BaseUtil.hideSoftInput(context);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView
                                    .getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            rootView.requestLayout();
                        }
                    }
                });
    }

    /**
     * The wake lock is created on first use. Each call acquires it once, and onStop releases it
     * once.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    /**
     * Replaces whatever framVideo holds with a new full-size SurfaceView. Its surface is created
     * asynchronously, and playback starts only in mSurfaceHolderCB.surfaceCreated.
     */
    public void initSurface() {
        framVideo.removeAllViews();
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
        framVideo.addView(surfaceView);
        surfaceView.setZOrderOnTop(false);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (viewContoller.getVisibility() == View.VISIBLE) {
                    hideContrller();
                } else {
                    showController();
                }
                // Returning false leaves the event to the SurfaceView. It is not made clickable
                // here, so later events of the same gesture skip this listener and each tap
                // toggles the controller once.
                return false;
            }
        });
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(mSurfaceHolderCB);
    }

    /**
     * imPlay does nothing until a player exists. tv_name acts as the back button, so it also
     * undoes landscape first.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imPlay:
                    if (aliVcMediaPlayer != null) {
                        if (aliVcMediaPlayer.isPlaying()) {
                            pause();
                        } else {
                            play();
                        }
                    }
                    break;
                case R.id.imConfig:
                    onConfig();
                    break;
                case R.id.tv_name:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Hides the controller at once. A delayed HIDE that is still pending only hides it again.
     */
    private void hideContrller() {
        handler.sendEmptyMessage(HIDE);
    }

    /**
     * The pending HIDE is removed first, so the countdown restarts. For example, taps at 0 s and 3
     * s hide the controller at 8 s, not at 5 s.
     */
    private void showController() {
        handler.removeMessages(HIDE);
        handler.sendEmptyMessage(SHOW);
        handler.sendEmptyMessageDelayed(HIDE, 5000);
    }

    @Override
    public void setStatusBar() {
        StatusBarCompat.compatPlay(this, ContextCompat.getColor(context, R.color.black));
    }

    /**
     * The receiver is registered before the surface exists, and it is unregistered in onDestroy.
     * The views used below must already be bound before initSurface and setText run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        initSurface();
        tvName.setText(getIntent().getStringExtra("_title"));
        // The controller starts visible and hides after five seconds unless it is touched.
        handler.sendEmptyMessageDelayed(HIDE, 5000);
    }

    /**
     * Requires a non-null player. Clearing all three flags lets onPause and onResume pause and
     * resume this playback automatically.
     */
    private void play() {
        aliVcMediaPlayer.play();
        imPlay.setImageResource(R.drawable.ico_v_pause);
        handler.sendEmptyMessage(PROGRESS);
        isStopPlayer = false;
        isPausePlayer = false;
        isPausedByUser = false;
    }

    /**
     * isPausedByUser keeps onResume from restarting a video the user paused. Removing PROGRESS
     * stops the refresh loop.
     */
    private void pause() {
        isPausePlayer =true;
        isPausedByUser = true;
        if (aliVcMediaPlayer != null) {
            aliVcMediaPlayer.pause();
        }
        imPlay.setImageResource(R.drawable.ico_v_play);
        handler.removeMessages(PROGRESS);
    }

    /**
     * Only requests the orientation. If the activity handles the configuration change itself,
     * onConfigurationChanged then applies the matching layout through full.
     */
    private void onConfig() {
        isLandscape = !isLandscape;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Does nothing if a player already exists. Every listener is attached before prepareAndPlay,
     * so the first callbacks reach onPrepared and onInfo.
     */
    private void startToPlay() {
        if (aliVcMediaPlayer == null) {
            aliVcMediaPlayer = new AliVcMediaPlayer(context, surfaceView);
            aliVcMediaPlayer.setPreparedListener(new VideoPreparedListener());
            aliVcMediaPlayer.setErrorListener(new VideoErrorListener());
            aliVcMediaPlayer.setInfoListener(new VideoInfolistener());
            aliVcMediaPlayer
                    .setSeekCompleteListener(new VideoSeekCompletelistener());
            aliVcMediaPlayer.setCompletedListener(new VideoCompletelistener());
            aliVcMediaPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
            aliVcMediaPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
            aliVcMediaPlayer.setStopedListener(new VideoStoppedListener());
            aliVcMediaPlayer.setDefaultDecoder(1);
            if (!StringUtil.isEmpty(url)) {
                aliVcMediaPlayer.prepareAndPlay(url);
            }
        }

    }

    /**
     * Uses the stored isLandscape, so the layout follows what onConfig requested rather than
     * reading newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        full(isLandscape);
    }

    /**
     * Landscape sets the fullscreen flags and lets the video container fill the parent. Portrait
     * clears the flags and fixes the container at 200 dp high. Both branches show the controller
     * and restart its hide timer.
     */
    private void full(boolean enable) {
        showController();
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            videoFF.setLayoutParams(params);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    BaseUtil.dip2px(context, 200));
            videoFF.setLayoutParams(params);
        }
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
     * 65,000 ms has no hours and is shown as "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder = new StringBuilder();
        formatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The position and buffer are updated only while the player is playing. The next step is
     * scheduled whenever a player exists, so the loop survives buffering stalls.
     */
    private void initProgress() {
        if (aliVcMediaPlayer != null) {
            if (aliVcMediaPlayer != null && aliVcMediaPlayer.isPlaying()) {
                seekBar.setProgress(aliVcMediaPlayer.getCurrentPosition());
                startTimer.setText(stringForTime(aliVcMediaPlayer
                        .getCurrentPosition()));
                seekBar.setSecondaryProgress(aliVcMediaPlayer.getBufferPosition());
            }
            handler.sendEmptyMessageDelayed(PROGRESS, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is kept on only while the player is in sight.
        acquireWakeLock();
    }

    /**
     * Resumes only a player that exists, is not stopped, and was not paused by the app or the
     * user, which is the state onPause leaves when it paused a playing video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (aliVcMediaPlayer != null && !isStopPlayer && !isPausePlayer && !isPausedByUser) {
            isPausePlayer = false;
            aliVcMediaPlayer.play();
        }
    }

    /**
     * isPausePlayer is left unchanged here, so a video paused only by leaving the screen is
     * resumed by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isStopPlayer) {
            if (!isPausePlayer) {
                if (aliVcMediaPlayer != null) {
                    aliVcMediaPlayer.pause();
                }
            }
        }
    }

    /**
     * The player is paused even if onPause skipped it. The release matches the acquire in onStart,
     * which created the lock, so it is not null here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (aliVcMediaPlayer != null) {
            aliVcMediaPlayer.pause();
        }
        mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aliVcMediaPlayer != null) {
            aliVcMediaPlayer.stop();
            aliVcMediaPlayer.reset();
            aliVcMediaPlayer.destroy();
            aliVcMediaPlayer = null;
        }
        // The receiver is registered in onCreate and unregistered exactly once here.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * With bshow true, the text is shown in red. With bshow false, the view is hidden and its text
     * is set only if it is not already GONE.
     */
    private void report_error(String err, boolean bshow) {
        if (videoInfo.getVisibility() != View.GONE || bshow) {
            videoInfo.setVisibility(bshow == true ? View.VISIBLE : View.GONE);
            videoInfo.setText(err);
            videoInfo.setTextColor(Color.RED);
        }
    }

    /**
     * In landscape, back only switches to portrait. A second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape) {
            onConfig();
        } else {
            // Set before super so that the later onPause does not touch the player. The player is
            // destroyed and nulled, so onDestroy skips its stop and reset.
            isStopPlayer = true;
            super.onBackPressed();
            if (aliVcMediaPlayer != null) {
                try {
                    aliVcMediaPlayer.stop();
                    aliVcMediaPlayer.destroy();
                    aliVcMediaPlayer = null;
                } catch (Exception e) {
                    // A failing stop or destroy is logged and not rethrown, so leaving the
                    // activity goes ahead. If the failure comes before the field is nulled,
                    // onDestroy tries again.
                    Log.e("alivcplayer", "视频关闭错误");
                }
            }
        }
    }

    /**
     * 播放完成监听器
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        /**
         * The order matters. releasePlayer nulls the player, so pause() only sets the flags, shows
         * the play icon and stops the loop. The new surface later builds a fresh player for url,
         * which onPrepared leaves paused at the start.
         */
        @Override
        public void onCompleted() {
            releasePlayer();
            initSurface();
            pause();
            completPlay();
        }
    }

    /**
     * Called after every completion, once the player has been rebuilt and the state set to paused.
     * It does nothing here, but subclasses can override it.
     */
    protected void completPlay() {
    }

    /**
     * 停止播放视频监听器
     */
    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {

        @Override
        public void onStopped() {
            Log.d("121212121", "onVideoStopped.");
        }
    }

    /**
     * 缓存变化监听回调
     */
    private class VideoBufferUpdatelistener implements
            MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int percent) {
            Log.e("12121212121", "percent" + percent);
            // The product is computed in long because max times percent passes the int range once
            // the duration exceeds 21,474,836 ms. For example, a max of 600,000 and 25 percent
            // give 150,000.
            if (seekBar != null) {
                // percent of the stream, on a bar that counts milliseconds
                seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
            }
        }
    }

    /**
     * Only logs the new size. Scaling is fixed in onPrepared.
     */
    private class VideoSizeChangelistener implements
            MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int width, int height) {
            Log.d("2121121", "onVideoSizeChange width = " + width
                    + " height = " + height);
        }
    }

    /**
     * 视频快进完成回调
     */
    private class VideoSeekCompletelistener implements
            MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {

        }
    }

    /**
     * 播放信息监听回调
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        /**
         * Only codes 101, 102, 104 and 3 are handled, and others are ignored. At 102 the player is
         * paused again if the app considers it paused, so it does not start by itself while the
         * play icon is shown.
         */
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 101:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    progressBar.setVisibility(View.GONE);
                    if (isPausePlayer) {
                        aliVcMediaPlayer.pause();
                    }
                    break;
                case 104:
                    report_error("网络连接错误", true);
                    break;
                case 3:
                    // Logs the difference between two player properties, each read as a double
                    // with -1 as the default and truncated to long.
                    if (aliVcMediaPlayer != null) {
                        //首屏加载时延
                        long firstRenderTime = (long) aliVcMediaPlayer.getPropertyDouble(18004, -1) - (long) aliVcMediaPlayer.getPropertyDouble(18003, -1);
                        Log.d("aliVcMediaPlayer", "on Info first render start : " + firstRenderTime);
                    }
                    break;
            }
        }
    }

    /**
     * 错误信息监听回调
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        /**
         * The what and extra arguments are not used, and the code comes from getErrorCode instead.
         * Codes not listed only hide the progress bar.
         */
        @Override
        public void onError(int what, int extra) {
            if (aliVcMediaPlayer != null) {
                progressBar.setVisibility(View.GONE);
                switch (aliVcMediaPlayer.getErrorCode()) {
                    case 400:
                        report_error("illegal call", true);
                        break;
                    case 401:
                        report_error("视频资源或者网络不可用", true);
                        break;
                    case 402:
                        report_error("no priority", true);
                        break;
                    case 501:
                        report_error("直播未知错误", true);
                        break;
                    case 502:
                        report_error("no input file", true);
                        break;
                    case 503:
                        report_error("no surface", true);
                        break;
                    case 504:
                        report_error("视频资源或者网络不可用", true);
                        break;
                    case 505:
                        report_error("解码失败", true);
                        break;
                    case 509:
                        report_error("auth failed", true);
                        break;
                    case 510:
                        report_error("资源访问失败,请重试", true);
                        break;
                    case 511:
                        report_error("缓冲超时,请确认网络连接正常后重试", true);
                        break;
                }
            }
        }
    }

    /**
     * 视频准备完成监听器
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        /**
         * The player is paused right after preparing, so playback waits for the play button. The
         * seek bar's max becomes the duration in milliseconds, each key step moves 10,000 ms, and
         * the PROGRESS loop starts but updates nothing until the player plays.
         */
        @Override
        public void onPrepared() {

            if (aliVcMediaPlayer != null) {
                aliVcMediaPlayer.pause();
                aliVcMediaPlayer
                        .setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                int total = aliVcMediaPlayer.getDuration();
                endTimer.setText(stringForTime(total));
                startTimer.setText("00:00");
                seekBar.setMax(total);
                handler.sendEmptyMessageDelayed(PROGRESS, 1000);
                seekBar.setKeyProgressIncrement(10000);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
            }
        }
    }


}
