// Stand-in for Tencent IM's classic API com.tencent.TIMGroupManager (imsdk 2.x/3.x; no registry serves that API): the
// IM service's groups, kept in this process (see TIMManager). A group is an open chat room that comes into being with
// its first member; the signed-in user joins (again, if already in) and quits it, and each join tells the group's
// members its member count. A group keeps the messages its members send, oldest first.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, List<TIMMessage>> messages = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        String user = im.identifier();
        if (user == null) {
            im.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || groupId.isEmpty()) {
            im.fail(cb, TIMManager.ERR_BAD_REQUEST, "no group id");
        } else {
            Set<String> in = members.computeIfAbsent(groupId, g -> new LinkedHashSet<>());
            in.add(user);
            im.post(cb::onSuccess);
            im.groupTips(new TIMGroupTipsElem(in.size()));
        }
    }

    public synchronized void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        String user = im.identifier();
        if (user == null) {
            im.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!isMember(groupId, user)) {
            im.fail(cb, TIMManager.ERR_NOT_MEMBER, "not a member of group " + groupId);
        } else {
            members.get(groupId).remove(user);
            im.post(cb::onSuccess);
        }
    }

    synchronized boolean isMember(String groupId, String user) {
        Set<String> in = members.get(groupId);
        return in != null && in.contains(user);
    }

    /** Keeps a member's message in its group and hands it to the group's members. */
    synchronized void add(String groupId, TIMMessage msg) {
        messages.computeIfAbsent(groupId, g -> new ArrayList<>()).add(msg);
        TIMManager.getInstance().deliver(groupId, msg);
    }

    /** Up to count of the group's messages before the given one (or the latest), newest first. */
    synchronized List<TIMMessage> before(String groupId, TIMMessage last, int count) {
        List<TIMMessage> all = messages.getOrDefault(groupId, new ArrayList<>());
        int end = last == null ? all.size() : Math.max(all.indexOf(last), 0);
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i));
        }
        return page;
    }
}
