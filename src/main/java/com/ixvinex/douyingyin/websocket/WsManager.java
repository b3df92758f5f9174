/*
 * Process-wide holder of one WebSocket to the API host. init builds the socket URL from
 * ApiManager.baseUrl, registers an adapter that forwards connection and text events to the single
 * listener, and starts a background connect. disconnect closes the socket and drops the reference,
 * so the next init creates a new one. Both methods are synchronized on the instance, so two
 * threads cannot build sockets at the same time.
 */
package com.ixvinex.douyingyin.websocket;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.ralviria.common.utils.ApiManager;
import com.ralviria.common.utils.LogTool;

import java.util.List;
import java.util.Map;

/**
 * 通话中收礼物的 websocket（同一个后台，地址为接口地址换成 ws 协议），全局一个连接
 */
public class WsManager {

    public interface WebSocketListener {
        void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception;

        void onTextMessage(WebSocket websocket, String text) throws Exception;
    }

    /**
     * Connect timeout in milliseconds, passed to createSocket.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final WsManager instance = new WsManager();

    private WebSocket ws;
    private WebSocketListener mWebSocketListener;

    private WsManager() {
    }

    public static WsManager getInstance() {
        return instance;
    }

    public void setmWebSocketListener(WebSocketListener listener) {
        mWebSocketListener = listener;
    }

    /**
     * 在后台线程连接；已连着时不再连
     */
    public synchronized void init() {
        // Only an open socket stops a new one; a closed socket is replaced.
        if (ws != null && ws.isOpen()) {
            return;
        }
        String url = ApiManager.baseUrl().replaceFirst("^http", "ws");
        try {
            ws = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT);
            ws.addListener(new WebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    // The listener is read when the event arrives, so one set after init still
                    // gets events, and a null listener drops them.
                    if (mWebSocketListener != null) {
                        mWebSocketListener.onConnected(websocket, headers);
                    }
                }

                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    if (mWebSocketListener != null) {
                        mWebSocketListener.onTextMessage(websocket, text);
                    }
                }
            });
            // Returns at once; the catch below only sees failures raised while creating the socket
            // or adding the listener.
            ws.connectAsynchronously();
        } catch (Exception e) {
            LogTool.e("WsManager init " + e);
        }
    }

    public synchronized void disconnect() {
        if (ws != null) {
            ws.disconnect();
            ws = null;
        }
    }
}
