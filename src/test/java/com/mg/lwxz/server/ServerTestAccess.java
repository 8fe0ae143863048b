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

    /**
     * The code of the last SMS the backend's SMS stand-in "sent" to the phone (as the user reads it
     * off the phone), or null.
     */
    public static String sentSmsCode(ReplacementServer server, String phone) {
        try {
            Field backendField = ReplacementServer.class.getDeclaredField("backend");
            backendField.setAccessible(true);
            BackendCommands backend = (BackendCommands) backendField.get(server);
            Field codesField = BackendCommands.class.getDeclaredField("smsCodes");
            codesField.setAccessible(true);
            synchronized (backend) {
                String[] sent = (String[]) ((Map<?, ?>) codesField.get(backend)).get(phone);
                return sent == null ? null : sent[0];
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grantVip(ReplacementServer server, String userid, int days) {
        try {
            Field backendField = ReplacementServer.class.getDeclaredField("backend");
            backendField.setAccessible(true);
            BackendCommands backend = (BackendCommands) backendField.get(server);
            Field accountsField = BackendCommands.class.getDeclaredField("accounts");
            accountsField.setAccessible(true);
            synchronized (backend) {
                BackendCommands.Account account = (BackendCommands.Account) ((Map<?, ?>) accountsField.get(backend)).get(userid);
                account.vipEnd = Math.max(account.vipEnd, System.currentTimeMillis()) + days * 24L * 60 * 60 * 1000;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
