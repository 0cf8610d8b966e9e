/*
 * Stand-in for the Aliyun video player SDK: supplies the access key given to AliVcMediaPlayer.init.
 */
package com.alivc.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
