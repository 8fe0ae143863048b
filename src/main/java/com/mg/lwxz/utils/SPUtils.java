package com.mg.lwxz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.lwxz.BaseApplication;

/**
 * 用途:SharedPreferences存取
 * <p>
 * The stored type follows the value: String, Integer, Boolean, Float and Long are kept as such,
 * anything else as its toString() (null removes the key). get returns the stored value in the
 * type of the default, so a key must always be read with a default of the type it was written
 * with.
 */
public class SPUtils {
    /**
     * 默认文件名
     */
    public static final String FILE_NAME = "share_data";
    /**
     * 链接提取缓存的文件名
     */
    public static final String LINK_FILE_NAME = "link_data";

    private static SharedPreferences getSp(String fileName) {
        return BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        put(FILE_NAME, key, object);
    }

    public static Object get(String key, Object defaultObject) {
        return get(FILE_NAME, key, defaultObject);
    }

    public static void putLink(String key, Object object) {
        put(LINK_FILE_NAME, key, object);
    }

    public static Object getLink(String key, Object defaultObject) {
        return get(LINK_FILE_NAME, key, defaultObject);
    }

    /**
     * 保存到指定文件
     */
    public static void put(String fileName, String key, Object object) {
        SharedPreferences.Editor editor = getSp(fileName).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // null removes the key, so a later get gives the default
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * 从指定文件读取
     */
    public static Object get(String fileName, String key, Object defaultObject) {
        SharedPreferences sp = getSp(fileName);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除某个key值
     */
    public static void remove(String key) {
        getSp(FILE_NAME).edit().remove(key).apply();
    }
}
