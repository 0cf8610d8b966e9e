/*
 * Stand-in for the Umeng share SDK: a picture to share, given by its url (http(s), file or content).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
