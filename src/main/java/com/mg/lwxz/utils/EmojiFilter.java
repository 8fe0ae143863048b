package com.mg.lwxz.utils;

/**
 * 用途:过滤表情符号
 * <p>
 * Emoji outside the basic plane arrive as surrogate pairs; these, and the symbol blocks most
 * emoji of the basic plane sit in, are dropped. Other text is kept as it is.
 */
public class EmojiFilter {

    public static String filterEmoji(String source) {
        if (StringUtil.isEmpty(source)) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (!isEmojiCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isEmojiCharacter(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)   // 杂项符号、装饰符号
                || (c >= 0x2B00 && c <= 0x2BFF)   // 箭头、星形等
                || c == 0xFE0F || c == 0x200D;    // 变体选择符、零宽连接符
    }
}
