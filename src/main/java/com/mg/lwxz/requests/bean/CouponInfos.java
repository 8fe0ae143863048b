/*
 * Holds one coupon's fields as strings; coupo nests a list of coupons, so one instance can carry
 * others.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class CouponInfos {
    public String id;
    public String price;
    public String desc;
    public String valid;
    public String start_time;
    public String endtime;
    public String end_time;
    public String appid;
    public String status;
    public String descinfo;

    public List<CouponInfos> coupo;
}
