/*
 * Pairs a word with a float score; Data.results holds a list of these.
 */
package com.mg.lwxz.requests.bean;

public class CompareInfos {
    public String word;
    public float score;
}
