/*
 * Holds the version entity the server returns. Its fields are only read through getters, and
 * UpdateManager.doUpdate uses them to fill the update dialog.
 */
package com.valbevik.framework.updata;

import com.valbevik.framework.bean.BeFxtx;

/**
 * 版本更新信息（接口返回的"entity"）
 */
public class BeUpdate extends BeFxtx {

    /** 版本号，大于本地versionCode时更新 */
    private int codeNumber;
    /** 1：强制更新 */
    private int forceUpdateFlag;
    /** 版本名称，如1.2.0 */
    private String versionName;
    /** 安装包大小，如12.5M */
    private String size;
    /** 更新说明 */
    private String content;
    /** 安装包下载地址 */
    private String url;

    public int getCodeNumber() {
        return codeNumber;
    }

    /**
     * Despite the "is" prefix, this returns the raw int flag, not a boolean.
     */
    public int isForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
