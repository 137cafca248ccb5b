// Stand-in for Tencent IM's classic API com.tencent.TIMFriendshipManager (imsdk 2.x/3.x; no registry serves that
// API): the users' profiles of the in-process IM service (see TIMManager). The signed-in user sets their own nickname
// and picture; a user's messages carry that profile.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        TIMUserProfile p = own(cb);
        if (p != null) {
            p.nickName = nickName;
            TIMManager.getInstance().post(cb::onSuccess);
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        TIMUserProfile p = own(cb);
        if (p != null) {
            p.faceUrl = faceUrl;
            TIMManager.getInstance().post(cb::onSuccess);
        }
    }

    synchronized TIMUserProfile profile(String identifier) {
        return profiles.computeIfAbsent(identifier, TIMUserProfile::new);
    }

    private TIMUserProfile own(TIMCallBack cb) {
        String user = TIMManager.getInstance().identifier();
        if (user == null) {
            TIMManager.getInstance().fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return profile(user);
    }
}
