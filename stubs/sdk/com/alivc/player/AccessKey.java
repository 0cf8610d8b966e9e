/*
 * Stand-in for the Aliyun video player SDK: the access key pair an AccessKeyCallback hands to the player.
 */
package com.alivc.player;

public class AccessKey {
    /** The stand-in player plays from plain addresses, so the key pair is not kept. */
    public AccessKey(String accessKeyId, String accessKeySecret) {
    }
}
