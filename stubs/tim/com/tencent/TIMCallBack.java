// Stand-in for Tencent IM's classic API com.tencent.TIMCallBack (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
