/*
 * Describes a paper section by its id, order, name and question count, all kept as strings with
 * getters only; FrQuestion shows the section name above each question.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BePaperComposition extends BeFxtx {

    private String id;
    private String orderNum;
    private String partName;
    private String questionNum;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPartName() {
        return partName;
    }

    public String getQuestionNum() {
        return questionNum;
    }
}
