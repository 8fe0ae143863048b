/*
 * Wraps six account and billing requests, each sent through ChatApi.sendChat with its own request
 * code string and a JSON body, and reports the outcome to a caller-supplied StatusCallback. Every
 * public method starts a new Thread and hands sendChat a ResultCallback. That ResultCallback
 * forwards onSuccess and onFailed unchanged to the StatusCallback and passes progress and partial
 * results to ResultDispatcher. Methods that take no parameters send an empty string as the body.
 * Because the work runs on a background thread, callers get no return value and should not assume
 * which thread their StatusCallback runs on.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.R;

import java.util.HashMap;
import java.util.List;

public class BillRequest {
    /**
     * Used both to call sendChat and to load the network_error string, so it must be non-null
     * before any request method runs; the constructor stores it as given.
     */
    Context context;

    public BillRequest(Context context) {
        this.context = context;
    }

    /**
     * Receives a request's outcome. onSuccess gets the result string exactly as ChatApi delivered
     * it. onFailed gets a message from ChatApi, the error text of a "999" progress report, or the
     * localized network_error string when sendChat throws.
     */
    public interface StatusCallback {
        void onSuccess(String data);

        void onFailed(String message);
    }

    /**
     * Requests code "1054" with an empty body; it takes no arguments beyond the callback.
     */
    public void fetchBill(final StatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only exceptions raised while sendChat runs on this thread are caught here; they
                // become onFailed with the network_error text, so such a failure still reaches the
                // caller.
                try {
                    ChatApi.sendChat(context, "1054", "", new ResultCallback() {
                        @Override
                        public void onProgress(String status, String error) {
                            // Progress and partial results go to ResultDispatcher together with
                            // this callback object. Only the report of exhausted retries ("999")
                            // also reaches StatusCallback, as onFailed.
                            ResultDispatcher.dispatchMessage(this, status, error);
                            if ("999".equals(status))
                                callback.onFailed(error);
                        }

                        @Override
                        public void onPartialResult(String status, List messages) {
                            // Partial results never reach the StatusCallback; only
                            // ResultDispatcher sees them.
                            ResultDispatcher.dispatchResults(this, status, messages);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The result string goes to the caller untouched; this class parses
                            // nothing, unlike OrderRequest, which unpacks its success JSON.
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Sends code "1055" with a one-field body; for type "a", Gson produces {"type":"a"}.
     */
    public void createBill(final StatusCallback callback, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map is built inside the thread from the final arguments, so it is local
                    // to this one request.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", type);
                    ChatApi.sendChat(context, "1055", new Gson().toJson(params), new ResultCallback() {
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
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Requests code "1051" with an empty body; the callback wiring matches fetchBill.
     */
    public void fetchInfo(final StatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1051", "", new ResultCallback() {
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
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Sends code "1056" with four string fields. cash is forwarded as the caller's text with no
     * numeric check or formatting here, whereas OrderRequest.placeOrder formats its amounts.
     */
    public void withdraw(final StatusCallback callback, final String account, final String name, final String phone, final String cash) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // HashMap keeps no key order, so the JSON field order in the body can differ
                    // from the order of the put calls.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("account", account);
                    params.put("name", name);
                    params.put("phone", phone);
                    params.put("cash", cash);
                    // All four values are sent as given, even if empty; nothing here checks which
                    // of them are required.
                    ChatApi.sendChat(context, "1056", new Gson().toJson(params), new ResultCallback() {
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
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Requests code "1053" with an empty body.
     */
    public void fetchStatus(final StatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1053", "", new ResultCallback() {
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
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Sends code "1052" with the single field bindUserid.
     */
    public void bindUser(final StatusCallback callback, final String bindUserid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bindUserid", bindUserid);
                    ChatApi.sendChat(context, "1052", new Gson().toJson(params), new ResultCallback() {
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
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    // This is the same fallback as in the other methods: a thrown exception
                    // becomes onFailed with the network_error text loaded through context.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
