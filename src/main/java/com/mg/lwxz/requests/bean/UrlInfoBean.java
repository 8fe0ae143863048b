package com.mg.lwxz.requests.bean;

/**
 * Link parsing reply in the code envelope; data.results is the parsed text.
 */
public class UrlInfoBean {

    private String message;
    private DataDTO data;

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
