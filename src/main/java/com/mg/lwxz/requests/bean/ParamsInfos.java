/*
 * Collects request parameters in one class: header fields (cmd, timestamp, sign and device, app
 * and user ids), account and profile fields, and task options. base and param nest further
 * instances and message holds a list, so one type can build a nested request body. Unset strings
 * stay null, isNewFormat starts false and deductGold starts true.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class ParamsInfos {

    public String cmd;
    public String timestamp;
    public String sign;
    public String ua;
    public String df;
    public String ap;
    public String sid;
    public String userid;
    public List<ParamsInfos> message;
    public ParamsInfos base;

    public ParamsInfos param;

    public String sha1;

    public String content;

    public String name;
    public String weixin;
    public String authtype;
    public String telephone;
    public String qq;
    public String email;
    public String authname;
    public String photo;
    public String sex;
    public String deviceid;
    public String authpassword;
    public String lg;
    public String appId;
    public String openid;
    public String authunionid;
    public String role;
    public String system;
    public String apiVersion;
    public String osid;
    public String version;
    public List<String> conditions;
    public String changeType;
    public String chatId;
    public int promptId;
    public boolean isNewFormat = false;

    public boolean deductGold = true;

    public int intensity;
    public String gradeType;

}
