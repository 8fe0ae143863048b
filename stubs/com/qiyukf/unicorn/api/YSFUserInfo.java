// Stands in for the Qiyu customer-service SDK's YSFUserInfo (com.qiyukf.unicorn, not served by the
// registry): the user bound to the service session.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
