/*
 * Holds a list reply of past drawing results: a status text plus one row per image with its id,
 * URL and description, read through getters only.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * Past AI drawing results: status "0" on success, data one row per image.
 */
public class RecordAIDrawResult {

    private String status;
    /**
     * Null until filled; check status and null before iterating.
     */
    private List<DataDTO> data;

    public String getStatus() {
        return status;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private String id;
        private String url;
        private String description;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
