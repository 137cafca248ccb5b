// Stand-in for Tencent IM's classic API com.tencent.TIMFriendshipManager (imsdk 2.x/3.x; no registry serves that
// API): the IM SDK is not installed, so every call fails with "not installed".
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        cb.onError(-1, TIMManager.NOT_INSTALLED);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        cb.onError(-1, TIMManager.NOT_INSTALLED);
    }
}
