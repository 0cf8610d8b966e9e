/*
 * Holds a teacher record as strings, each readable through a getter.
 */
package com.normenex.petroleumstudy.ui.teacher.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeTeacher extends BeFxtx {
    private String typeName;
    private String appIntro;
    private String avator;
    private String id;
    private String name;
    private String sex;
    private String teacherName;

    /**
     * Returns the typeName field; there is no separate type field.
     */
    public String getType() {
        return typeName;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public String getAvator() {
        return avator;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }
    /**
     * Returns teacherName, while getName returns the separate name field.
     */
    public String getUserName() {
        return teacherName;
    }

}
