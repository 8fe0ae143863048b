/*
 * One type reads several nesting levels, since data, hits and wordHitPositions all hold lists of
 * this same class.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class SensitivityInfo {
    public int conclusionType;
    public List<SensitivityInfo> data;
    public int error_code;
    public String error_msg;
    public List<SensitivityInfo> hits;
    public List<SensitivityInfo> wordHitPositions;
    public String keyword;
}
