package com.mg.lwxz.requests.bean;

/**
 * WeChat service QR code. The reply and its data share this type. The server gives expire_time as
 * the validity in seconds; initExpireTime turns it into the moment of expiry in milliseconds.
 */
public class WxQrCodeBean {

    private WxQrCodeBean data;
    private String qr_code;
    private long expire_time;

    public WxQrCodeBean getData() {
        return data;
    }

    public String getQr_code() {
        return qr_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void initExpireTime() {
        expire_time = System.currentTimeMillis() + expire_time * 1000;
    }
}
