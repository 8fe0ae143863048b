package com.mg.lwxz.api.network;

/**
 * 用途:接口配置
 * <p>
 * The three backend base URLs are plain static fields read at run time, so a run can point them
 * elsewhere (a test sets them to its loopback server). DataEncryptInterceptor tells the domains
 * apart with contains(), so no one of them may contain another. Paths given to RxHttp without a
 * host go to BIZ_BASE_URL.
 */
public class ApiConfig {

    //业务域名
    public static String BIZ_BASE_URL = "https://biz.app.example";
    //流式对话域名
    public static String STREAM_BASE_URL = "https://stream.app.example";
    //语音合成域名
    public static String TTS_BASE_URL = "https://tts.app.example";

    /**
     * The cmd field of a request body. The command number travels as it is; the body itself is
     * encrypted by DataEncryptInterceptor with the command from the URL as key.
     */
    public static String encodeCmd(String cmd) {
        return cmd;
    }

    /**
     * The cmd field of a request to the checked endpoint, in the same form as encodeCmd.
     */
    public static String encodeCheckedCmd(String cmd) {
        return cmd;
    }
}
