/*
 * Holds one streamed chat reply: id, code, message, question and results, with the answer payload
 * in a nested Data that carries the result text, a history-clear flag, sentence id, end flag and
 * banRound. getChatInfo unwraps that result text.
 */
package com.mg.lwxz.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamChatInfo {


    public String id;
    public int code;
    public String message;
    public String question;
    /**
     * Gson fills this from a JSON key named either answer or data; it stays null when neither key
     * is present.
     */
    @SerializedName(value = "answer", alternate = "data")
    public Data answer = null;
    private boolean selected = false;
    public List<String> results;
    public StreamChatInfo chatInfo;

    /**
     * Returns the nested result text, or an empty string when answer is null. It does not read the
     * chatInfo field, and it returns null if answer exists without a result.
     */
    public String getChatInfo() {
        if (answer != null) {
            return answer.getResult();
        } else {
            return "";
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Inside this class, Data means this nested type, not the top-level Data bean of the same
     * package.
     */
    public static class Data {


        private String result;
        private boolean needClearHistory;
        private String sentenceId;
        private boolean isEnd;
        private String banRound;

        public String getBanRound() {
            return banRound;
        }

        public String getResult() {
            return result;
        }

        public String getSentenceId() {
            return sentenceId;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public boolean isNeedClearHistory() {
            return needClearHistory;
        }

        public void setBanRound(String banRound) {
            this.banRound = banRound;
        }

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        public void setNeedClearHistory(boolean needClearHistory) {
            this.needClearHistory = needClearHistory;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }
    }
}
