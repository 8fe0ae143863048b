/*
 * Sends analytics events through MobclickAgent. The event overloads pass an event ID with nothing
 * extra, with one label, or with a key-value map. The static helpers build a label, some log it
 * via DebugLog, and send it under one of the ID constants, using BaseApplication.getInstance() as
 * the context.
 */
package com.mg.lwxz.utils;

import android.content.Context;

import com.mg.lwxz.BaseApplication;
import com.mg.baseutils.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengUtil {

    /**
     * These strings are the event IDs passed as eventName; each helper sends under one constant.
     */
    public static final String USER_INTENT = "user_intent";//点击事件
    public static final String EXTRACT_TIME = "extract_time";//提取时间
    public static final String ANCHOR_ERR = "anchor_err";//锚点报错
    public static final String USER_USE = "user_use";
    public static final String REPORT_UTILS="report_utils";


    public static void event(Context context,String eventName){
        MobclickAgent.onEvent(context,eventName);
    }
    public static void event(Context context,String eventName,String name){
        MobclickAgent.onEvent(context,eventName,name);
    }

    public static void event(Context context, String eventName, HashMap<String,String> map){
        MobclickAgent.onEvent(context,eventName,map);
    }

    //点击事件
    public static void exportEvent(String pageName,String name){
        // Any Exception from logging, getting the context or sending is caught and passed to
        // DebugLog.error, so an analytics failure does not reach the caller.
        try {
            DebugLog.log("点击事件 页面:"+pageName+" ;功能名:"+name+"false");
            event(BaseApplication.getInstance(),USER_INTENT,"点击事件 页面："+pageName+" ;功能名:"+name);

        }catch (Exception e){
            DebugLog.error(e.getMessage());
        }
    }

    public static void exportEvent(String name){
        try {
            event(BaseApplication.getInstance(),USER_INTENT,"成功创作 功能名:"+name);
        }catch (Exception e){
            DebugLog.error(e.getMessage());
        }
    }
    public static void extractEvent(String name){
        try {
            DebugLog.log(name);
            event(BaseApplication.getInstance(),EXTRACT_TIME,name);
        }catch (Exception e){
            DebugLog.error(e.getMessage());
        }
    }
    public static void useEvent(String pageName,String name){
        try {
          DebugLog.log(name);
          event(BaseApplication.getInstance(),USER_USE,name);
        }catch (Exception e){
            DebugLog.error(e.getMessage());
        }
    }
}
