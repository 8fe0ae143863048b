/*
 * Places a purchase order through ChatApi.sendChat under code "1144" and, on success, records an
 * analytics event before returning the order's data field to the caller. Unlike BillRequest,
 * placeOrder starts no thread, so sendChat is invoked on the caller's thread.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.app.manager.AnalyticsTracker;
import com.mg.lwxz.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest {
    Context context;

    public OrderRequest(Context context) {
        this.context = context;
    }

    public interface OrderCallback {
        void onSuccess(String data);

        void onFailed(String message);
    }

    /**
     * fee and originPrice are turned into text with + "" and then passed through Utils.setFormat
     * with the pattern "#.##"; for a fee of 9.9, the first step gives "9.9". type need not be
     * final because it is used only before the anonymous callback is created.
     */
    public void placeOrder(final OrderCallback callback, final double fee, final double originPrice, String type, final String productName) {

        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("productName", productName);
            params.put("fee", Utils.setFormat("#.##", fee + ""));
            params.put("originPrice", Utils.setFormat("#.##", originPrice + ""));
            // subject repeats productName, and neednotifyadd is always "1".
            params.put("neednotifyadd", "1");
            params.put("subject", productName);

            ChatApi.sendChat(context, "1144", new Gson().toJson(params), new ResultCallback() {
                @Override
                public void onProgress(String status, String error) {
                    ResultDispatcher.dispatchMessage(this, status, error);
                    if ("999".equals(status))
                        callback.onFailed(error);
                }

                @Override
                public void onPartialResult(String status, List messages) {
                    ResultDispatcher.dispatchResults(this, status, messages);
                }

                @Override
                public void onSuccess(String result) {
                    try {

                        // Expects an object with the string keys out_trade_no and data. The event
                        // is tracked with the fee text, trade number and product name before data
                        // is read, so a reply that lacks data still records the event and then
                        // ends in onFailed.
                        JSONObject jsonObject = new JSONObject(result);
                        String out_trade_no = jsonObject.getString("out_trade_no");
                        AnalyticsTracker.getInstance().trackEvent(BaseApplication.getInstance(), fee + "", out_trade_no, productName);
                        callback.onSuccess(jsonObject.getString("data"));
                    } catch (JSONException e) {
                        // A parse failure or a missing key ends in onFailed with the network
                        // error text.
                        e.printStackTrace();
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building the parameters or calling
            // sendChat and reports the network_error text.
            callback.onFailed(context.getString(R.string.network_error));
        }
    }


}
