// Stand-in for Tencent IM's classic API com.tencent.TIMMessage (imsdk 2.x/3.x; no registry serves that API): a
// message of the in-process IM service (see TIMManager). Sending it stamps its sender, time and conversation; a
// message not yet sent is the signed-in user's own and belongs to no conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;
    private String sender;
    private TIMConversation conversation = new TIMConversation(TIMConversationType.Invalid, "");

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().identifier());
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMFriendshipManager.getInstance().profile(sender);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    String sender() {
        return sender;
    }

    void sent(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        timestamp = System.currentTimeMillis() / 1000;
    }
}
