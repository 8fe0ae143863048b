/*
 * Describes one entry of SortInfo.creaters: a title, option strings, hint text, input height,
 * number limits, flags and index fields, Serializable so it can be passed whole.
 */
package com.mg.lwxz.requests.bean;

import java.io.Serializable;

public class CreaterInfo implements Serializable {
    public String title;
    public String[] infos;
    public String hintStr;
    public int inputHeight;
    public int promptIndex;
    public int type;
    public boolean isNumber;
    public boolean isLimitNumber;
    public int limit;
    public boolean isShowStar;
    public int index;
}
