/*
 * Holds a name, notice text, an int head value and a time string.
 */
package com.mg.lwxz.requests.bean;

public class EarnInfo {
    public String name;
    public String notice;
    public int head;
    public String time;
}
