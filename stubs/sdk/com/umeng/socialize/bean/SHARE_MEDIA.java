/*
 * Stand-in for the Umeng share SDK: the share platforms, with the names the share board shows.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The board entry of this platform. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(showWord, this);
    }
}
