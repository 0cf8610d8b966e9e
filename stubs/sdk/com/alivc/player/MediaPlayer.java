/*
 * Stand-in for the Aliyun video player SDK: the player's listener interfaces and scaling modes.
 * AliVcMediaPlayer implements it.
 */
package com.alivc.player;

public interface MediaPlayer {

    enum VideoScalingMode {VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING}

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    /** what is the player's error code (also getErrorCode()), extra the decoder's detail. */
    interface MediaPlayerErrorListener {
        void onError(int what, int extra);
    }

    /** what: 3 first frame shown, 101 buffering started, 102 buffering ended. */
    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    /** percent: how much of the stream is buffered, 0-100. */
    interface MediaPlayerBufferingUpdateListener {
        void onBufferingUpdateListener(int percent);
    }

    interface MediaPlayerStopedListener {
        void onStopped();
    }
}
