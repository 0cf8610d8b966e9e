/*
 * Holds course detail values as strings, and keeps counts as text until they are read through
 * ParseUtil.parseInt. Setters exist only for the comment, pass, praise and study counts and the
 * favorite, pass and praise flags, so only those can be changed after loading; every other field
 * is read-only.
 */
package com.normenex.petroleumstudy.ui.course.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;

/**
 * 课程详情
 */

public class BeCouseDetails extends BeFxtx {
    private String addTime;
    private String avator;

    private String commentNum;
    private String cover;
    private String favoriteFlag;
    private String infoUrl;
    private String levelName;
    private String name;
    private String passFlag;

    private String passNum;
    private String praiseFlag;
    private String praiseNum;
    private String studyNum;
    private String teacherId;
    private String teacherName;

    public String getAddTime() {
        return addTime;
    }

    public String getAvator() {
        return avator;
    }

    /**
     * Each count getter parses on every call, so a new text value from a setter shows up on the
     * next read. For example, setCommentNum("12") makes getCommentNum return 12.
     */
    public int getCommentNum() {
        return ParseUtil.parseInt(commentNum);
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCover() {
        return cover;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getInfoUrl() {
        // Any stored value that StringUtil.isEmpty flags comes back as "", so callers see a single
        // empty form.
        return StringUtil.isEmpty(infoUrl) ? "" : infoUrl;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getName() {
        return name;
    }

    public String getPassFlag() {
        return passFlag;
    }

    public void setPassFlag(String passFlag) {
        this.passFlag = passFlag;
    }

    public int getPassNum() {
        return ParseUtil.parseInt(passNum);
    }

    public void setPassNum(String passNum) {
        this.passNum = passNum;
    }

    public String getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(String praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public int getPraiseNum() {
        return ParseUtil.parseInt(praiseNum);
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getStudyNum() {
        return ParseUtil.parseInt(studyNum);
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
