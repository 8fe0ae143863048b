/*
 * Holds three broadcast key strings as public constants, each value being the constant's name in
 * lower case.
 */
package com.mg.lwxz.event;

public class BroadcastKeys {
    public static final String RECORD = "record";
    public static final String REFRESH = "refresh";                  //页面刷新
    public static final String MUSIC = "music";                      //音乐通知
}
