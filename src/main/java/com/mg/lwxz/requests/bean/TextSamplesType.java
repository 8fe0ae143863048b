package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * The list of text sample types; each item names one type of the samples.
 */
public class TextSamplesType {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String type;
        private String name;
    }
}
