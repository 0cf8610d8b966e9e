/*
 * Maps question data to display text: an option's 0-based rank to a letter, the server's numeric
 * questionType to a QuestionType, and that type to a label from string resources.
 */
package com.normenex.petroleumstudy.ui.paper.utils;

import android.content.Context;

import com.normenex.petroleumstudy.R;

/**
 * 试题显示工具: 选项字母和题型名称
 */
public class PaperUtils {

    /**
     * 题型: questionType 1 多选, 2 判断, 其他 单选
     */
    public enum QuestionType {
        SINGLE, MULTI, JUDGE
    }

    private PaperUtils() {
    }

    /**
     * Letter of a 0-based option rank: 0 → A, 1 → B ... Ranks past Z show as their number.
     */
    public static String getIndexChoose(int optionRank) {
        // Ranks 0 to 25 become A to Z; for example, rank 2 gives 'A' + 2 = C.
        if (optionRank >= 0 && optionRank < 26) {
            return String.valueOf((char) ('A' + optionRank));
        }
        // Outside that range the 1-based number is shown instead, so rank 26 gives "27" and rank
        // -1 gives "0".
        return String.valueOf(optionRank + 1);
    }

    public static QuestionType getQuestionType(int questionType) {
        switch (questionType) {
            case 1:
                return QuestionType.MULTI;
            case 2:
                return QuestionType.JUDGE;
            // Any other code, including 0, is treated as single choice.
            default:
                return QuestionType.SINGLE;
        }
    }

    public static CharSequence getQuestionString(Context context, QuestionType type) {
        switch (type) {
            case MULTI:
                return context.getString(R.string.paper_type_multi);
            case JUDGE:
                return context.getString(R.string.paper_type_judge);
            default:
                return context.getString(R.string.paper_type_single);
        }
    }
}
