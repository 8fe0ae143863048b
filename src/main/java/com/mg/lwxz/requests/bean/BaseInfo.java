package com.mg.lwxz.requests.bean;

/**
 * The base block sent with requests: app, device and user fields. Unlike ParamsInfos it carries
 * appid, token and pid.
 */
public class BaseInfo {
    public String sha1;
    public String sign;
    public String userid;
    public String deviceid;
    public String sid;
    public String osid;
    public String lg;
    public String df;
    public String version;
    public String ua;
    public String ap;
    public String apiVersion;
    public String appid;
    public String token;
    public String pid;
}
