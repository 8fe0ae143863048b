// Stands in for the Qiyu customer-service SDK's UnicornEventBase (com.qiyukf.unicorn, not served
// by the registry): a handler for one kind of SDK event.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T entry, Context context, EventCallback<T> callback);

    boolean onDenyEvent(Context context, T entry);
}
