/*
 * Represents one node of an outline tree, with viewType, caption, text, groupId and subId, while
 * childList holds its sub-nodes. The constructor sets the five scalar fields and leaves childList
 * null until setChildList runs, so leaf nodes return null children. caption and viewType have no
 * setters and stay fixed after construction. Serializable, so a whole tree can be passed if its
 * child lists are serializable too.
 */
package com.mg.lwxz.requests.bean;

import java.io.Serializable;
import java.util.List;

public class OutlineBean implements Serializable {

    private int viewType;
    private String caption;
    private String text;
    private int groupId;
    private int subId;

    private List<OutlineBean> childList;

    public OutlineBean(int viewType, String caption, String text, int groupId, int subId) {
        this.viewType = viewType;
        this.caption = caption;
        this.text = text;

        this.groupId = groupId;
        this.subId = subId;

    }

    public String getCaption() {
        return caption;
    }

    public List<OutlineBean> getChildList() {
        return childList;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSubId() {
        return subId;
    }

    public String getText() {
        return text;
    }

    public int getViewType() {
        return viewType;
    }

    public void setChildList(List<OutlineBean> childList) {
        this.childList = childList;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
