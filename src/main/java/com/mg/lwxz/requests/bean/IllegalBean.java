/*
 * Holds a check outcome: a pass flag, vendor name, result string and the list of flagged texts,
 * all private with getters and setters. pass defaults to false and the other fields to null, so an
 * object that no setter has touched reads as not passed.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class IllegalBean {
    private boolean pass;
    private String vendor;
    private String result;
    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public String getResult() {
        return result;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isPass() {
        return pass;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
