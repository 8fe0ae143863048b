// Stands in for the Qiyu customer-service SDK's RequestPermissionEventEntry (com.qiyukf.unicorn,
// not served by the registry): the SDK asks for permissions for one scene of the service screen.
package com.qiyukf.unicorn.api.event.entry;

public class RequestPermissionEventEntry {
    private int scenesType;

    public int getScenesType() {
        return scenesType;
    }
}
