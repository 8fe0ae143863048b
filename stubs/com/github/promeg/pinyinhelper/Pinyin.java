// Stands in for TinyPinyin's Pinyin (com.github.promeg:tinypinyin, not served by the registry):
// only the check whether a character is a Chinese (Han) character.
package com.github.promeg.pinyinhelper;

public final class Pinyin {

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
