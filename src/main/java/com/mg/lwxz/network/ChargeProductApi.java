/*
 * Fetches the list of purchasable charge products with command "1041" on a background thread. A
 * success reply is parsed straight into Data, and only its product list is passed to onLoaded.
 * Transport failures and "999" progress events go to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.requests.bean.Data;

import java.util.List;

public class ChargeProductApi {

    Context context;

    public ChargeProductApi(Context context) {
        this.context = context;
    }

    public interface ChargeProductCallback {
        void onLoaded(List<ChargeInfo> productList);

        void onFailed(String msg);
    }

    public void fetchChargeProducts(ChargeProductCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1041", "", new com.mg.lwxz.callback.ResultCallback() {
                        @Override
                        public void onFailed(String s) {
                            callback.onFailed(s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            // No "status" check is made here; whatever JSON arrives is mapped onto
                            // Data. The list reaches onLoaded as Gson built it, so it is null if
                            // the reply has no "product" field.
                            Gson gson = new Gson();
                            Data data = gson.fromJson(s, Data.class);
                            List<ChargeInfo> chargeInfoList = data.product;
                            callback.onLoaded(chargeInfoList);
                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
                            // A "999" progress message is both dispatched and reported to the
                            // caller as a failure.
                            if ("999".equals(taskID))
                                callback.onFailed(msg);
                        }

                        @Override
                        public void onPartialResult(String taskID, List searchResultPages) {
                            ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
                        }
                    });

                } catch (Exception e) {
                    // Used when sendChat throws; the text is the network_error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
