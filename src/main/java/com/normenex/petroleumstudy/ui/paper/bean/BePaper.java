/*
 * Holds one question entry of a paper: its section, its question, its number and score, and the
 * user's saved answer details. FrQuestion reads it to fill the question page, and attaches empty
 * details through setMyExamDetails when none came with the entry.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;

public class BePaper extends BeFxtx {

    private BePaperComposition composition;
    private String compositionId;
    private String id;
    private BeExamDetails myExamDetails;
    private String paperId;
    private BeQuestion question;
    private String questionId;
    private String questionNo;

    private String score;

    public BePaperComposition getComposition() {
        return composition;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getId() {
        return id;
    }

    public BeExamDetails getMyExamDetails() {
        return myExamDetails;
    }

    public String getPaperId() {
        return paperId;
    }

    public BeQuestion getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * The number is stored as a string and parsed on each call; FrQuestion shows this value plus
     * one, so 0 is displayed as 1.
     */
    public int getQuestionNo() {
        return ParseUtil.parseInt(questionNo);
    }

    public String getScore() {
        return score;
    }

    public void setMyExamDetails(BeExamDetails myExamDetails) {
        this.myExamDetails = myExamDetails;
    }
}
