/*
 * A value holding what a share needs, namely title, description, link and thumbnail URL. It is set
 * once by the constructor and read through getters only. Being Serializable, it can be carried in
 * an Intent or Bundle extra.
 */
package com.valbevik.umeng;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、链接、缩略图地址
 */
public class BeShareContent implements Serializable {

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String sharePictureUrl;

    public BeShareContent(String shareTitle, String shareContent, String shareUrl, String sharePictureUrl, String sharePicturePath) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.sharePictureUrl = sharePictureUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSharePictureUrl() {
        return sharePictureUrl;
    }
}
