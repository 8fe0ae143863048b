/*
 * Persists lists of PersonalInfo in Hawk key-value storage under string keys, and offers a set of
 * shared key names for callers. A single instance is created lazily through getInstance, and its
 * constructor captures the application context that initHawk later needs. Both save and load call
 * initHawk first, so Hawk is built on first use and is not rebuilt while it stays built.
 */
package com.mg.lwxz.ui.activity.personal;

import android.content.Context;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;

import java.util.ArrayList;
import java.util.List;

public class PersonalStore {

    /**
     * Some keys share one string value, for example oaidKey and oaidKeyAlt are both "OAID" and
     * serialKey and serialKeyAlt are both "SN", so each pair reads and writes the same stored
     * entry.
     */
    public static String serialKey = "SN";
    public static String appInstallTextKey = "App安装信息";
    public static String wifiStatusKey = "wifi_status";
    public static String thirdLoginTextKey ="三方登录";
    public static String userinfoPhoneKey = "userinfo_phone";
    public static String clipboardKey = "clipboard";
    public static String systemLogTextKey = "系统日志";
    public static String clipboardTextKey= "剪切板";
    public static String oaidKey= "OAID";
    public static String userinfoThirdKey = "userinfo_third";
    public static String androidIdKey = "AndroidID";
    public static String carrierTextKey= "运营商";

    public static String systemVersionTextKey = "操作系统版本";

    public static String resolutionTextKey= "分辨率";

    public static String ipInfoKey = "ip_info";
    public static String modelTextKey= "硬件型号(Model)";
    public static String phoneLoginTextKey= "手机号登录";
    public static String modelKey = "model";

    public static String oaidKeyAlt = "OAID";
    public static String packageInfoKey = "package_info";
    public static String serialKeyAlt = "SN";
    public static String loginIpTextKey= "登录IP信息";
    public static String androidIdKeyAlt = "AndroidID";
    public static String systemVersionKey = "system_version";
    public static String systemLogKey = "system_log";
    public static String screenDisplayKey = "screen_display";

    /**
     * Set through the double-checked lock in getInstance; the constructor is public, so direct
     * construction still creates further objects.
     */
    private static PersonalStore instance;
    /**
     * Static and assigned by every constructor call, so initHawk uses the context stored by the
     * most recent construction.
     */
    private static Context appContext;

    public PersonalStore(){
        appContext = BaseApplication.getInstance();
    }

    public static PersonalStore getInstance(){
        if(instance == null){
            synchronized (PersonalStore.class){
                if(instance == null){
                    instance = new PersonalStore();
                }

            }
        }
        return instance;
    }


    /**
     * @param key 唯一标识
     * @param data 要持久化保存的数据，必须为List类型
     */
    public void save(String key, List<PersonalInfo> data){
        // Hawk has to be built before put can write, so the guard runs ahead of every save.
        initHawk();
        //将数据保存入库
        Hawk.put(key,data);
    }

    /**
     * 初始化
     */
    public void initHawk(){
        if (!Hawk.isBuilt()){// Hawk 尚未初始化时才进行初始化
            Hawk.init(appContext)
                    .build();
        }
    }
    /**
     * @param key 唯一标识
     * @return data 根据key读取持久化保存的数据，数据为List类型
     */
    public List<PersonalInfo> load(String key){
        List<PersonalInfo> data;
        initHawk();
        //从本地读取数据
        if(Hawk.contains(key)){
            // Returns whatever list was last stored under this key by save.
            data = Hawk.get(key);
        }else {//为空的情况
            // A missing key yields a new empty list instead of null; this list is not written
            // back, so contains stays false until save is called for the key.
            data = new ArrayList<>();
        }
        return data;
    }
}
