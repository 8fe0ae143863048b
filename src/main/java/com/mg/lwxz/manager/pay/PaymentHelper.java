package com.mg.lwxz.manager.pay;

import android.app.Activity;

/**
 * 用途:微信支付
 * <p>
 * Stand-in for the WeChat payment, which cannot be made here (the WeChat app and merchant keys
 * are missing): the order is placed with the backend (OrderRequest, command 1144), then the
 * payment answers unpaid and the order stays unpaid, so no success event is posted.
 */
public class PaymentHelper {

    private static PaymentHelper instance;

    public static synchronized PaymentHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PaymentHelper();
        }
        return instance;
    }

    /**
     * type "1" buys the product at its price, "2" with a coupon. fee is the amount charged,
     * originPrice the list price.
     */
    public void pay(String productId, String type, double fee, double originPrice, int count, final Activity activity) {
        // the order is placed and answered unpaid as for Alipay
        PayManager.getInstance(activity).pay(productId, type, fee, originPrice, count, activity);
    }
}
