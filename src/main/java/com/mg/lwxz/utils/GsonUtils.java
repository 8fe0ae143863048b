/*
 * Wraps one shared Gson instance with default settings to turn objects into JSON and back, and to
 * turn JSON arrays into typed lists.
 */
package com.mg.lwxz.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:Gson转换
 * <p>
 * Malformed JSON throws JsonSyntaxException to the caller; empty text gives null.
 */
public class GsonUtils {
    private static final Gson gson = buildGson();

    public static Gson buildGson() {
        return new GsonBuilder().create();
    }

    /**
     * 对象转json
     */
    public static String beanToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * json转对象
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        // A Class cannot carry a generic element type such as List<Foo>, so arrays go through
        // jsonToList instead of this method.
        return gson.fromJson(json, cls);
    }

    /**
     * json数组转列表，空内容返回空列表
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (StringUtil.isEmpty(json)) {
            return list;
        }
        // Each element is converted on its own with cls, which keeps the element type. A top level
        // that is not an array, such as {}, throws IllegalStateException.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
