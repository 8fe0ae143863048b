/*
 * Holds one user's invite figures as strings; invitor nests a list of the same type for related
 * users.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class InviteInfo {
    public String userid;
    public String authName;
    public String photo;
    public String status;
    public String inviteNum;
    public String cash;
    public String totalCash;

    public String descinfo;
    public List<InviteInfo> invitor;
}
