/*
 * Stand-in for the Aliyun video player SDK: a player over Android's own android.media.MediaPlayer,
 * drawing on the Surface of the SurfaceView (or the Surface) it is given. prepareAndPlay prepares a url
 * and starts it unless pause() was called first; prepared, completed, stopped, seek, video size,
 * buffering and info (3 first frame, 101/102 buffering start/end) events and errors (codes 400-511,
 * also kept for getErrorCode) go to the listeners on the thread that made the player.
 */
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {
    private static final int ERROR_ILLEGAL_CALL = 400;
    private static final int ERROR_NO_SOURCE = 401;
    private static final int ERROR_UNKNOWN = 504;
    private static final int ERROR_DECODE = 505;
    private static final int ERROR_READ = 510;
    private static final int ERROR_TIMEOUT = 511;

    private final Context context;
    private final Handler handler;
    private android.media.MediaPlayer player = new android.media.MediaPlayer();
    private boolean prepared;
    private boolean playWhenPrepared;
    private int bufferPercent;
    private int errorCode;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerStopedListener stopedListener;

    /** The stand-in plays only unprotected urls, so it needs no business id or access key. */
    public static void init(Context context, String businessId, AccessKeyCallback callback) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangeListener != null) {
                    videoSizeChangeListener.onVideoSizeChange(width, height);
                }
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdateListener(percent);
                }
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                int code;
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    code = 101;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    code = 102;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    code = 3;
                } else {
                    return false;
                }
                if (infoListener != null) {
                    infoListener.onInfo(code, extra);
                }
                return true;
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                prepared = false;
                int code;
                if (extra == android.media.MediaPlayer.MEDIA_ERROR_IO) {
                    code = ERROR_READ;
                } else if (extra == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    code = ERROR_TIMEOUT;
                } else if (extra == android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                        || extra == android.media.MediaPlayer.MEDIA_ERROR_MALFORMED) {
                    code = ERROR_DECODE;
                } else {
                    code = ERROR_UNKNOWN;
                }
                reportError(code, extra);
                return true;
            }
        });
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setStopedListener(MediaPlayerStopedListener listener) {
        stopedListener = listener;
    }

    /** 0 hardware, 1 software; Android's player chooses its decoder itself. */
    public void setDefaultDecoder(int decoder) {
    }

    /** Prepares url in the background and plays it once prepared (unless paused before). */
    public void prepareAndPlay(String url) {
        if (player == null) {
            reportError(ERROR_ILLEGAL_CALL, 0);
            return;
        }
        prepared = false;
        playWhenPrepared = true;
        bufferPercent = 0;
        errorCode = 0;
        try {
            player.reset();
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            reportError(ERROR_NO_SOURCE, 0);
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (player == null) {
            return;
        }
        if (prepared) {
            prepared = false;
            player.stop();
        } else {
            // cancels a preparation still running
            player.reset();
        }
        if (stopedListener != null) {
            stopedListener.onStopped();
        }
    }

    public void reset() {
        prepared = false;
        playWhenPrepared = false;
        bufferPercent = 0;
        if (player != null) {
            player.reset();
        }
    }

    /** Releases the player; it cannot be used afterwards. */
    public void destroy() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    /** Milliseconds, 0 before prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Milliseconds, 0 before prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Milliseconds buffered from the start. */
    public int getBufferPosition() {
        return getDuration() * bufferPercent / 100;
    }

    public void setVideoSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Android's player follows a changed surface by itself. */
    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        if (player != null) {
            player.setSurface(null);
        }
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        if (!prepared) {
            return;
        }
        try {
            player.setVideoScalingMode(mode == VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (RuntimeException e) {
            // not supported on this output
        }
    }

    /** No playback statistics are kept: always defaultValue. */
    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }

    /** The code of the last error (0 when none). */
    public int getErrorCode() {
        return errorCode;
    }

    private void reportError(final int code, final int extra) {
        errorCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(code, extra);
                }
            }
        });
    }
}
