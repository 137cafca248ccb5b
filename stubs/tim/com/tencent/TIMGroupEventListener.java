// Stand-in for Tencent IM's classic API com.tencent.TIMGroupEventListener (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
