package com.mg.lwxz.requests.bean;

/**
 * Reply of an AI drawing request: code, message and data, whose results holds the image URL.
 */
public class AIDrawBean {

    private int code;
    private String message;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private String results;

        public String getResults() {
            return results;
        }
    }
}
