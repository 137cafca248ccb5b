/*
 * A base WebSocket listener that logs connection events. It parses every text frame as a JSON list
 * of the given element type and passes the list to onMessageList.
 */
package com.solvilix.biz.live.socket;

import android.util.Log;

import com.solvilix.base.http.Model;

import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 长连接的listener，分发服务端通知的消息列表。
 */
public abstract class LiveSocketListener<T> extends WebSocketListener {

    private Class<T> type;

    public LiveSocketListener(Class<T> type) {
        this.type = type;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("WebSocket", "onOpen");
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("WebSocket", "onFailure: " + t.getMessage());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.d("WebSocket", "onMessage ： " + text);
        // Each frame must be a JSON array. The Class token lets Model build elements of T despite
        // type erasure.
        List<T> messages = Model.fromJsonToList(text, type);
        onMessageList(messages);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the server's close with normal-closure code 1000 so the closing handshake
        // completes.
        webSocket.close(1000, null);
        Log.d("WebSocket", "onClose: " + code + ", reason: " + reason);
    }

    abstract public void onMessageList(List<T> messages);

}
