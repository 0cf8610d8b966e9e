/*
 * One answer option, identified by its rank. Equality and hash use the raw rank string, so a bare
 * instance made from a rank matches the full option in lists; ordering uses the parsed number.
 */
package com.normenex.petroleumstudy.ui.paper.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;

public class BeQuestionOptionsList extends BeFxtx implements Comparable<BeQuestionOptionsList> {

    private String imgPaths;
    private String optionDesc;
    private String optionRank;

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public String getImgPaths() {
        return imgPaths;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public int getOptionRank() {
        return ParseUtil.parseInt(optionRank);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeQuestionOptionsList that = (BeQuestionOptionsList) o;

        return optionRank.equals(that.optionRank);

    }

    @Override
    public int hashCode() {
        return optionRank.hashCode();
    }

    /**
     * Makes an option that carries only its rank; FrQuestion uses this to rebuild saved choices
     * and the two judgement options.
     */
    public BeQuestionOptionsList(String optionRank) {
        this.optionRank = optionRank;
    }

    /**
     * Orders by numeric rank: ranks "9" and "10" sort as 9 then 10, whereas comparing the strings
     * would put "10" first.
     */
    @Override
    public int compareTo(BeQuestionOptionsList o) {
        return getOptionRank() > o.getOptionRank() ? 1 : getOptionRank() < o.getOptionRank() ? -1 : 0;
    }
}
