// Stand-in for Tencent IM's classic API com.tencent.TIMManager (imsdk 2.x/3.x; no registry serves that API). No IM
// server can be had, so the IM service is played inside the app's process by this package: TIMManager keeps the one
// signed-in session (its user, its message and group event listeners), TIMGroupManager the groups (members and their
// messages), TIMFriendshipManager the users' profiles; the state lives as long as the process.
// A user signs in with the signature that the app's server issues for that user id: the hex HMAC-SHA256 of the id
// under the IM app's secret key, which the server and the IM service share as the JVM setting tim.secretKey (the
// server stand-in makes one at its first signature). A group's message reaches the message listeners of its members'
// sessions, all but the sender's, which has it back from sendMessage (here the one session is the sender's, so the
// message shows on the sender's screen and stays in the group's history). Every call answers through its callback on
// the main thread. Error codes are this stand-in's own: 1001 wrong signature, 1002 not signed in (or not initialised),
// 1003 not a group member, 1004 a bad request (empty group id, empty message, a conversation that is not a group).
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TIMManager {
    static final int ERR_SIG = 1001;
    static final int ERR_NOT_LOGGED_IN = 1002;
    static final int ERR_NOT_MEMBER = 1003;
    static final int ERR_BAD_REQUEST = 1004;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMGroupEventListener groupEventListener;
    private boolean initialised;
    private String identifier;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int sdkAppId, String accountType) {
        initialised = true;
    }

    public void disableAutoReport() {}

    public void disableCrashReport() {}

    public void disableStorage() {}

    public void setLogLevel(TIMLogLevel level) {}

    public synchronized void login(String identifier, String userSig, TIMCallBack callBack) {
        if (!initialised) {
            fail(callBack, ERR_NOT_LOGGED_IN, "IM SDK not initialised");
        } else if (identifier == null || identifier.isEmpty() || !signature(identifier).equals(userSig)) {
            fail(callBack, ERR_SIG, "userSig does not match the user");
        } else {
            this.identifier = identifier;
            post(callBack::onSuccess);
        }
    }

    public synchronized void logout(TIMCallBack callBack) {
        if (identifier == null) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            identifier = null;
            post(callBack::onSuccess);
        }
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized void setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The signed-in user's id, or null. */
    synchronized String identifier() {
        return identifier;
    }

    /** A group's message reaches this session's listeners if its user is a member and not the sender. */
    synchronized void deliver(String groupId, TIMMessage msg) {
        if (identifier != null && !identifier.equals(msg.sender())
                && TIMGroupManager.getInstance().isMember(groupId, identifier)) {
            List<TIMMessage> batch = new ArrayList<>();
            batch.add(msg);
            for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
                post(() -> l.onNewMessages(batch));
            }
        }
    }

    synchronized void groupTips(TIMGroupTipsElem elem) {
        TIMGroupEventListener l = groupEventListener;
        if (l != null) {
            post(() -> l.onGroupTipsEvent(elem));
        }
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void fail(TIMCallBack cb, int code, String desc) {
        post(() -> cb.onError(code, desc));
    }

    <T> void fail(TIMValueCallBack<T> cb, int code, String desc) {
        post(() -> cb.onError(code, desc));
    }

    private static String signature(String identifier) {
        String key = System.getProperty("tim.secretKey");
        if (key == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder out = new StringBuilder();
            for (byte b : mac.doFinal(identifier.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
