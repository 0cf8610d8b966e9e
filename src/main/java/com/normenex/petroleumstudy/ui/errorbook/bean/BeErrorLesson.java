package com.normenex.petroleumstudy.ui.errorbook.bean;

import com.valbevik.framework.bean.BeFxtx;

/**
 * A lesson in the error book ("lessons" of course/errBookLesson.json). id is the lessonId; rows
 * come ordered by section, and a section header is shown where sectionId changes.
 */
public class BeErrorLesson extends BeFxtx {
    private String id;
    private String name;
    private String sectionId;
    private String sectionName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
