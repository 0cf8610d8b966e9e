/*
 * One course member listed by FrStudent. hxId is compared with the current user's hxId and passed
 * along to open a chat.
 */
package com.normenex.petroleumstudy.ui.course.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeStudent extends BeFxtx {
    private String avator;
    private String hxId;
    private String realName;

    public String getAvator() {
        return avator;
    }

    public String getHxId() {
        return hxId;
    }

    public String getRealName() {
        return realName;
    }

}
