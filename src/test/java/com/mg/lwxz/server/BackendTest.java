/*
 * Runs the app's real network classes against a ReplacementServer started for each test. setUp
 * points the app at that server and rebuilds the shared RxHttp OkHttp client with a network
 * interceptor. The interceptor records every exchange in wire as URL, request body and response
 * body. Each test signs in by SMS code, makes a call and runs the main looper until its callback
 * fires. It then uses find to take the recorded exchange by URL fragment and decrypts the bodies
 * with Base64DES, keyed by the command number.
 */
package com.mg.lwxz.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.mg.lwxz.callback.RequestListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.network.SmsCodeApi;
import com.mg.lwxz.network.SocketManager;
import com.mg.lwxz.network.UserAuth;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.requests.bean.StreamChatInfo;
import com.mg.lwxz.utils.Base64DES;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okio.Buffer;
import rxhttp.RxHttpPlugins;

/**
 * Sends real requests through the app's own network classes (with the app's DataEncryptInterceptor)
 * to the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static final String PHONE = "13800138000";

    /**
     * Obtained from start in setUp and stopped in tearDown.
     */
    private ReplacementServer server;
    private Context context;
    // request and response bodies as they went over the wire
    private final List<String[]> wire = Collections.synchronizedList(new ArrayList<String[]>());

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        ReplacementServer.pointAppAt(server);
        context = RuntimeEnvironment.getApplication();
        // newBuilder keeps the app client's interceptors. Added as a network interceptor, the
        // recorder runs after those and sees bodies as they go on the wire.
        OkHttpClient appClient = RxHttpPlugins.getOkHttpClient();
        RxHttpPlugins.init(appClient.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Buffer body = new Buffer();
                // A request without a body, such as a GET, is recorded with an empty request
                // string.
                if (chain.request().body() != null) {
                    chain.request().body().writeTo(body);
                }
                Response response = chain.proceed(chain.request());
                // An event stream is not peeked, because reading it to the end would block until
                // the stream closes; its recorded answer is empty. split drops a charset
                // parameter, and the empty default covers a missing header.
                String answer = "text/event-stream".equals(response.header("Content-Type", "").split(";")[0])
                        ? "" : response.peekBody(Long.MAX_VALUE).string();
                // Entry order is URL, request, response, which the tests read as indexes 0, 1 and
                // 2.
                wire.add(new String[]{chain.request().url().toString(), body.readUtf8(), answer});
                return response;
            }
        }).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signsInWithTheSmsCode() throws Exception {
        signIn();
        assertTrue(UserInfoStore.getInstance().isLoggedIn());
        assertEquals(PHONE, UserInfoStore.getInstance().telephone);
        // the status envelope went over the wire in DES, keyed by the command
        String[] login = find("c=1090");
        // A DES body is not JSON, so it must not begin with a brace.
        assertFalse(login[1].startsWith("{"));
        // Index 1 is the request and index 2 the response; both decrypt with the command number as
        // key.
        assertEquals("1090", new JSONObject(Base64DES.decrypt(login[1], "1090")).getString("cmd"));
        assertEquals("0", new JSONObject(Base64DES.decrypt(login[2], "1090")).getString("status"));
    }

    @Test
    public void writesFromThePromptWithDesOnTheWire() throws Exception {
        signIn();
        ParamsInfos params = new ParamsInfos();
        params.content = "";
        params.promptId = 224;
        params.conditions = Arrays.asList("春天的校园", "800字");
        final String[] answer = new String[1];
        // Command 1009 here is also the key used below to decrypt this exchange.
        ChatApi.sendCheckedChat(context, "1009", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        ChatInfo chatInfo = new Gson().fromJson(answer[0], ChatInfo.class);
        assertEquals(200, chatInfo.code);
        StringBuilder text = new StringBuilder();
        // The answer arrives in parts. Joined, they must echo both conditions, which shows the
        // parameters reached the server.
        for (String part : chatInfo.data.results) {
            text.append(part);
        }
        assertTrue(text.toString(), text.toString().contains("春天的校园") && text.toString().contains("800字"));

        // find returns the first exchange whose URL contains this fragment.
        String[] sent = find("chat/api/c=1009");
        JSONObject request = new JSONObject(Base64DES.decrypt(sent[1], "1009"));
        assertEquals(224, request.getJSONObject("param").getInt("promptId"));
        // Besides the param section, the request envelope carries a base section holding the
        // signed-in user id.
        assertEquals(UserInfoStore.getInstance().userId, request.getJSONObject("base").getString("userid"));
        assertEquals(200, new JSONObject(Base64DES.decrypt(sent[2], "1009")).getInt("code"));
    }

    @Test
    public void streamsAChatAnswer() throws Exception {
        signIn();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final boolean[] ended = new boolean[1];
        // Each event's data is collected until onEnd or onError sets ended. An error ends the wait
        // too, so a failed stream reaches the assertions instead of timing out.
        SocketManager.getInstance().connectStreamNew("[{\"role\":\"user\",\"content\":\"怎样写好作文的开头？\"}]", null,
                new RequestListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        ended[0] = true;
                    }

                    @Override
                    public void onError(String code, String msg, String extraJson) {
                        events.add("error " + code + " " + msg);
                        ended[0] = true;
                    }

                    @Override
                    public void onRequest(EventSource source, String id, String type, String data) {
                        events.add(data);
                    }
                });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ended[0];
            }
        });
        // More than one event shows the answer really came in pieces.
        assertTrue(events.size() > 1);
        StringBuilder reply = new StringBuilder();
        StreamChatInfo last = null;
        for (String event : events) {
            last = new Gson().fromJson(event, StreamChatInfo.class);
            assertEquals(event, 200, last.code);
            // The reply is rebuilt from each event's chat part, and the last event must carry the
            // end flag.
            reply.append(last.getChatInfo());
        }
        assertTrue(reply.toString(), reply.toString().contains("怎样写好作文的开头"));
        assertTrue(last.answer.isIsEnd());
        // the request went out encryptCbc-ed with the stream command as key
        String[] sent = find("stream.php?c=1200");
        // Only checks that the CBC decrypt yields something; the body's content is not inspected.
        assertNotNull(Base64DES.decryptCbc(sent[1], "1200"));
    }

    private void signIn() throws Exception {
        final String[] code = new String[1];
        // SmsCodeApi drops a request that follows another within 800 ms (Utils.isFastDoubleClick)
        Thread.sleep(900);
        new SmsCodeApi(context).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String authcode) {
                code[0] = authcode;
            }
        }, PHONE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != null;
            }
        });
        // The code is only length-checked; it is not among the arguments given to loginWithAuth
        // below.
        assertEquals(6, code[0].length());
        final String[] login = new String[1];
        // Positional arguments: the type SMS, then the phone in most slots, and the phone with a
        // suffix in one.
        new UserAuth(context).loginWithAuth(new UserAuth.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                login[0] = "ok";
            }

            @Override
            public void onFailed(String result) {
                login[0] = "failed: " + result;
            }
        }, "SMS", PHONE, PHONE + "lwxz", PHONE, "", "", PHONE, "", "", "", PHONE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login[0] != null;
            }
        });
        assertEquals("ok", login[0]);
    }

    /**
     * Iterates under the list's own lock, which synchronizedList needs while an OkHttp thread may
     * still be appending.
     */
    private String[] find(String urlPart) {
        synchronized (wire) {
            for (String[] exchange : wire) {
                if (exchange[0].contains(urlPart)) {
                    return exchange;
                }
            }
        }
        // A missing exchange fails the test instead of returning null.
        throw new AssertionError("no request to " + urlPart);
    }

    /**
     * Runs the main looper (where the app's callbacks land) until the condition holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 20 s deadline, checked between rounds. Each round runs every due main-looper message,
        // then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
