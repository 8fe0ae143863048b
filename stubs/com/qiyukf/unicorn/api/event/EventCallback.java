// Stands in for the Qiyu customer-service SDK's EventCallback (com.qiyukf.unicorn, not served by
// the registry): how an event handler tells the SDK it may go on.
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T entry);
}
