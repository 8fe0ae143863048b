/*
 * Part of the replacement backend: the sensitive-word check that stands in for the content moderation
 * of the app's server, Baidu's text censor and Tencent's text moderation (none can be had here). It
 * really checks the text against the word list the server ships (ServerData.SENSITIVE_WORDS).
 */
package com.mg.lwxz.server;

import java.util.ArrayList;
import java.util.List;

class SensitiveWords {

    /**
     * The listed words the texts contain, each once, in list order.
     */
    static List<String> find(String... texts) {
        List<String> hits = new ArrayList<>();
        for (String word : ServerData.SENSITIVE_WORDS) {
            for (String text : texts) {
                if (text != null && text.contains(word) && !hits.contains(word)) {
                    hits.add(word);
                }
            }
        }
        return hits;
    }

    static List<String> find(List<String> texts) {
        return find(texts.toArray(new String[0]));
    }
}
