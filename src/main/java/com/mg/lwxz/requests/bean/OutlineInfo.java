/*
 * Holds an outline reply with id, question, answer, code, message and results, plus tree fields:
 * level, second_title, source texts and children, a list of the same type read recursively. data
 * nests one instance, and illegalTexts is reached only through its accessors.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class OutlineInfo {
    public String id;
    public String question;
    public String answer;
    public OutlineInfo data;
    public int code;
    public String results;
    private List<String> illegalTexts;
    public String message;

    public OutlineInfo() {
    }

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }

    public String source;
    public int level;
    public String second_title;
    public List<OutlineInfo> children;
    public String text_source;
    public String text;

}
