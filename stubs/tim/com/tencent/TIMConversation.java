// Stand-in for Tencent IM's classic API com.tencent.TIMConversation (imsdk 2.x/3.x; no registry serves that API):
// nothing is sent or fetched: the IM SDK is not installed.
package com.tencent;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;

    TIMConversation(TIMConversationType type) {
        this.type = type;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        callback.onError(-1, TIMManager.NOT_INSTALLED);
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        callback.onError(-1, TIMManager.NOT_INSTALLED);
    }
}
