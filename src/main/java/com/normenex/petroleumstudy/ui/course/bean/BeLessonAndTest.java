/*
 * Groups a course's lesson and test rows with their counts and an activation flag. FrClassList
 * picks one list by tab and passes the flag on to ApClassAndTest.
 */
package com.normenex.petroleumstudy.ui.course.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;

import java.util.List;

public class BeLessonAndTest extends BeFxtx {
    private String activatedFlag;
    private String lessonsNum;
    private String testsNum;
    private List<BeLessonDetails> lessons;
    private List<BeLessonDetails> tests;

    /**
     * True only when the stored text equals "1" under StringUtil.sameStr. The counts below come
     * from their own fields, not from the list sizes.
     */
    public boolean isActivatedFlag() {
        return StringUtil.sameStr(activatedFlag, "1");
    }

    public int getLessonsNum() {
        return ParseUtil.parseInt(lessonsNum);
    }

    public int getTestsNum() {
        return ParseUtil.parseInt(testsNum);
    }

    public List<BeLessonDetails> getLessons() {
        return lessons;
    }

    public List<BeLessonDetails> getTests() {
        return tests;
    }
}
