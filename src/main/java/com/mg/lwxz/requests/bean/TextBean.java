/*
 * Describes one list item as public mutable fields, with many constructors that each fill a
 * different subset and leave the rest at 0, null or false. toggleSelected flips the selected flag
 * in place, and mTextBean lets one item point at another.
 */
package com.mg.lwxz.requests.bean;

/**
 * List item shared by many adapters: id, title, text, icons and a selected flag. mTextBean links
 * an item to another one, for example a style to its example picture.
 */
public class TextBean {

    public int id;
    public String title;
    public String text;
    public int type;
    public int imgId;
    public int imgId2;
    public String imgUrl;
    public String imageUrl;
    /**
     * Set to false here, so constructors without a selected argument start unselected.
     */
    public boolean selected = false;
    /**
     * Null unless one of the two constructors taking a TextBean sets it, so readers must check it.
     */
    public TextBean mTextBean;

    public TextBean() {

    }

    public TextBean(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public TextBean(String title, String text, int imgId) {
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    /**
     * Sets the same four fields as the (int, String, String, int) and (int, String, int, String)
     * constructors; only the argument order differs.
     */
    public TextBean(String title, String text, int id, int imgId) {
        this.title = title;
        this.text = text;
        this.id = id;
        this.imgId = imgId;
    }

    public TextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, String text) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.text = text;
    }

    /**
     * The only constructor that sets imgId2; every other one leaves it 0.
     */
    public TextBean(int id, String title, int imgId, int imgId2) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.imgId2 = imgId2;
    }

    public TextBean(int id, String title, int imgId, TextBean textBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.mTextBean = textBean;
    }

    public TextBean(int id, String title, int imgId, boolean selected, TextBean textBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.selected = selected;
        this.mTextBean = textBean;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changes this object in place, so every list holding it sees the new value; two calls restore
     * the old state.
     */
    public void toggleSelected() {
        selected = !selected;
    }
}
