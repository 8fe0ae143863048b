/*
 * Collects event names as public string constants, so senders and receivers share one spelling;
 * the class has no state or methods. Most values are the constant name in lower case, but a few
 * differ in case or form, and any string comparison sees the value, not the constant name.
 */
package com.mg.lwxz.event;

public class EventNames {
    public static final String COUPON_GET = "coupon_get"; //优惠券获取
    public static final String COUPON_OVER = "coupon_over";
    public static final String FROM = "from";
    public static final String LOGIN = "login";
    public static final String USERINFO = "userinfo";                //用户数据
    public static final String VIP = "vip";                          //通知开启了vip
    public static final String ANCHOR = "anchor";
    public static final String FINISH = "finish";
    public static final String COIN = "coin";                        //余额
    public static final String SIGN_SUCCESS = "sign_success";        //签到成功
    public static final String CAMERA_SYSC = "camera_sysc";
    public static final String LOGINING = "logining";                //开始登录
    public static final String HIDE_LOGINING = "hide_logining";      //隐藏登录框
    public static final String EXPORT = "export";                    //导出
    public static final String RESET = "reset";

    public static final String REFRESH_DRAWING_RECORD = "refresh_drawing_record";
    public static final String REFUSE_XIEYI = "refuse_xieyi";                        //拒绝协议
    public static final String AGREE_XIEYI = "agree_xieyi";                          //同意协议
    public static final String INIT_SDCARD = "init_sdcard";                          //读取sdcard

    public static final String PAY_CHAR_SUCCESS = "pay_char_success";                  //充值成功
    public static final String PAY_EXPORT_SUCCESS = "pay_export_success";                  //导出支付成功
    public static final String PAY_VIP_SUCCESS = "pay_vip_success";                  //开通vip成功
    public static final String PAY_REAL_SUCCESS = "pay_real_success";
    public static final String LOGIN_COMPLETE = "login_complete";                  //登录成功

    /**
     * The value is upper case, unlike the lowercase values above, so a literal written as
     * "scroll_bottom" would not equal it.
     */
    public static final String SCROLL_BOTTOM = "SCROLL_BOTTOM";
    public static final String UPDATE_AUDIO = "update_audio";
    /**
     * The value is camel case and does not follow the constant name's spelling.
     */
    public static final String IS_RECORD_FIRST_AT_DELETE = "isRecordFirstAtDelete";         //是否录制第一个语音被后删除
    /**
     * Upper-case value, the same text as the constant name.
     */
    public static final String COLLECT_DATA = "COLLECT_DATA";
}
