/*
 * Holds one OkHttpClient that opens WebSocket connections using the app's persistent cookie store,
 * so stored cookies go out with the handshake.
 */
package com.solvilix.biz.live.socket;

import android.content.Context;

import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookieJar;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class LiveSocketClient {

    private OkHttpClient client;

    public LiveSocketClient(Context context) {
        client = new OkHttpClient.Builder()
                .cookieJar(new SBCookieJar(PersistentCookieStore.getIntance(context)))
                .readTimeout(200L, TimeUnit.SECONDS)
                .build();
    }

    public WebSocket connect(String url, WebSocketListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        WebSocket webSocket = client.newWebSocket(request, listener);
        return webSocket;
    }

    public void shutdown2() {
        try {
            // Shutting down the dispatcher's executor stops it from taking new work. Any exception
            // is only printed.
            client.dispatcher().executorService().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
