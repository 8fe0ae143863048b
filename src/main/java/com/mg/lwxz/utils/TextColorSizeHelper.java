/*
 * Styles chosen parts of a text. Each SpanInfo names a substring and gives its colour, pixel size,
 * optional click handler, bold and underline flags. getTextSpan finds each substring in the text
 * and attaches the matching spans to one SpannableString, so all the styles end up on a single
 * object.
 */
package com.mg.lwxz.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.List;

/**
 * 用途:给文本中的指定片段设置颜色、字号、点击等样式
 * <p>
 */
public class TextColorSizeHelper {

    public static class SpanInfo {
        //要设置样式的片段
        public String text;
        //字号（px）
        public int textSize;
        /**
         * A colour int handed as-is to ForegroundColorSpan, so it carries its alpha; 0xFFFF0000 is
         * opaque red.
         */
        public int textColor;
        //点击事件，可为null
        public ClickableSpan clickableSpan;
        public boolean isBold;
        public boolean isUnderline;

        public SpanInfo(String text, int textSize, int textColor, ClickableSpan clickableSpan, boolean isBold, boolean isUnderline) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.clickableSpan = clickableSpan;
            this.isBold = isBold;
            this.isUnderline = isUnderline;
        }
    }

    /**
     * 每个片段按它在文本中第一次出现的位置设置样式，文本中找不到的片段跳过
     */
    public static SpannableString getTextSpan(Context context, String text, List<SpanInfo> infoList) {
        SpannableString spannable = new SpannableString(text);
        if (infoList == null) {
            return spannable;
        }
        for (SpanInfo info : infoList) {
            // An empty piece would match at index 0 with a zero-length range, so it is skipped
            // along with null.
            if (StringUtil.isEmpty(info.text)) {
                continue;
            }
            // Only the first occurrence is styled: in "ab-ab" the piece "ab" gets the range 0 to
            // 2, and the second one stays plain.
            int start = text.indexOf(info.text);
            if (start < 0) {
                continue;
            }
            int end = start + info.text.length();
            if (info.clickableSpan != null) {
                spannable.setSpan(info.clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour span comes after the clickable one, so it wins over the link colour.
            spannable.setSpan(new ForegroundColorSpan(info.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan with one argument takes pixels, so textSize must already be
            // converted from dp or sp.
            spannable.setSpan(new AbsoluteSizeSpan(info.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.isBold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (info.isUnderline) {
                spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The flags are EXCLUSIVE_EXCLUSIVE, so text inserted later right at either edge of a
        // range is not styled.
        return spannable;
    }
}
