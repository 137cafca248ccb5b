// Stand-in for Tencent IM's classic API com.tencent.TIMGroupTipsElem (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {
    private long memberNum;

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
