// Stands in for the Baidu OCR Android SDK's AccessToken (not served by the registry): the token
// the licence-style token service hands out.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;
    private final long expiresTime;

    public AccessToken(String accessToken, long expiresTime) {
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }
}
