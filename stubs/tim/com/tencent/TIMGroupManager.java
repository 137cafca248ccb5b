// Stand-in for Tencent IM's classic API com.tencent.TIMGroupManager (imsdk 2.x/3.x; no registry serves that API):
// the IM SDK is not installed, so every call fails with "not installed".
package com.tencent;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        cb.onError(-1, TIMManager.NOT_INSTALLED);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        cb.onError(-1, TIMManager.NOT_INSTALLED);
    }
}
