package com.valbevik.framework.text;

/**
 * 数字转换，失败返回 0，不抛异常
 */
public class ParseUtil {

    public static int parseInt(String str) {
        if (StringUtil.isEmpty(str)) return 0;
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            // "12.0" 之类的小数文本取整数部分
            return (int) parseDouble(str);
        }
    }

    public static long parseLong(String str) {
        if (StringUtil.isEmpty(str)) return 0;
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(str);
        }
    }

    public static float parseFloat(String str) {
        return (float) parseDouble(str);
    }

    public static double parseDouble(String str) {
        if (StringUtil.isEmpty(str)) return 0;
        try {
            double d = Double.parseDouble(str.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
