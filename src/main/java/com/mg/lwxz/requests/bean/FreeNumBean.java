package com.mg.lwxz.requests.bean;

/**
 * Reply to the free drawing count request; data.results holds the count.
 */
public class FreeNumBean {

    private DataDTO data;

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
