package com.mg.lwxz.manager.bean;

/**
 * One row of the personal information lists: either a collected-information entry (objective,
 * scene, collectNum, look, key) or a recorded event (time, content, timestamp).
 */
public class PersonalInfo {
    public String objective;
    public String scene;
    public String collectNum;
    public String look;
    public String key;
    public String time;
    public String content;
    public String timestamp;
}
