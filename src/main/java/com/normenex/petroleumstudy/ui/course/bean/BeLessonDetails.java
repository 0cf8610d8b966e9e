/*
 * One lesson or test row, held as strings. It carries the section id and name for grouping
 * headers, a studyFlag that ApClassAndTest treats as open when it is "1", the id used when opening
 * the item, name for lessons, testName for tests, and passNum for test rows.
 */
package com.normenex.petroleumstudy.ui.course.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeLessonDetails extends BeFxtx {
    private String requirement;
    private String sectionId;
    private String sectionName;
    private String studyFlag;
    private String name;
    private String id;
    private String passNum;
    private String testId;
    private String testName;

    public String getStudyFlag() {
        return studyFlag;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestId() {
        return testId;
    }

    public String getPassNum() {
        return passNum;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
