package com.mg.lwxz.requests.bean;

/**
 * Reply of a settings request: data is the JSON text that the caller parses again.
 */
public class NetBean {

    private String data;

    public String getData() {
        return data;
    }
}
