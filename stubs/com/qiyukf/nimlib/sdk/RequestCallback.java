// Stands in for the Qiyu (NetEase) customer-service SDK's RequestCallback (com.qiyukf.unicorn, not
// served by the registry).
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
