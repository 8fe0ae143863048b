package com.mg.lwxz.manager.pay;

import android.app.Activity;

import com.mg.lwxz.network.OrderRequest;

import com.hjq.toast.Toaster;

/**
 * 用途:微信支付
 * <p>
 * Stand-in for the WeChat payment (the WeChat SDK cannot pay without the WeChat app and merchant keys), which cannot be had here: the order is placed with the
 * backend (OrderRequest, command 1144), then the payment answers unpaid and the order stays
 * unpaid, so no success event is posted.
 */
public class PaymentHelper {

    private static PaymentHelper instance;

    private Activity activity;

    private PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PaymentHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new PaymentHelper(activity);
        }
        return instance;
    }

    /**
     * type "1" buys the product at its price, "2" with a coupon. fee is the amount charged,
     * originPrice the list price.
     */
    public void pay(String productId, String type, double fee, double originPrice, int count, Activity activity) {
        new OrderRequest(activity).placeOrder(new OrderRequest.OrderCallback() {
            @Override
            public void onSuccess(String data) {
                // data is the prepay order the WeChat SDK would take; without the SDK the
                // payment is not made.
                Toaster.show("支付未完成");
            }

            @Override
            public void onFailed(String message) {
                Toaster.show(message);
            }
        }, fee, originPrice, type, productId);
    }
}
