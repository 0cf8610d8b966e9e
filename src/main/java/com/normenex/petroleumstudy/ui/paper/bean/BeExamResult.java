/*
 * Holds an exam outcome as three strings: whether it was passed, a pass flag and the total score,
 * with getters and no setters.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeExamResult extends BeFxtx {

    private String hasPassed;
    private String passFlag;
    private String totalScore;

    public String getHasPassed() {
        return hasPassed;
    }

    public String getPassFlag() {
        return passFlag;
    }

    public String getTotalScore() {
        return totalScore;
    }
}
