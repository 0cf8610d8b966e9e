/*
 * Holds one course's display and interaction data, keeping every value as a String; the count
 * getters turn the comment, praise and study numbers into int through ParseUtil.parseInt, and
 * equality and hashing use the id alone.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;

public class BeCourse extends BeFxtx {
    /**
     * 课程id
     */
    private String id;
    /** 是否需要权限 */
    private String auth;

    /**
     * 评论数
     */
    private String commentNum;
    /**
     * 课程分类id
     */
    private String courseTypeIds;
    /**
     * 课程封面
     */
    private String cover;
    /**
     * 是否收藏
     */
    private String favoriteFlag;
    /**
     * 课程名
     */
    private String name;
    private String passFlag;
    /**
     * 是否点赞
     */
    private String praiseFlag;
    /**
     * 赞件数
     */
    private String praiseNum;
    /**
     * 学习数量
     */
    private String studyNum;
    /**
     * 教师id
     */
    private String teacherId;
    /**
     * 教师姓名
     */
    private String teacherName;

    public void setFavoriteFlag(String favoriteFlag){
        this.favoriteFlag = favoriteFlag;
    }

    public void setPraiseFlag(String praiseFlag){
        this.praiseFlag = praiseFlag;
    }

    public void setCommentNum(String commentNum){
        this.commentNum = commentNum;
    }

    public String getAuth() {
        return auth;
    }

    /**
     * Stores the count as its decimal text, e.g. 12 becomes "12", which getPraiseNum later hands
     * back to ParseUtil.parseInt.
     */
    public void setPraiseNum(int num) {
        this.praiseNum =  num+"";
    }

    public int getCommentNum() {
        return ParseUtil.parseInt(commentNum);
    }

    public String getCourseTypeIds() {
        return courseTypeIds;
    }

    public String getCover() {
        return cover;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassFlag() {
        return passFlag;
    }

    public String getPraiseFlag() {
        return praiseFlag;
    }

    public int getPraiseNum() {
        return ParseUtil.parseInt(praiseNum);
    }

    public int getStudyNum() {
        return ParseUtil.parseInt(studyNum);
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
    /**
     * Two courses with the same id are equal even if their names, counts or flags differ, so a set
     * holds at most one course per id; id must be non-null here because id.equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeCourse beCourse = (BeCourse) o;

        return id.equals(beCourse.id);

    }

    /**
     * Hashes the id alone to match equals, so equal courses always give the same hash.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
