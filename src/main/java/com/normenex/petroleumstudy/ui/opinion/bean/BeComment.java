package com.normenex.petroleumstudy.ui.opinion.bean;

import com.valbevik.framework.bean.BeFxtx;

/**
 * A course comment. addTime is epoch-ms text; addUserId equal to the current user shows the
 * delete icon; hxId is the author's chat id.
 */
public class BeComment extends BeFxtx {
    private String id;
    private String content;
    private String addTime;
    private String addUserId;
    private String realName;
    private String avator;
    private String hxId;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }
}
