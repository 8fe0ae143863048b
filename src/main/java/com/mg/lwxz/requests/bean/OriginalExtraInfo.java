/*
 * Holds extra text, a change type and a selection flag, starting as an empty string, 2 and false,
 * so a new instance reads as unselected with change type 2 until a setter runs.
 */
package com.mg.lwxz.requests.bean;

public class OriginalExtraInfo {
    private String extraText = "";
    private int changeType = 2;

    private boolean isSelect = false;


    public int getChangeType() {
        return changeType;
    }

    public String getExtraText() {
        return extraText;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
