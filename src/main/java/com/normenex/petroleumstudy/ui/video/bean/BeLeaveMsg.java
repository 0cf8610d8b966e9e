/*
 * One leave-message entry for a lesson, read mostly through getters. The message fragment fills a
 * list of these from the "items" array of a JSON reply and puts locally sent ones at the top. Only
 * id, userType and receiverState are public fields.
 */
package com.normenex.petroleumstudy.ui.video.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeLeaveMsg extends BeFxtx {

    public String id;
    private String hxId;//环信id
    private String addTime;//添加时间
    private String lessonId;//课程Id,
    private String content;//消息内容
    private String addUserId;//添加用户Id
    private String userAvator;//用户头像地址
    private String userName;//用户名,
    //用户类型0:.游客，   1    普通会员   4.专家
    public int userType;
    //接收人状态0:正常，1：已删除
    public String receiverState;

    public String getHxId() {
        return hxId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getUserAvator() {
        return userAvator;
    }

    public String getUserName() {
        return userName;
    }
}
