package com.mg.lwxz.manager.pay;

import android.app.Activity;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.network.OrderRequest;

/**
 * 用途:支付宝支付
 * <p>
 * Stand-in for the Alipay payment SDK, which cannot be had here: the order is placed with the
 * backend (OrderRequest, command 1144), then the payment answers unpaid and the order stays
 * unpaid, so no success event is posted.
 */
public class PayManager {

    private static PayManager instance;

    public static synchronized PayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * type "1" buys the product at its price, "2" with a coupon. fee is the amount charged,
     * originPrice the list price.
     */
    public void pay(String productId, String type, double fee, double originPrice, int count, final Activity activity) {
        new OrderRequest(activity).placeOrder(new OrderRequest.OrderCallback() {
            @Override
            public void onSuccess(String data) {
                // data is the signed order string the Alipay SDK would take; without the SDK the
                // payment is not made.
                ToastUtils.show(activity, "支付未完成");
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.show(activity, message);
            }
        }, fee, originPrice, type, productId);
    }
}
