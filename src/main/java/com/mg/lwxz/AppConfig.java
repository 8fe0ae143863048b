package com.mg.lwxz;

/**
 * 用途:全局运行配置
 * <p>
 * Plain static fields, read at run time, so a run can point them elsewhere (a test sets the URLs
 * to its loopback server before the screens start). Not to be confused with BuildConfig, which
 * holds build constants.
 */
public class AppConfig {

    /**
     * Message code of a finished result. The AI screens' handlers compare msg.what with it.
     */
    public static final int MSG_SHOW_RESULT = 1000;

    /**
     * The channel (UMENG_CHANNEL). Callers call equals on it, so it is never null; HomeActivity
     * fills it from Utils.getAppChannel() while it is empty.
     */
    public static String channel = "";
    /**
     * Set while the account holds a ban badge (MineFragment), cleared by the next clean reply.
     */
    public static boolean banShown = false;
    /**
     * Huawei track ID, looked up once by AdEventReporter.
     */
    public static String trackId = "";
    /**
     * Cached Android ID (Utils.getAndroidId).
     */
    public static String androidId = "";

    //用户服务条款
    public static String userAgreementUrl = "https://www.app.example/app/lwxz/agreement.html";
    //隐私政策
    public static String privacyPageUrl = "https://www.app.example/app/lwxz/privacy.html";
    //会员协议
    public static String agreementPageUrl = "https://www.app.example/app/lwxz/vip_agreement.html";
    public static String privacyUrl = privacyPageUrl;
    public static String userStatementUrl = userAgreementUrl;

    // Base URLs of the outside web APIs the app calls
    //百度AI（文本审核、摘要、关键词）
    public static String baiduAipUrl = "https://aip.baidubce.com";
    //微信服务端接口
    public static String weixinApiUrl = "https://api.weixin.qq.com";
    //腾讯云文本审核
    public static String tencentCloudUrl = "https://tts.tencentcloudapi.com";
    //原创度接口
    public static String originalTextUrl = "https://www.lycecho.com";
    //广告转化回传
    public static String adServerUrl = "https://ads.adserver.example";
    //邀请教程图片
    public static String inviteGuideUrl = "https://cdn.example/images/invite/";
}
