/*
 * Public-field media record whose constructor sets only name, leaving the other strings null and
 * the three ints zero.
 */
package com.mg.lwxz.event;

public class MediaItem {
    public String name;
    public String author;
    public String title;
    public int size;
    public String path;
    public String url;
    public String description;
    public int status;
    public int position;

    public MediaItem(String name) {
        this.name = name;
    }


}
