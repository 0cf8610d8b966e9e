/*
 * Holds one question's content, image data, type and options. FrQuestion reads the type as a
 * number, treating 1 as multiple choice and 2 as a judgement question. For type 2 it replaces the
 * options list through setQuestionOptionsList.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;

import java.util.List;

public class BeQuestion extends BeFxtx {

    private String imgPaths;
    private String picType;
    private String questionType;
    private String subjectContent;
    private List<BeQuestionOptionsList> questionOptionsList;

    public void setQuestionOptionsList(List<BeQuestionOptionsList> questionOptionsList) {
        this.questionOptionsList = questionOptionsList;
    }

    public String getImgPaths() {
        return imgPaths;
    }

    public String getPicType() {
        return picType;
    }

    public int getQuestionType() {
        return ParseUtil.parseInt(questionType);
    }

    public String getSubjectContent() {
        return subjectContent;
    }

    public List<BeQuestionOptionsList> getQuestionOptionsList() {
        return questionOptionsList;
    }
}
