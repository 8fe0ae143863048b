/*
 * Rates how alike two texts are from the character edit distance between them and returns it as a
 * two-decimal percentage string; a null text is treated as empty.
 */
package com.mg.lwxz.utils;

import java.util.Locale;

/**
 * 用途:文本相似度
 * <p>
 * Based on the edit distance: 1 - distance / longer length, as a percentage with two decimals.
 * Two empty texts are 100 % alike.
 */
public class SimilarityUtils {

    public String getSimilarity(String source, String target) {
        String a = source == null ? "" : source;
        String b = target == null ? "" : target;
        int maxLength = Math.max(a.length(), b.length());
        if (maxLength == 0) {
            return "100.00";
        }
        // The distance never exceeds the longer length, so the result stays between 0 and 100. For
        // example, "kitten" and "sitting" have distance 3 and longer length 7, giving (1 - 3/7) *
        // 100 = 57.14.
        double similarity = (1 - (double) editDistance(a, b) / maxLength) * 100;
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.2f", similarity);
    }

    /**
     * 编辑距离（插入、删除、替换各算一步），只保留两行
     */
    private int editDistance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] curr = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            // Row 0: turning the empty prefix of a into the first j characters of b takes j
            // insertions.
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            curr[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // The three options are insertion (left cell), deletion (cell above) and
                // substitution or match (diagonal cell plus cost).
                curr[j] = Math.min(Math.min(curr[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            // Swapping the rows reuses both arrays. After the last swap prev holds the final row,
            // and when a is empty it is still row 0, giving b.length().
            int[] tmp = prev;
            prev = curr;
            curr = tmp;
        }
        return prev[b.length()];
    }
}
