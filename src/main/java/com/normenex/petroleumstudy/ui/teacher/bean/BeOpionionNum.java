/*
 * Holds the count, score and source id strings of an opinion summary, each readable through a
 * getter.
 */
package com.normenex.petroleumstudy.ui.teacher.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeOpionionNum extends BeFxtx {
    private String count;
    private String score;
    private String sourceId;

    public String getCount() {
        return count;
    }

    public String getScore() {
        return score;
    }
    public String getSourceId() {
        return sourceId;
    }
}
