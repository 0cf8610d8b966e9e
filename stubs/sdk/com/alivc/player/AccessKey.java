/*
 * Stand-in for the Aliyun video player SDK: the access key pair an AccessKeyCallback hands to the player.
 */
package com.alivc.player;

public class AccessKey {
    private final String accessKeyId;
    private final String accessKeySecret;

    public AccessKey(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
