/*
 * Study data for one lesson, passed to the document, exercise and message fragments as the
 * "_object" bundle entry. The exercise fragment reads the public lessonId, testName, viewFlag and
 * passFlag fields directly. The document fragment reads the private document fields through
 * getters to name, show, download and report a file.
 */
package com.normenex.petroleumstudy.ui.video.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeStudy extends BeFxtx {

    //考试名称
    public String testName;
    //课程Id
    public String lessonId;
    //课程名称
    public String lessonName;
    //字段表示 课程考试状态 1 已考 0未考
    public int viewFlag;
    //通过标志 1:已通过 0：测试未通过，-1：考试未通过
    public int passFlag;
    private String myLessonId;//课程Id,
    //文件标题
    private String docName;
    //文档缩略图
    private String docCover;
    //视频路径
    private String videoUrl;
    //文件Id
    private String docId;
    //资料路径
    private String docUrl;
    //文档类型
    private String docType;
    //文档大小
    private String docSize;

    public String getMyLessonId() {
        return myLessonId;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocCover() {
        return docCover;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocSize() {
        return docSize;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
