/*
 * Stand-in for rxhttp.RxHttpPlugins of RxHttp 3.0.0 (com.github.liujingxing.rxhttp:rxhttp, not served
 * by any registry). It only holds the OkHttpClient that every RxHttp request goes through.
 */
package rxhttp;

import okhttp3.OkHttpClient;

public class RxHttpPlugins {

    private static final RxHttpPlugins plugins = new RxHttpPlugins();

    private static OkHttpClient okClient;

    /**
     * Sets the client every request uses; the app builds it once, with its interceptors.
     */
    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        okClient = okHttpClient;
        return plugins;
    }

    /**
     * The client set by init, or a default client when init was never called.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }
}
