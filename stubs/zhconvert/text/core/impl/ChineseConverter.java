// Stands in for the zhconvert ChineseConverter (not served by the registry): hands the text on to
// the served opencc4j converter.
package zhconvert.text.core.impl;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {

    /**
     * Traditional to simplified Chinese.
     */
    public static String toSimplified(String text) {
        return ZhConverterUtil.toSimple(text);
    }

    /**
     * Simplified to traditional Chinese.
     */
    public static String toComplicated(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
