package com.mg.lwxz.requests.bean;

/**
 * One chat message: role ("user", "assistant" or "load") and content. sensitiveWords marks a
 * message that must not be sent again as context.
 */
public class StreamInfo {

    private String role;
    private String content;
    private boolean sensitiveWords;

    public StreamInfo(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(boolean sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }
}
