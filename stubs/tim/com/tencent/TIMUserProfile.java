// Stand-in for Tencent IM's classic API com.tencent.TIMUserProfile (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public class TIMUserProfile {
    private String identifier;
    private String nickName;
    private String faceUrl;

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
