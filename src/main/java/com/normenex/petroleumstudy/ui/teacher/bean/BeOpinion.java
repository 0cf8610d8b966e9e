package com.normenex.petroleumstudy.ui.teacher.bean;

import com.valbevik.framework.bean.BeFxtx;

/**
 * A rating of a teacher. score is float text for the rating bar; addTime is epoch-ms text;
 * hxId is the author's chat id.
 */
public class BeOpinion extends BeFxtx {
    private String id;
    private String content;
    private String addTime;
    private String score;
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

    public String getScore() {
        return score;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvator() {
        return avator;
    }

    public String getHxId() {
        return hxId;
    }
}
