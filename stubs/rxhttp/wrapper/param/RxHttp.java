/*
 * Stand-in for the class rxhttp.wrapper.param.RxHttp that RxHttp 3.0.0's annotation processor
 * generates in an app (com.github.liujingxing.rxhttp, not served by any registry). Only the entry
 * the app calls: a POST whose parameters go out as one JSON object. A path without a host is
 * prefixed with the app's default domain (ApiConfig.BIZ_BASE_URL), as the generated class does
 * with the app's @DefaultDomain field.
 */
package rxhttp.wrapper.param;

import com.mg.lwxz.api.network.ApiConfig;

public class RxHttp {

    public static RxHttpJsonParam postJson(String url) {
        if (!url.startsWith("http")) {
            url = ApiConfig.BIZ_BASE_URL + url;
        }
        return new RxHttpJsonParam(url);
    }
}
