package com.mg.lwxz.manager.bean;

/**
 * One row of a song table.
 */
public class Song {
    public int ID;
    public String name;
    public String singer;
    public String path;
    public String pathUrl;
    public int duration;
    public long size;
}
