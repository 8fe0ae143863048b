package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * Chat stream reply in the code envelope, with the answer parts in data.results.
 */
public class StreamChatErrInfo {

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

        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
