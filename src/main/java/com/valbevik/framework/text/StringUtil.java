package com.valbevik.framework.text;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 比较两个字符串是否相同，两个都为 null 也算相同
     */
    public static boolean sameStr(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * 性别："1" 男 返回 1，"0"/"2" 女 返回 2，其他未知 返回 0
     */
    public static int isSex(String sex) {
        if (sex == null) {
            return 0;
        }
        String s = sex.trim();
        if ("1".equals(s) || "男".equals(s)) {
            return 1;
        } else if ("0".equals(s) || "2".equals(s) || "女".equals(s)) {
            return 2;
        }
        return 0;
    }

    /**
     * 11 位手机号；isNullOk 为 true 时空号码也算通过
     */
    public static boolean mobilePhone(String number, boolean isNullOk) {
        if (isEmpty(number)) {
            return isNullOk;
        }
        return MOBILE.matcher(number.trim()).matches();
    }

    /**
     * 邮箱格式
     */
    public static boolean checkEmail(String email) {
        return !isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 图片地址：去掉首尾空格，"//" 开头的地址补 http:，网络地址中的空格转义；本地路径原样返回
     */
    public static String isImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "http:" + result;
        }
        if (result.startsWith("http://") || result.startsWith("https://")) {
            result = result.replace(" ", "%20");
        }
        return result;
    }
}
