package com.mg.lwxz.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.callback.RequestListener;
import com.mg.lwxz.utils.Utils;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;
import rxhttp.RxHttpPlugins;

/**
 * 用途:流式对话
 * <p>
 * Sends a chat context to the stream domain and hands every server-sent event to the listener, on
 * OkHttp's thread: onRequest for each event with the event's data as the last argument, onEnd when
 * the server closes it, and (on the main thread) onStart then onError when it fails or is
 * cancelled. The caller's loading row stays while the events come (the first answer chunk takes
 * that row's place), so onStart, which drops that row, comes only after the last event. Callers
 * stop a stream with EventSource.cancel().
 */
public class SocketManager {

    // command of the chat stream, also the key DataEncryptInterceptor takes from the URL
    private static final String STREAM_CMD = "1200";

    private static SocketManager instance;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * json is the message list [{"role":..,"content":..},..]; chatId may be null. The body is
     * {cmd, base, param:{message, chatId}}, like the other commands.
     */
    public void connectStreamNew(String json, String chatId, final RequestListener listener) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("message", new Gson().fromJson(json, List.class));
        param.put("chatId", chatId);
        HashMap<String, Object> body = new HashMap<>();
        body.put("cmd", ApiConfig.encodeCmd(STREAM_CMD));
        body.put("base", Utils.getBaseInfo());
        body.put("param", param);
        Request request = new Request.Builder()
                .url(ApiConfig.STREAM_BASE_URL + "/chat/stream.php?c=" + STREAM_CMD + "&v=3.0&a=lwxz&t=" + System.currentTimeMillis())
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)))
                .build();
        EventSources.createFactory(RxHttpPlugins.getOkHttpClient()).newEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                listener.onRequest(eventSource, id, type, data);
            }

            @Override
            public void onFailure(EventSource eventSource, final Throwable t, final Response response) {
                // on the main thread, after the events the caller posted there: onStart changes its list
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                        listener.onError(t == null ? "" : t.getClass().getSimpleName(),
                                t == null ? "" : t.getMessage(),
                                response == null ? "" : String.valueOf(response.code()));
                    }
                });
            }

            @Override
            public void onClosed(EventSource eventSource) {
                listener.onEnd();
            }
        });
    }
}
