package com.mg.lwxz.manager.bean;

/**
 * Local ban record of one user: number counts the ban attempts, state is the ban state.
 */
public class BanInfo {
    public String userid;
    public String number;
    public String state;
}
