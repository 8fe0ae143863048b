/*
 * Response and Data nest further instances, so one class can read Result and AudioDuration at any
 * level.
 */
package com.mg.lwxz.requests.bean;

public class ExtractInfo {
    public String Result;
    public String AudioDuration;
    public ExtractInfo Response;
    public ExtractInfo Data;
}
