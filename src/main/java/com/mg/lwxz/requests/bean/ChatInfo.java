/*
 * Holds a chat record: id, question, answer, status code, message and result strings, with one
 * nested instance in data; illegalTexts is reached only through its accessors.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class ChatInfo {
    public String id;
    public String question;
    public String answer;
    public ChatInfo data;
    public int code;
    public String message;
    public List<String> results;

    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }
}
