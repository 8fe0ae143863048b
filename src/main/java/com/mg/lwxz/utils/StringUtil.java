/*
 * Null-tolerant string checks, plus a cleanup that strips punctuation for titles and file names.
 */
package com.mg.lwxz.utils;

/**
 * 用途:字符串工具
 * <p>
 */
public class StringUtil {

    /**
     * null or "" counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 是否全为数字，空串为false
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts digits of other scripts, such as full-width ones,
            // while a sign or a decimal point fails, so "-1" and "1.5" give false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去除特殊字符（用于文件名、标题），中英文标点及空白控制符都会被删掉
     */
    public static String deleteSpecialChar(String str) {
        if (str == null) {
            return "";
        }
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?\\\\\"~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\t\\r\\n]";
        // Plain spaces are not in the class, so spaces between words stay. Only the ends are
        // trimmed.
        return str.replaceAll(regEx, "").trim();
    }
}
