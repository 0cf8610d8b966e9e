package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;

/**
 * The user's answer to one question ("myExamDetails"): the chosen optionRanks, ascending and
 * comma separated, e.g. "1,3". Empty when not answered yet.
 */
public class BeExamDetails extends BeFxtx {
    private String answer;

    public BeExamDetails() {
    }

    public BeExamDetails(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
