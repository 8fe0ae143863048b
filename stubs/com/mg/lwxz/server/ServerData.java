/*
 * Part of the replacement backend (the app's own server can't be had here): the data the server
 * ships with. The 1018 look-ups (wirteSetting, articleType, reader, style, txImgStyleY, zhangsan,
 * secondCategory) in the shapes their callers parse, the product list of 1041 (the same products as
 * the app's fallback assets/charge.data), the coupon of 1076, the redeem codes 1140 accepts, the
 * remote config of 1024, the text samples of 1025/1026, and the word list of the sensitive-word check.
 */
package com.mg.lwxz.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServerData {

    //敏感词库：内容检测、百度/腾讯审核替身和流式对话共用
    static final List<String> SENSITIVE_WORDS = Arrays.asList(
            "赌博", "博彩", "毒品", "冰毒", "枪支", "弹药", "诈骗", "洗钱", "色情", "嫖娼",
            "办假证", "代开发票", "高利贷", "传销", "恐怖袭击", "炸药");

    //新用户赠送的免费次数（金币）
    static final int NEW_USER_COINS = 5;
    //会员每日额度：AI写作、原创改写、高级改写、免费绘画
    static final int VIP_AI_LIMIT = 50;
    static final int VIP_ORIGINAL_LIMIT = 20;
    static final int VIP_SENIOR_LIMIT = 20;
    static final int VIP_FREE_DRAWS = 10;
    //每个手机号每天可发的验证码条数
    static final int SMS_DAILY_LIMIT = 10;
    //小程序接口的appid和secret，与远程配置下发给客户端的一致
    static final String WX_APP_ID = "wx0lwxz0replacement";
    static final String WX_APP_SECRET = "lwxz-replacement-secret";

    /**
     * 远程配置（1024）：不强制升级，违规3次封禁，看视频奖励1金币
     */
    static Map<String, Object> remoteConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("adDefault", "");
        config.put("banNum", 3);
        config.put("chargeVersion", 1);
        config.put("coupouTime", 24 * 60 * 60);
        config.put("createSmallId", "gh_lwxz");
        config.put("customerServiceList", Arrays.asList("xiaomi", "huawei", "oppo", "vivo"));
        config.put("extractCopyFileTime", 10 * 60 * 1000);
        config.put("extractCopyNum", 10);
        config.put("maxUploadSize", 50 * 1024 * 1024);
        config.put("newVersionCode", "0");
        config.put("newVersionDesc", "");
        config.put("newVersionUrl", "");
        config.put("nextReleaseVersion", "0");
        config.put("pcLink", "www.app.example/lwxz");
        config.put("proxyReward", "1;0.3");
        config.put("recognizerNumbers", 10);
        config.put("rewardCoins", 1);
        config.put("takePictureFreeTime", 3);
        config.put("textSampleVersion", 1);
        config.put("toolsPageVersion", 1);
        config.put("waterMarkNum", 10);
        config.put("wxGetUrlAppId", WX_APP_ID);
        config.put("wxGetUrlSecretId", WX_APP_SECRET);
        config.put("customerServiceEnabled", false);
        config.put("showWechatPay", true);
        return config;
    }

    static int rewardCoins() {
        return (Integer) remoteConfig().get("rewardCoins");
    }

    static int banNum() {
        return (Integer) remoteConfig().get("banNum");
    }

    /**
     * 充值商品（1041）：productId, title, quantity（月数）, price, promotionPrice
     */
    static final String PRODUCTS = "["
            + "{\"productId\":\"vip_month\",\"title\":\"月度会员\",\"quantity\":\"1\",\"price\":\"39\",\"promotionPrice\":\"29\"},"
            + "{\"productId\":\"vip_quarter\",\"title\":\"季度会员\",\"quantity\":\"3\",\"price\":\"99\",\"promotionPrice\":\"68\"},"
            + "{\"productId\":\"vip_year\",\"title\":\"年度会员\",\"quantity\":\"12\",\"price\":\"298\",\"promotionPrice\":\"168\"},"
            + "{\"productId\":\"vip_forever\",\"title\":\"终身会员\",\"quantity\":\"360\",\"price\":\"598\",\"promotionPrice\":\"298\"}"
            + "]";

    /**
     * 优惠券（1076）：首个商品立减
     */
    static final String COUPON = "{\"id\":\"1\",\"price\":\"10\",\"desc\":\"新人专享立减10元\",\"valid\":\"86400\","
            + "\"appid\":\"lwxz\",\"status\":\"0\"}";

    /**
     * 兑换码（1140）：兑换码 → 金币；每个码只能兑换一次。兑换码不开通会员（会员只能购买）
     */
    static Map<String, Integer> redeemCodes() {
        Map<String, Integer> codes = new LinkedHashMap<>();
        codes.put("LWXZ2024COIN", 20);
        codes.put("LWXZ2024GIFT", 50);
        codes.put("LWXZ2024TEN", 10);
        return codes;
    }

    // 1018 look-ups ---------------------------------------------------------------------------

    static final String ARTICLE_TYPES = "["
            + "{\"name\":\"新闻资讯\",\"img\":\"\",\"list\":[\"时事新闻\",\"行业资讯\",\"活动报道\"]},"
            + "{\"name\":\"营销文案\",\"img\":\"\",\"list\":[\"产品介绍\",\"活动推广\",\"品牌故事\"]},"
            + "{\"name\":\"自媒体\",\"img\":\"\",\"list\":[\"公众号文章\",\"小红书笔记\",\"短视频脚本\"]},"
            + "{\"name\":\"办公文书\",\"img\":\"\",\"list\":[\"工作总结\",\"工作计划\",\"会议纪要\"]},"
            + "{\"name\":\"学习教育\",\"img\":\"\",\"list\":[\"读后感\",\"论文段落\",\"演讲稿\"]}"
            + "]";

    static final String READERS = "[\"大众读者\",\"学生\",\"职场人士\",\"专业人士\",\"老年人\",\"儿童\"]";

    static final String STYLES = "[\"正式\",\"通俗易懂\",\"幽默风趣\",\"文艺抒情\",\"简洁干练\",\"热情活泼\"]";

    static String writeSetting() {
        return "{\"articleType\":" + ARTICLE_TYPES + ",\"reader\":" + READERS + ",\"style\":" + STYLES + "}";
    }

    /**
     * 绘画风格：示例图由服务器按风格名生成
     */
    static String imgStyles(String baseUrl) {
        String[][] styles = imgStyleNames();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < styles.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"styleId\":").append(styles[i][0]).append(",\"title\":\"").append(styles[i][1])
                    .append("\",\"url\":\"").append(baseUrl).append("/files/style_").append(styles[i][0]).append(".png\"}");
        }
        return sb.append(']').toString();
    }

    static String[][] imgStyleNames() {
        return new String[][]{{"401", "不限定"}, {"201", "日系动漫"}, {"202", "怪兽风格"}, {"203", "油画"},
                {"204", "水彩"}, {"205", "赛博朋克"}};
    }

    /**
     * 绘画咒语（zhangsan）：类别 → 分组 → 词条
     */
    static String drawCurses() {
        String[][][] data = {
                {{"1", "画面主体"}, {"人物", "少女", "少年", "老人", "宇航员"}, {"动物", "猫咪", "柴犬", "狐狸", "鲸鱼"}},
                {{"2", "场景环境"}, {"自然", "森林", "雪山", "海边", "星空"}, {"城市", "街道", "夜景", "咖啡馆", "地铁站"}},
                {{"3", "画面风格"}, {"绘画", "油画", "水彩", "素描", "国画"}, {"数字", "像素风", "赛博朋克", "三维渲染", "扁平插画"}},
                {{"4", "光线色彩"}, {"光线", "逆光", "柔光", "霓虹灯", "黄昏"}, {"色调", "暖色调", "冷色调", "黑白", "高饱和"}}};
        StringBuilder sb = new StringBuilder("[");
        int id = 1;
        for (int t = 0; t < data.length; t++) {
            String typeId = data[t][0][0];
            if (t > 0) {
                sb.append(',');
            }
            int amount = 0;
            StringBuilder groups = new StringBuilder("[");
            for (int g = 1; g < data[t].length; g++) {
                if (g > 1) {
                    groups.append(',');
                }
                groups.append("{\"sencondName\":\"").append(data[t][g][0]).append("\",\"list\":[");
                for (int w = 1; w < data[t][g].length; w++) {
                    if (w > 1) {
                        groups.append(',');
                    }
                    groups.append("{\"id\":").append(id++).append(",\"typeId\":").append(typeId)
                            .append(",\"content\":\"").append(data[t][g][w]).append("\"}");
                    amount++;
                }
                groups.append("]}");
            }
            groups.append(']');
            sb.append("{\"typeId\":").append(typeId).append(",\"typeName\":\"").append(data[t][0][1])
                    .append("\",\"amount\":").append(amount).append(",\"list\":").append(groups).append('}');
        }
        return sb.append(']').toString();
    }

    /**
     * 工具页（secondCategory）：分类 → 工具
     */
    static final String TOOLS_PAGE = "{"
            + "\"写作\":[{\"name\":\"AI写作\",\"subName\":\"一键生成各类文章\",\"type\":1},"
            + "{\"name\":\"论文大纲\",\"subName\":\"输入题目生成大纲\",\"type\":1},"
            + "{\"name\":\"原创改写\",\"subName\":\"文章改写提升原创度\",\"type\":2}],"
            + "\"办公\":[{\"name\":\"工作总结\",\"subName\":\"快速写好总结\",\"type\":3},"
            + "{\"name\":\"文本摘要\",\"subName\":\"长文提炼要点\",\"type\":3},"
            + "{\"name\":\"关键词提取\",\"subName\":\"找出文章关键词\",\"type\":3}],"
            + "\"工具\":[{\"name\":\"文案提取\",\"subName\":\"视频链接转文字\",\"type\":4},"
            + "{\"name\":\"拍照识字\",\"subName\":\"图片转文字\",\"type\":4},"
            + "{\"name\":\"AI绘画\",\"subName\":\"文字生成图片\",\"type\":4}]"
            + "}";

    // 1025/1026 text samples ------------------------------------------------------------------

    static final String TEXT_SAMPLE_TYPES = "[{\"type\":\"1\",\"name\":\"开场白\"},{\"type\":\"2\",\"name\":\"节日祝福\"},"
            + "{\"type\":\"3\",\"name\":\"产品推广\"}]";

    static final String TEXT_SAMPLES = "["
            + "{\"type\":\"1\",\"title\":\"直播开场\",\"text\":\"欢迎来到直播间，今天给大家带来满满的干货。\",\"anchorid\":\"1\",\"bgname\":\"\"},"
            + "{\"type\":\"2\",\"title\":\"新年祝福\",\"text\":\"新的一年，愿你所求皆如愿，所行皆坦途。\",\"anchorid\":\"1\",\"bgname\":\"\"},"
            + "{\"type\":\"3\",\"title\":\"新品推荐\",\"text\":\"这款新品轻巧耐用，出门携带毫无负担。\",\"anchorid\":\"1\",\"bgname\":\"\"}"
            + "]";
}
