package com.mg.baseutils.codec;

import com.mg.baseutils.CommonUtils;

/**
 * Turns a text into a fixed-length name that is safe in a file path (its MD5 in hex).
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String text) {
        return CommonUtils.hash(text);
    }
}
