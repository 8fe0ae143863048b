package com.mg.lwxz.requests.bean;

/**
 * One tool of the server's tool list: name and sub name. A type of -1 keeps it out of search
 * results.
 */
public class ToolsBean {

    private String name;
    private String subName;
    public int type;

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }
}
