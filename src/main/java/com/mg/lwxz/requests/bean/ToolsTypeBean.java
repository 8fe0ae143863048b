package com.mg.lwxz.requests.bean;

/**
 * One tool category; selected marks the highlighted one.
 */
public class ToolsTypeBean {

    private String name;
    public boolean selected;

    public String getName() {
        return name;
    }
}
