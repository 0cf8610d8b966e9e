/*
 * Holds one index cell's label and whether its question has been answered.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeQuestionIndex extends BeFxtx {

    public String index;
    public boolean isAnswer;
}
