/*
 * Holds a user's account and usage figures, all as strings, and is Serializable so it can be
 * passed whole. Gson maps each field by its own name except where @SerializedName gives the JSON
 * key, so aiWriteNum reads from ainum and the other annotated fields follow the same pattern;
 * renaming an unannotated field changes the key it reads. textlength nests further instances of
 * this class.
 */
package com.mg.lwxz.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsumeInfo implements Serializable {
    public String userid;
    public String status;
    public String coins;
    public String isinsvip;
    public String viplimit;
    public String viptextnum;
    public String sviplimit;
    public String sviptextnumMonth;
    public String time;
    public List<ConsumeInfo> textlength;
    public String deladsnew;
    public String coinsupdateindex;
    public String freetextnum;
    public String freetextsize;
    public String viptextsize;

    public String viptextnumMonth;


    public String descinfo;
    public String isshowtext;

    @SerializedName("ainum")
    public String aiWriteNum;

    @SerializedName("ailimit")
    public String aiWriteLimit;

    @SerializedName("seniornum")
    public String seniorNum;

    @SerializedName("seniorlimit")
    public String seniorLimit;

    @SerializedName("originalnum")
    public String originalNum;

    @SerializedName("originallimit")
    public String originalLimit;

    public String vipDays;
    public String svipDays;

    public String vipStatus;

    public String vipendtime, svipendtime;

    public String upsvipmonths;


}
