package com.mg.lwxz.requests.bean;

/**
 * A message that is itself JSON with a result text.
 */
public class MessageResultBean {

    private String result;

    public String getResult() {
        return result;
    }
}
