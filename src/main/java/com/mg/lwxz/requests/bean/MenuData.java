/*
 * Pairs an int image id with a name for one menu entry, through private fields with plain getters
 * and setters.
 */
package com.mg.lwxz.requests.bean;

public class MenuData {

    private int menuImgId;
    private String menuName;

    public int getMenuImgId() {
        return menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
