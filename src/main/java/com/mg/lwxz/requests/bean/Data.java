/*
 * Gathers fields for several response shapes (status, product list, word scores, text and token
 * fields) into one Serializable type; data, choices, sentences and flash_result hold nested Data,
 * so a reply can be read at any depth.
 */
package com.mg.lwxz.requests.bean;

import com.mg.lwxz.manager.bean.ChargeInfo;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {
    public String role;
    public String summary;
    public List<ChargeInfo> product;
    public List<CompareInfos> results;
    public int code;
    public String content;
    public String message;
    public String descinfo;
    public String status;
    public Data data;

    public String error_code;

    public List<Data> choices;

    public String text;

    public String Token;
    public String Appkey;
    public long ExpireTime;

    public List<Data> sentences;


    public Data flash_result;

}
