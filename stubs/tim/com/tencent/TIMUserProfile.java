// Stand-in for Tencent IM's classic API com.tencent.TIMUserProfile (imsdk 2.x/3.x; no registry serves that API): a
// user's profile in the in-process IM service, as TIMFriendshipManager keeps it.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
