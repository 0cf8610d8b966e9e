/*
 * Holds a course category's id and name with its courses; getChildren returns the stored list as
 * is, which is null if never set.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

import java.util.List;

public class BeCourseClassfy extends BeFxtx {

    private String catId;
    private String catName;
    private List<BeCourse> children;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public List<BeCourse> getChildren() {
        return children;
    }
}
