// Stands in for the tracker info object of com.mingyang.common.AdSdkManager (the app maker's own
// library, not served by any registry): the user and session ids the callers set, serialized
// with Gson by field name.
package com.mingyang.common;

public class TrackerInfo {
    private String userid;
    private String sid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
