package com.mg.lwxz.server;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test code only: reaches into the replacement backend's state, for the paid state the billing
 * stand-in never grants.
 */
public final class ServerTestAccess {
    private ServerTestAccess() {
    }

    /** A private field of the backend's state. */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static BackendCommands backend(ReplacementServer server) throws ReflectiveOperationException {
        return (BackendCommands) field(server, ReplacementServer.class, "backend");
    }

    /**
     * The code of the last SMS the backend's SMS stand-in "sent" to the phone (as the user reads it
     * off the phone), or null.
     */
    public static String sentSmsCode(ReplacementServer server, String phone) {
        try {
            BackendCommands backend = backend(server);
            synchronized (backend) {
                String[] sent = (String[]) ((Map<?, ?>) field(backend, BackendCommands.class, "smsCodes")).get(phone);
                return sent == null ? null : sent[0];
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grantVip(ReplacementServer server, String userid, int days) {
        try {
            BackendCommands backend = backend(server);
            synchronized (backend) {
                BackendCommands.Account account = (BackendCommands.Account) ((Map<?, ?>) field(backend, BackendCommands.class, "accounts")).get(userid);
                account.vipEnd = Math.max(account.vipEnd, System.currentTimeMillis()) + days * 24L * 60 * 60 * 1000;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The payment provider's report, from test code only (the billing stand-in never pays): the last
     * order the user placed (1144) is paid, VIP runs 30 days per month the product holds, and a
     * purchase bill (type 12) with the order's trade number and fee appears. Gives the trade number.
     */
    public static String payLastOrder(ReplacementServer server, String userid) {
        try {
            BackendCommands backend = backend(server);
            synchronized (backend) {
                BackendCommands.Account account = (BackendCommands.Account) ((Map<?, ?>) field(backend, BackendCommands.class, "accounts")).get(userid);
                Map<String, Object> order = null;
                for (Object o : ((Map<?, ?>) field(backend, BackendCommands.class, "orders")).values()) {
                    if (userid.equals(((Map<?, ?>) o).get("userid"))) {
                        order = (Map<String, Object>) o;
                    }
                }
                order.put("state", "TRADE_SUCCESS");
                int months = 0;
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(ServerData.PRODUCTS).getAsJsonArray()) {
                    if (order.get("productId").equals(e.getAsJsonObject().get("productId").getAsString())) {
                        months = e.getAsJsonObject().get("quantity").getAsInt();
                    }
                }
                account.vipEnd = Math.max(account.vipEnd, System.currentTimeMillis()) + months * 30 * 24L * 60 * 60 * 1000;
                Map<String, Object> bill = new java.util.LinkedHashMap<>();
                bill.put("bill_id", "P" + order.get("out_trade_no"));
                bill.put("type", "12");
                bill.put("fee", order.get("fee"));
                bill.put("description", order.get("subject"));
                bill.put("tradeno", order.get("out_trade_no"));
                bill.put("time", order.get("time"));
                bill.put("state", "0");
                account.bills.add(0, bill);
                return (String) order.get("out_trade_no");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The feedback (1112) the backend received so far, oldest first, each with the user who sent it.
     */
    public static java.util.List<Map<String, Object>> feedback(ReplacementServer server) {
        try {
            BackendCommands backend = backend(server);
            synchronized (backend) {
                return new java.util.ArrayList<>((java.util.List<Map<String, Object>>) field(backend, BackendCommands.class, "feedback"));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
