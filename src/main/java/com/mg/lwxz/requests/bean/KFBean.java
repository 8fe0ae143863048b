package com.mg.lwxz.requests.bean;

/**
 * One entry of the customer service user data list, serialized to JSON.
 */
public class KFBean {
    public int index;
    public String key;
    public String label;
    public String value;

    public KFBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KFBean(int index, String key, String label, String value) {
        this.index = index;
        this.key = key;
        this.label = label;
        this.value = value;
    }
}
