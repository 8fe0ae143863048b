/*
 * Part of the replacement backend: stands in for the app's own server (its command API, which can't be
 * had here). Answers every numbered command the client sends, with real state kept in memory: accounts
 * and sign-in by SMS code (the SMS itself is a plain stand-in that logs the code), WeChat and QQ sign-in
 * (plain stand-ins that accept the identity the client sends), sessions and tokens, profile, coins and
 * their consumption, VIP status and daily quotas (nothing here grants VIP: an order stays unpaid and
 * redeem codes grant coins only), bills, invites, products, coupons, redeem codes, feedback, invoices,
 * settings and ban status, drawing records, unregistering, the 1018 look-ups and the remote config. The
 * AI parts (writing, outline, chat, drawing, speech, OCR, link parsing) are plain stand-ins in
 * WritingStandIn and MediaStandIn.
 *
 * Plain commands (/chat/api.php) carry no user block, so they act for the account signed in last
 * (this server serves one app); checked commands (/chat/api/c=) and the chat stream carry the user id
 * in their base block.
 */
package com.mg.lwxz.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BackendCommands {

    static final String ILLEGAL_MESSAGE = "请求内容不合法，请修改后重试!";
    static final String NO_USER_MESSAGE = "用户id不存在";
    static final String BANNED_MESSAGE = "您的账号因多次提交违规内容已被限制使用，请24小时后再试或联系客服";
    static final String NO_COINS_MESSAGE = "免费次数已用完，请开通会员后使用";

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"，。]+");

    static class Account {
        String userid;
        String sid = "";
        String authtype = "";
        String authname = "";
        String authpassword = "";
        String authunionid = "";
        String name = "";
        String sex = "0";
        String qq = "";
        String weixin = "";
        String telephone = "";
        String email = "";
        String photo = "";
        boolean firstLogin = true;
        int coins = ServerData.NEW_USER_COINS;
        long vipEnd;
        String quotaDay = "";
        int aiNum;
        int originalNum;
        int seniorNum;
        int drawNum;
        int violations;
        long bannedUntil;
        boolean unblockRequested;
        String invitedBy = "";
        long invitedTime;
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> drawings = new ArrayList<>();

        boolean isVip() {
            return vipEnd > System.currentTimeMillis();
        }

        boolean isBanned() {
            return bannedUntil > System.currentTimeMillis();
        }
    }

    private final ReplacementServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accountsByAuth = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, int[]> smsCounts = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Set<String> usedRedeemCodes = new HashSet<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, String> parsedLinks = new HashMap<>();
    private Account lastSignedIn;
    private int nextUserId = 100001;
    private int sequence = 1;

    BackendCommands(ReplacementServer server) {
        this.server = server;
    }

    // helpers --------------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static Map<String, Object> status(String status, String descinfo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("descinfo", descinfo);
        return m;
    }

    private static Map<String, Object> ok(String descinfo) {
        return status("0", descinfo);
    }

    private static Map<String, Object> code(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> results(List<String> results) {
        return single("results", results);
    }

    private static Map<String, Object> illegal(List<String> words) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("illegalTexts", words);
        return code(400, ILLEGAL_MESSAGE, data);
    }

    private Account accountOf(JsonObject base) {
        String userid = str(base, "userid");
        return userid.isEmpty() ? null : accounts.get(userid);
    }

    private void resetQuota(Account a) {
        if (!today().equals(a.quotaDay)) {
            a.quotaDay = today();
            a.aiNum = 0;
            a.originalNum = 0;
            a.seniorNum = 0;
            a.drawNum = 0;
        }
    }

    /**
     * Charges one use of the given type (1 AI writing, 2 original rewrite, 3 advanced rewrite,
     * 4 drawing): a VIP spends the day's quota of that type first, everyone else one coin. Null
     * when charged, else the message why not.
     */
    private String charge(Account a, int type) {
        resetQuota(a);
        if (a.isVip()) {
            if (type == 1 && a.aiNum < ServerData.VIP_AI_LIMIT) {
                a.aiNum++;
                return null;
            } else if (type == 2 && a.originalNum < ServerData.VIP_ORIGINAL_LIMIT) {
                a.originalNum++;
                return null;
            } else if (type == 3 && a.seniorNum < ServerData.VIP_SENIOR_LIMIT) {
                a.seniorNum++;
                return null;
            } else if (type == 4 && a.drawNum < ServerData.VIP_FREE_DRAWS) {
                a.drawNum++;
                return null;
            }
        }
        if (a.coins >= 1) {
            a.coins--;
            return null;
        }
        return NO_COINS_MESSAGE;
    }

    /**
     * Counts one violation; the banNum-th within the count bans the account for a day.
     */
    private void recordViolation(Account a) {
        if (a == null) {
            return;
        }
        a.violations++;
        if (a.violations >= ServerData.banNum()) {
            a.violations = 0;
            a.bannedUntil = System.currentTimeMillis() + DAY;
            a.unblockRequested = false;
        }
    }

    private void addBill(Account a, String fee, String description) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("bill_id", String.valueOf(sequence++));
        bill.put("type", "0");
        bill.put("fee", fee);
        bill.put("description", description);
        bill.put("tradeno", "");
        bill.put("time", now());
        bill.put("state", "0");
        a.bills.add(0, bill);
    }

    // plain commands: /chat/api.php ---------------------------------------------------------------

    synchronized Map<String, Object> plain(String cmd, JsonObject param, JsonObject base) {
        Account signed = accountOf(base);
        if (signed == null) {
            signed = lastSignedIn;
        }
        switch (cmd) {
            case "1008":
                return polish(param, signed);
            case "1024":
                Map<String, Object> config = ok("");
                config.putAll(ServerData.remoteConfig());
                return config;
            case "1025":
                Map<String, Object> samples = ok("");
                samples.put("items", JsonParser.parseString(ServerData.TEXT_SAMPLES));
                return samples;
            case "1026":
                Map<String, Object> types = ok("");
                types.put("items", JsonParser.parseString(ServerData.TEXT_SAMPLE_TYPES));
                return types;
            case "1028":
                return code(200, "", WritingStandIn.score(str(param, "gradeType"), str(param, "content")));
            case "1037":
                return unregister(param);
            case "1041":
                Map<String, Object> products = ok("");
                products.put("product", JsonParser.parseString(ServerData.PRODUCTS));
                return products;
            case "1057":
                return smsCode(param);
            case "1066":
                return register(param);
            case "1076":
                return coupons();
            case "1090":
                return login(param);
            case "1106":
                return token();
            case "1112":
                return feedback(param, signed);
            case "1120":
                return speech(param);
            case "1121":
                return ocr(param);
            case "1186":
                return serviceQrCode(param);
            case "1190":
                return fileUrl(param);
            default:
                break;
        }
        if (signed == null) {
            return status("100047", "请先登录");
        }
        switch (cmd) {
            case "1005":
                return updateProfile(param, signed);
            case "1030":
                Map<String, Object> bills = ok("");
                bills.put("history", signed.bills);
                return bills;
            case "1043":
                return consumeCoins(param, signed);
            case "1044":
                return rewardCoins(param, signed);
            case "1051":
                return inviteInfo(signed);
            case "1052":
                return bindInviter(param, signed);
            case "1053":
                Map<String, Object> withdrawals = ok("");
                withdrawals.put("history", signed.withdrawals);
                return withdrawals;
            case "1054":
                return invitees(signed);
            case "1055":
                // commission comes from invitees' paid orders
                Map<String, Object> commission = ok("");
                commission.put("history", commissions(signed));
                return commission;
            case "1056":
                return withdraw(param, signed);
            case "1092":
            case "1133":
                return drawingRecords(param, signed);
            case "1104":
                return unblock(signed);
            case "1113":
                return banStatus(signed);
            case "1117":
                return consumeInfo(signed);
            case "1140":
                return redeem(param, signed);
            case "1144":
                return order(param, signed);
            case "1177":
                return invoice(param, signed);
            default:
                return status("100027", "不支持的命令" + cmd);
        }
    }

    private Map<String, Object> smsCode(JsonObject param) {
        String telephone = str(param, "telephone");
        if (!telephone.matches("1\\d{10}")) {
            return status("1", "手机号格式不正确");
        }
        String key = telephone + "@" + today();
        int[] count = smsCounts.get(key);
        if (count == null) {
            count = new int[1];
            smsCounts.put(key, count);
        }
        if (count[0] >= ServerData.SMS_DAILY_LIMIT) {
            return status("1", "短信条数超出每日最大值");
        }
        count[0]++;
        int authcode = 100000 + random.nextInt(900000);
        smsCodes.put(telephone, new String[]{String.valueOf(authcode), String.valueOf(System.currentTimeMillis())});
        // SMS stand-in: the message is logged instead of sent
        System.out.println("[ReplacementServer] SMS to " + telephone + ": 【" + str(param, "signname")
                + "】您的验证码是" + authcode + "，10分钟内有效。");
        Map<String, Object> m = ok("验证码已发送");
        m.put("authcode", authcode);
        return m;
    }

    private Map<String, Object> login(JsonObject param) {
        String authtype = str(param, "authtype");
        String key;
        if ("SMS".equals(authtype)) {
            String telephone = str(param, "telephone");
            String[] sent = smsCodes.get(telephone);
            if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * 60 * 1000) {
                return status("1", "请先获取验证码");
            }
            smsCodes.remove(telephone);
            key = "SMS:" + telephone;
        } else if ("weixin".equals(authtype) || "qq".equals(authtype)) {
            // WeChat / QQ sign-in stand-in: the identity the client sends is accepted
            String identity = str(param, "authunionid").isEmpty() ? str(param, "authname") : str(param, "authunionid");
            if (identity.isEmpty()) {
                return status("1", "授权信息不完整");
            }
            key = authtype + ":" + identity;
        } else {
            return status("1", "不支持的登录方式");
        }
        Account a = accountsByAuth.get(key);
        boolean first = a == null;
        if (first) {
            a = new Account();
            a.userid = String.valueOf(nextUserId++);
            a.authtype = authtype;
            a.authname = str(param, "authname");
            a.name = str(param, "name");
            a.sex = str(param, "sex").isEmpty() ? "0" : str(param, "sex");
            a.qq = str(param, "qq");
            a.weixin = str(param, "weixin");
            a.telephone = str(param, "telephone");
            a.email = str(param, "email");
            a.photo = str(param, "photo");
            accounts.put(a.userid, a);
            accountsByAuth.put(key, a);
        }
        a.authpassword = str(param, "authpassword");
        a.authunionid = str(param, "authunionid");
        a.firstLogin = first;
        a.sid = UUID.randomUUID().toString().replace("-", "");
        lastSignedIn = a;
        Map<String, Object> m = ok("登录成功");
        m.put("userid", a.userid);
        m.put("sid", a.sid);
        m.put("name", a.name);
        m.put("sex", a.sex);
        m.put("qq", a.qq);
        m.put("weixin", a.weixin);
        m.put("telephone", a.telephone);
        m.put("email", a.email);
        m.put("photo", a.photo);
        m.put("isFirstLogin", a.firstLogin);
        return m;
    }

    private Map<String, Object> register(JsonObject param) {
        String key = "SMS:" + str(param, "telephone");
        if (accountsByAuth.containsKey(key)) {
            return status("1", "该账号已注册");
        }
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.authtype = str(param, "authtype");
        a.authname = str(param, "authname");
        a.authpassword = str(param, "authpassword");
        a.name = str(param, "name");
        a.sex = str(param, "sex").isEmpty() ? "0" : str(param, "sex");
        a.qq = str(param, "qq");
        a.weixin = str(param, "weixin");
        a.telephone = str(param, "telephone");
        a.email = str(param, "email");
        a.photo = str(param, "photo");
        accounts.put(a.userid, a);
        accountsByAuth.put(key, a);
        Map<String, Object> m = ok("注册成功");
        m.put("telephone", a.telephone);
        return m;
    }

    private Map<String, Object> unregister(JsonObject param) {
        Iterator<Map.Entry<String, Account>> it = accountsByAuth.entrySet().iterator();
        while (it.hasNext()) {
            Account a = it.next().getValue();
            if (a.authtype.equals(str(param, "authtype")) && a.authname.equals(str(param, "authname"))
                    && a.authpassword.equals(str(param, "authpassword"))) {
                it.remove();
                accounts.remove(a.userid);
                if (lastSignedIn == a) {
                    lastSignedIn = null;
                }
                return ok("注销成功");
            }
        }
        return status("1", "账号信息不匹配，注销失败");
    }

    private Map<String, Object> token() {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        accessTokens.put(token, expires);
        Map<String, Object> m = ok("");
        m.put("access_token", token);
        m.put("expires_time", expires);
        return m;
    }

    private Map<String, Object> updateProfile(JsonObject param, Account a) {
        String[] keys = {"name", "sex", "qq", "telephone", "weixin", "email", "photo"};
        for (String key : keys) {
            if (param != null && param.has(key) && !param.get(key).isJsonNull()) {
                String v = str(param, key);
                if ("name".equals(key)) {
                    a.name = v;
                } else if ("sex".equals(key)) {
                    a.sex = v;
                } else if ("qq".equals(key)) {
                    a.qq = v;
                } else if ("telephone".equals(key)) {
                    a.telephone = v;
                } else if ("weixin".equals(key)) {
                    a.weixin = v;
                } else if ("email".equals(key)) {
                    a.email = v;
                } else {
                    a.photo = v;
                }
            }
        }
        return ok("修改成功");
    }

    private Map<String, Object> consumeInfo(Account a) {
        resetQuota(a);
        boolean vip = a.isVip();
        Map<String, Object> m = ok("");
        m.put("userid", a.userid);
        m.put("coins", String.valueOf(a.coins));
        m.put("vipStatus", vip ? "1" : "0");
        m.put("vipendtime", a.vipEnd > 0 ? format(a.vipEnd) : "");
        m.put("vipDays", String.valueOf(vip ? (a.vipEnd - System.currentTimeMillis() + DAY - 1) / DAY : 0));
        m.put("svipDays", "0");
        m.put("isinsvip", "0");
        m.put("svipendtime", "");
        m.put("ainum", String.valueOf(a.aiNum));
        m.put("ailimit", String.valueOf(vip ? ServerData.VIP_AI_LIMIT : 0));
        m.put("seniornum", String.valueOf(a.seniorNum));
        m.put("seniorlimit", String.valueOf(vip ? ServerData.VIP_SENIOR_LIMIT : 0));
        m.put("originalnum", String.valueOf(a.originalNum));
        m.put("originallimit", String.valueOf(vip ? ServerData.VIP_ORIGINAL_LIMIT : 0));
        m.put("time", now());
        return m;
    }

    private Map<String, Object> consumeCoins(JsonObject param, Account a) {
        int coins = num(param, "consumecoins", 1);
        if (coins < 0 || a.coins < coins) {
            return status("1", "金币不足");
        }
        a.coins -= coins;
        Map<String, Object> m = ok(str(param, "descinfo"));
        m.put("coins", String.valueOf(a.coins));
        return m;
    }

    private Map<String, Object> rewardCoins(JsonObject param, Account a) {
        // the reward is what the remote config promises, however much is asked for
        int coins = Math.max(0, Math.min(num(param, "coins", 0), ServerData.rewardCoins()));
        a.coins += coins;
        addBill(a, "+" + coins + "金币", str(param, "descinfo"));
        Map<String, Object> m = ok("奖励已发放");
        m.put("coins", String.valueOf(a.coins));
        return m;
    }

    private Map<String, Object> redeem(JsonObject param, Account a) {
        String code = str(param, "code").trim().toUpperCase(Locale.US);
        Integer grant = ServerData.redeemCodes().get(code);
        if (grant == null) {
            return status("1", "兑换码无效");
        }
        if (usedRedeemCodes.contains(code)) {
            return status("1", "兑换码已被使用");
        }
        usedRedeemCodes.add(code);
        a.coins += grant;
        addBill(a, "+" + grant + "金币", "兑换码" + code);
        return ok("兑换成功");
    }

    private Map<String, Object> coupons() {
        JsonObject coupon = JsonParser.parseString(ServerData.COUPON).getAsJsonObject();
        long start = System.currentTimeMillis();
        long end = start + (Integer) ServerData.remoteConfig().get("coupouTime") * 1000L;
        // a coupon not yet taken has no window: the client opens it when shown (start_time/end_time
        // in epoch seconds), capped by endtime, the coupon's last moment as yyyy-MM-dd HH:mm:ss
        coupon.addProperty("start_time", "");
        coupon.addProperty("end_time", "");
        coupon.addProperty("endtime", format(end));
        Map<String, Object> m = ok("");
        m.put("coupo", Arrays.asList(coupon));
        return m;
    }

    /**
     * An order is created and stays unpaid: the payment stand-ins never complete one, so nothing
     * here grants VIP.
     */
    private Map<String, Object> order(JsonObject param, Account a) {
        String productId = str(param, "productName");
        JsonObject product = null;
        for (JsonElement e : JsonParser.parseString(ServerData.PRODUCTS).getAsJsonArray()) {
            if (productId.equals(e.getAsJsonObject().get("productId").getAsString())) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            return status("1", "商品不存在");
        }
        String outTradeNo = "LW" + System.currentTimeMillis() + (sequence++);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("out_trade_no", outTradeNo);
        o.put("userid", a.userid);
        o.put("productId", productId);
        o.put("type", str(param, "type"));
        o.put("fee", str(param, "fee"));
        o.put("originPrice", str(param, "originPrice"));
        o.put("subject", str(param, "subject"));
        o.put("time", now());
        o.put("state", "WAIT_BUYER_PAY");
        orders.put(outTradeNo, o);
        Map<String, Object> m = ok("下单成功");
        m.put("out_trade_no", outTradeNo);
        m.put("data", "app_id=lwxz&out_trade_no=" + outTradeNo + "&subject=" + str(param, "subject")
                + "&total_amount=" + str(param, "fee") + "&trade_status=WAIT_BUYER_PAY");
        return m;
    }

    private Map<String, Object> invoice(JsonObject param, Account a) {
        for (Map<String, Object> bill : a.bills) {
            if (bill.get("bill_id").equals(str(param, "bill_id"))) {
                String type = (String) bill.get("type");
                if (!"12".equals(type) && !"13".equals(type) && !"14".equals(type)) {
                    return status("1", "该账单不能开发票");
                }
                for (Map.Entry<String, JsonElement> e : param.entrySet()) {
                    bill.put(e.getKey(), str(param, e.getKey()));
                }
                bill.put("state", "1");
                bill.put("state_msg", "");
                return ok("申请成功");
            }
        }
        return status("1", "账单不存在");
    }

    private Map<String, Object> feedback(JsonObject param, Account a) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : (param == null ? new JsonObject() : param).entrySet()) {
            f.put(e.getKey(), str(param, e.getKey()));
        }
        f.put("userid", a == null ? "" : a.userid);
        f.put("time", now());
        feedback.add(f);
        return ok("提交成功");
    }

    private Map<String, Object> inviteInfo(Account a) {
        Map<String, Object> m = ok("");
        List<Map<String, Object>> invitor = new ArrayList<>();
        for (Account other : accounts.values()) {
            if (a.userid.equals(other.invitedBy)) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("userid", other.userid);
                i.put("authName", other.name);
                i.put("photo", other.photo);
                invitor.add(i);
            }
        }
        m.put("userid", a.userid);
        m.put("inviteNum", String.valueOf(invitor.size()));
        m.put("cash", money(cash(a)[0]));
        m.put("totalCash", money(cash(a)[1]));
        m.put("invitor", invitor);
        return m;
    }

    /**
     * The user's commission, newest first: on every paid order of an invitee of level 1 or 2 (the
     * buyer's inviter and the inviter's inviter) the commission rate of the remote config
     * (proxyReward "x;rate") of its fee.
     */
    private List<Map<String, Object>> commissions(Account a) {
        double rate = Double.parseDouble(((String) ServerData.remoteConfig().get("proxyReward")).split(";")[1]);
        List<Map<String, Object>> history = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            Account buyer = accounts.get((String) order.get("userid"));
            Account inviter = buyer == null ? null : accounts.get(buyer.invitedBy);
            boolean mine = inviter == a || (inviter != null && a.userid.equals(inviter.invitedBy));
            if (mine && "TRADE_SUCCESS".equals(order.get("state"))) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("time", order.get("time"));
                c.put("sourceid", buyer.userid);
                c.put("name", buyer.name);
                c.put("cash", money(Double.parseDouble((String) order.get("fee")) * rate));
                history.add(0, c);
            }
        }
        return history;
    }

    /**
     * All commission earned (totalCash) and what is left of it after withdrawals (cash).
     */
    private double[] cash(Account a) {
        double total = 0;
        for (Map<String, Object> c : commissions(a)) {
            total += Double.parseDouble((String) c.get("cash"));
        }
        double withdrawn = 0;
        for (Map<String, Object> w : a.withdrawals) {
            withdrawn += Double.parseDouble((String) w.get("cash"));
        }
        return new double[]{total - withdrawn, total};
    }

    private Map<String, Object> bindInviter(JsonObject param, Account a) {
        Account inviter = accounts.get(str(param, "bindUserid"));
        if (inviter == null) {
            return status("1", "邀请人不存在");
        }
        if (inviter == a || a.userid.equals(inviter.invitedBy)) {
            return status("1", "不能绑定该邀请人");
        }
        if (!a.invitedBy.isEmpty()) {
            return status("1", "已绑定过邀请人");
        }
        a.invitedBy = inviter.userid;
        a.invitedTime = System.currentTimeMillis();
        return ok("绑定成功");
    }

    private Map<String, Object> invitees(Account a) {
        List<Map<String, Object>> history = new ArrayList<>();
        for (Account first : accounts.values()) {
            if (a.userid.equals(first.invitedBy)) {
                history.add(invitee(first, "一级代理"));
                for (Account second : accounts.values()) {
                    if (first.userid.equals(second.invitedBy)) {
                        history.add(invitee(second, "二级代理"));
                    }
                }
            }
        }
        Map<String, Object> m = ok("");
        m.put("history", history);
        return m;
    }

    private static Map<String, Object> invitee(Account a, String lvl) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("lvl", lvl);
        i.put("name", a.name);
        i.put("time", format(a.invitedTime));
        i.put("userid", a.userid);
        return i;
    }

    private Map<String, Object> withdraw(JsonObject param, Account a) {
        double cash;
        try {
            cash = Double.parseDouble(str(param, "cash"));
        } catch (NumberFormatException e) {
            return status("1", "提现金额有误");
        }
        if (cash <= 0 || cash > cash(a)[0]) {
            return status("1", "可提现金额不足");
        }
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("account", str(param, "account"));
        w.put("name", str(param, "name"));
        w.put("phone", str(param, "phone"));
        w.put("cash", money(cash));
        w.put("time", now());
        w.put("state", "1");
        a.withdrawals.add(0, w);
        return ok("提现申请已提交");
    }

    private Map<String, Object> drawingRecords(JsonObject param, Account a) {
        if ("delete".equals(str(param, "case"))) {
            Iterator<Map<String, Object>> it = a.drawings.iterator();
            while (it.hasNext()) {
                if (it.next().get("id").equals(str(param, "id"))) {
                    it.remove();
                    return ok("删除成功");
                }
            }
            return status("1", "记录不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : a.drawings) {
            if (d.get("aiType").equals(str(param, "aiType"))) {
                list.add(d);
            }
        }
        Map<String, Object> m = ok("");
        m.put("data", list);
        return m;
    }

    private Map<String, Object> unblock(Account a) {
        if (a.isBanned()) {
            a.unblockRequested = true;
            return ok("解封申请已提交，请等待审核");
        }
        return ok("账号状态正常");
    }

    private Map<String, Object> banStatus(Account a) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", a.userid);
        user.put("status", a.isBanned() ? "1" : "0");
        Map<String, Object> m = ok("");
        m.put("users", Arrays.asList(user));
        return m;
    }

    private Map<String, Object> serviceQrCode(JsonObject param) {
        String name = "service_" + (sequence++) + ".png";
        server.putFile(name, "image/png", MediaStandIn.qrCode("lwxz-service:" + str(param, "remarkState"), 280));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qr_code", server.getBaseUrl() + "/files/" + name);
        data.put("expire_time", 7 * 24 * 60 * 60);
        Map<String, Object> m = ok("");
        m.put("data", data);
        return m;
    }

    private Map<String, Object> fileUrl(JsonObject param) {
        String key = uploadKey(str(param, "prefix"), str(param, "name"));
        if (!server.hasFile(key)) {
            return status("1", "文件不存在");
        }
        Map<String, Object> m = ok("");
        m.put("url", server.getBaseUrl() + "/files/" + key);
        return m;
    }

    static String uploadKey(String prefix, String name) {
        return (prefix.isEmpty() ? "upload" : prefix.replaceAll("[^A-Za-z0-9_-]", "_")) + "_"
                + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * A multipart upload of /chat/upload.php: the file is kept under prefix and name.
     */
    synchronized Map<String, Object> upload(Map<String, String> fields, String fileName, byte[] file) {
        if (file == null) {
            return status("1", "没有文件");
        }
        String name = fields.containsKey("name") ? fields.get("name") : fileName;
        String key = uploadKey(fields.containsKey("prefix") ? fields.get("prefix") : "", name);
        server.putFile(key, "application/octet-stream", file);
        Map<String, Object> m = ok("上传成功");
        m.put("url", server.getBaseUrl() + "/files/" + key);
        return m;
    }

    private Map<String, Object> speech(JsonObject param) {
        String[] result;
        if (num(param, "SourceType", 0) == 1) {
            byte[] data;
            try {
                data = java.util.Base64.getDecoder().decode(str(param, "Data"));
            } catch (IllegalArgumentException e) {
                return status("1", "音频数据有误");
            }
            result = WritingStandIn.speechOfFile(data);
        } else {
            String url = str(param, "Url");
            if (url.isEmpty()) {
                return status("1", "缺少音频链接");
            }
            result = new String[]{WritingStandIn.speechOfLink(url, parsedLinks.get(url)), ""};
        }
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("Result", result[0]);
        inner.put("AudioDuration", result[1]);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("Data", inner);
        Map<String, Object> m = ok("");
        m.put("Response", response);
        return m;
    }

    private Map<String, Object> ocr(JsonObject param) {
        byte[] image;
        try {
            image = java.util.Base64.getDecoder().decode(str(param, "image"));
        } catch (IllegalArgumentException e) {
            return status("1", "图片数据有误");
        }
        if (image.length == 0) {
            return status("1", "图片为空");
        }
        List<Map<String, Object>> words = new ArrayList<>();
        for (String line : WritingStandIn.ocrOfImage(image)) {
            words.add(single("words", line));
        }
        Map<String, Object> m = ok("");
        m.put("words_result_num", words.size());
        m.put("words_result", words);
        return m;
    }

    private Map<String, Object> polish(JsonObject param, Account a) {
        String content = str(param, "content");
        List<String> words = SensitiveWords.find(content);
        if (!words.isEmpty()) {
            recordViolation(a);
            return illegal(words);
        }
        return code(200, "", results(WritingStandIn.polish(content)));
    }

    // checked commands: /chat/api/c= ----------------------------------------------------------------

    synchronized Map<String, Object> checked(String cmd, JsonObject param, JsonObject base) {
        if ("1018".equals(cmd)) {
            return lookup(str(param, "content"));
        }
        Account a = accountOf(base);
        if (a == null) {
            return code(401, NO_USER_MESSAGE, null);
        }
        if (a.isBanned()) {
            return code(406, BANNED_MESSAGE, null);
        }
        String content = str(param, "content");
        List<String> conditions = strings(param, "conditions");
        switch (cmd) {
            case "1005":
            case "1007":
            case "1008":
            case "1009":
            case "1035": {
                List<String> texts = new ArrayList<>(conditions);
                texts.add(content);
                List<String> words = SensitiveWords.find(texts);
                if (!words.isEmpty()) {
                    recordViolation(a);
                    return illegal(words);
                }
                if ("1035".equals(cmd)) {
                    return code(200, "", WritingStandIn.outline(conditions.isEmpty() ? content : conditions.get(0)));
                }
                String refused = charge(a, "1007".equals(cmd) ? 2 : "1008".equals(cmd) ? 3 : 1);
                if (refused != null) {
                    return code(400, refused, null);
                }
                if ("1007".equals(cmd)) {
                    return code(200, "", results(Arrays.asList(WritingStandIn.rewrite(content))));
                } else if ("1008".equals(cmd)) {
                    return code(200, "", results(WritingStandIn.advancedRewrite(content, conditions, str(param, "changeType"))));
                }
                return code(200, "", results(WritingStandIn.generate(num(param, "promptId", 0), conditions, content)));
            }
            case "1109":
                return parseLink(content);
            case "1110":
                return removeWatermark(content);
            case "1134":
                return draw(param, a);
            case "1135":
                resetQuota(a);
                return code(200, "", freeDraws(a));
            default:
                return code(404, "不支持的命令" + cmd, null);
        }
    }

    private static Map<String, Object> freeDraws(Account a) {
        return single("results", String.valueOf(a.isVip() ? Math.max(0, ServerData.VIP_FREE_DRAWS - a.drawNum) : 0));
    }

    private Map<String, Object> lookup(String content) {
        String data;
        if ("wirteSetting".equals(content)) {
            data = ServerData.writeSetting();
        } else if ("articleType".equals(content)) {
            data = ServerData.ARTICLE_TYPES;
        } else if ("reader".equals(content)) {
            data = ServerData.READERS;
        } else if ("style".equals(content)) {
            data = ServerData.STYLES;
        } else if ("txImgStyleY".equals(content)) {
            for (String[] style : ServerData.imgStyleNames()) {
                String name = "style_" + style[0] + ".png";
                if (!server.hasFile(name)) {
                    server.putFile(name, "image/png", MediaStandIn.drawing(style[1], "1:1"));
                }
            }
            data = ServerData.imgStyles(server.getBaseUrl());
        } else if ("zhangsan".equals(content)) {
            data = ServerData.drawCurses();
        } else if ("secondCategory".equals(content)) {
            data = ServerData.TOOLS_PAGE;
        } else {
            return code(400, "没有该配置：" + content, null);
        }
        // the client reads data as a string and parses it again
        return code(200, "", data);
    }

    private static String firstLink(String content) {
        Matcher m = LINK.matcher(content == null ? "" : content);
        return m.find() ? m.group() : null;
    }

    private Map<String, Object> parseLink(String content) {
        String link = firstLink(content);
        if (link == null) {
            return code(400, "未识别到链接，请粘贴正确的分享链接", null);
        }
        int n = sequence++;
        boolean images = link.matches("(?i).*\\.(jpg|jpeg|png|webp)(\\?.*)?$");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("desc", content.replace(link, "").trim());
        info.put("type", images ? 2 : 1);
        String cover = "cover_" + n + ".png";
        server.putFile(cover, "image/png", MediaStandIn.drawing(link, "16:9"));
        info.put("cover", server.getBaseUrl() + "/files/" + cover);
        if (images) {
            info.put("pics", Arrays.asList(server.getBaseUrl() + "/files/" + cover));
        } else {
            String video = "video_" + n + ".mp4";
            server.putFile(video, "video/mp4", MediaStandIn.video(link));
            info.put("playAddr", server.getBaseUrl() + "/files/" + video);
            parsedLinks.put(server.getBaseUrl() + "/files/" + video, link);
        }
        info.put("music", "");
        // 1109 hands data.results to the caller, who parses it again
        return code(200, "", single("results", gson.toJson(info)));
    }

    private Map<String, Object> removeWatermark(String content) {
        String link = firstLink(content);
        if (link == null) {
            return code(400, "未识别到链接，请粘贴正确的分享链接", null);
        }
        String video = "mark_" + (sequence++) + ".mp4";
        server.putFile(video, "video/mp4", MediaStandIn.video(link));
        String url = server.getBaseUrl() + "/files/" + video;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        data.put("results", Arrays.asList(url));
        return code(200, "", data);
    }

    private Map<String, Object> draw(JsonObject param, Account a) {
        String prompt = str(param, "prompt");
        if (prompt.trim().isEmpty()) {
            return code(400, "请输入具体描述", null);
        }
        List<String> words = SensitiveWords.find(prompt);
        if (!words.isEmpty()) {
            recordViolation(a);
            return illegal(words);
        }
        String refused = charge(a, 4);
        if (refused != null) {
            return code(400, refused, null);
        }
        String id = String.valueOf(sequence++);
        String name = "draw_" + id + ".png";
        server.putFile(name, "image/png", MediaStandIn.drawing(prompt + "|" + str(param, "styles"), str(param, "resolution")));
        String url = server.getBaseUrl() + "/files/" + name;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("url", url);
        record.put("description", prompt);
        record.put("aiType", "1");
        a.drawings.add(0, record);
        return code(200, "", single("results", url));
    }

    // the chat stream ---------------------------------------------------------------------------

    /**
     * The events of one streamed answer (the data of each server-sent event).
     */
    synchronized List<Map<String, Object>> stream(JsonObject param, JsonObject base) {
        List<Map<String, Object>> events = new ArrayList<>();
        Account a = accountOf(base);
        if (a == null) {
            events.add(code(401, NO_USER_MESSAGE, null));
            return events;
        }
        if (a.isBanned()) {
            events.add(code(406, BANNED_MESSAGE, null));
            return events;
        }
        JsonArray messages = param != null && param.has("message") && param.get("message").isJsonArray()
                ? param.getAsJsonArray("message") : new JsonArray();
        String question = "";
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if ("user".equals(str(m, "role"))) {
                question = str(m, "content");
            }
        }
        if (question.trim().isEmpty()) {
            events.add(code(400, "请输入问题", null));
            return events;
        }
        List<String> words = SensitiveWords.find(question);
        if (!words.isEmpty()) {
            recordViolation(a);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("pass", false);
            bean.put("vendor", "lwxz");
            bean.put("result", "您的提问含有违规内容（" + WritingStandIn.join(words, "、") + "），请修改后重试。");
            bean.put("illegalTexts", words);
            events.add(code(400, gson.toJson(bean), null));
            return events;
        }
        String refused = charge(a, 1);
        if (refused != null) {
            events.add(code(400, refused, null));
            return events;
        }
        List<String> chunks = WritingStandIn.chatReply(question, messages.size());
        String sentenceId = UUID.randomUUID().toString();
        for (int i = 0; i < chunks.size(); i++) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", chunks.get(i));
            data.put("isEnd", i == chunks.size() - 1);
            data.put("sentenceId", sentenceId);
            data.put("needClearHistory", false);
            data.put("banRound", "");
            events.add(code(200, "", data));
        }
        return events;
    }
}
