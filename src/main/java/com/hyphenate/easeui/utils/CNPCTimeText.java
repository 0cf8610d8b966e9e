/*
 * Parses a numeric string as epoch milliseconds and formats it as a timestamp string.
 */
package com.hyphenate.easeui.utils;

import com.valbevik.framework.text.ParseUtil;

import java.util.Date;

public class CNPCTimeText {

    public static String getDateTime(String text) {
        long time = ParseUtil.parseLong(text);
        return TimeDateUtils.getTimestampString(new Date(time));
    }
}
