// Stand-in for Tencent IM's classic API com.tencent.TIMConversation (imsdk 2.x/3.x; no registry serves that API): a
// group conversation of the in-process IM service (see TIMManager). A member sends a message with at least one
// element to the group and reads the group's earlier messages; other kinds of conversation are not served.
package com.tencent;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager im = TIMManager.getInstance();
        String user = im.identifier();
        if (!checked(im, user, callback)) {
            return;
        }
        if (msg.getElementCount() == 0) {
            im.fail(callback, TIMManager.ERR_BAD_REQUEST, "empty message");
            return;
        }
        msg.sent(user, this);
        TIMGroupManager.getInstance().add(peer, msg);
        im.post(() -> callback.onSuccess(msg));
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager im = TIMManager.getInstance();
        if (checked(im, im.identifier(), callback)) {
            List<TIMMessage> page = TIMGroupManager.getInstance().before(peer, lastMsg, count);
            im.post(() -> callback.onSuccess(page));
        }
    }

    /** A signed-in member of this group; otherwise the callback hears why not. */
    private boolean checked(TIMManager im, String user, TIMValueCallBack<?> callback) {
        if (user == null) {
            im.fail(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (type != TIMConversationType.Group || peer == null || peer.isEmpty()) {
            im.fail(callback, TIMManager.ERR_BAD_REQUEST, "not a group conversation");
        } else if (!TIMGroupManager.getInstance().isMember(peer, user)) {
            im.fail(callback, TIMManager.ERR_NOT_MEMBER, "not a member of group " + peer);
        } else {
            return true;
        }
        return false;
    }
}
